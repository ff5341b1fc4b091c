/*
 * Shows a paged list of articles for one class id, loads more as the user scrolls near the end,
 * and marks articles already in the reading history as read. onActivityCreated builds the list and
 * its footer, then starts the ArticleLoader. The loader's callbacks hand each page to a Handler,
 * which appends it to the shared articles list and refreshes the adapter. One footer row serves as
 * loading spinner, retry button and end-of-list marker, and showLoading, hideLoading and showError
 * switch its parts.
 */
package com.callalio.enet2.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callalio.callback.LoadCallback;
import com.callalio.enet.db.HistoryDBManager;
import com.callalio.enet.modle.Article;
import com.callalio.enet.util.ActivityHelper;
import com.callalio.enet2.R;
import com.callalio.enet2.ViewArticle;
import com.callalio.enet2.loader.ArticleLoader;
import com.callalio.enet2.adapter.ArticleAdapter;
import com.callalio.enet2.fragment.base.BaseFragment;
import com.callalio.log.Logger;
import com.callalio.im.common.ImHelper;

import java.util.ArrayList;
import java.util.List;

public class ZiXunListFragment extends BaseFragment {
    @Bind(R.id.xListView)
    ListView xListView;
    String subject;
    int classId;
    ArticleLoader articleLoader;
    @Bind(R.id.btn_search_error)
    Button btnSearchError;

    ArticleAdapter adapter;
    ArrayList<Article> articles;
    private LinearLayout footerView;
    private Button footerButton;
    private ProgressBar footerProgress;
    private TextView footerText;
    private ImageView footerIcon;
    /**
     * Set in onDestroy and cleared in onResume. While it is set, loader successes and handler
     * messages are ignored.
     */
    boolean destroyed = false;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (articles.isEmpty() || destroyed || getContext() == null) return;
            switch (msg.what) {
                case 1:
                    hideLoading();
                    adapter.setArticles(articles);
                    Logger.info("onSuccessResponse", "onSuccessResponse()  加载成功" + classId);
                    break;
                case 2:
                    showLoading();
                    break;
                case 3:
                    showError(msg.getData().getString("msg"));
                    break;

            }
        }
    };


    public static ZiXunListFragment newInstance() {
        return new ZiXunListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zixun_list_fragment, container, false);
        ButterKnife.bind(this, view);
        // Arguments take precedence over saved state. With neither there is no class to load, so
        // the host activity is closed.
        Bundle bundle = getArguments();
        if (null != bundle) {
            classId = bundle.getInt("classID");
            subject = bundle.getString("subject");
        } else if (null != savedInstanceState) {
            classId = savedInstanceState.getInt("classID");
            subject = savedInstanceState.getString("subject");
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        articles = new ArrayList<>();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupListView must run first, because it creates the adapter and the footer that
        // showLoading and showError use. loadData then creates the loader that the footer's retry
        // calls.
        setupListView();
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("classID", classId);
        outState.putString("subject", subject);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the flag was set the handler skipped adapter updates, so the list is pushed once
        // before the flag is cleared.
        if (destroyed) {
            if (adapter != null && !articles.isEmpty()) {
                adapter.setArticles(articles);
            }
            destroyed = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        articleLoader.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Cancelled here as well as in onDestroy, because the views the loader fills are gone once
        // unbind runs.
        articleLoader.cancel();
    }

    public void setupListView() {
        // The footer is inflated only while the list has none. The false argument makes it
        // unselectable, so item clicks fire only for articles.
        if (xListView.getFooterViewsCount() == 0) {
            footerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.listfoot, null);
            footerButton = (Button) footerView.findViewById(R.id.btnListFoot);
            footerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry shows the spinner and calls the loader's retry, which relies on
                    // loadData having run.
                    showLoading();
                    articleLoader.retry();
                }
            });
            footerProgress = (ProgressBar) footerView.findViewById(R.id.pbListFoot);
            footerText = (TextView) footerView.findViewById(R.id.lblListFoot);
            footerIcon = (ImageView) footerView.findViewById(R.id.ivListFoot);
            xListView.addFooterView(footerView, null, false);
        }
        adapter = new ArticleAdapter(articles, getActivity());
        xListView.setAdapter(adapter);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openArticle(position);
                articles.get(position).setRead(true);
                adapter.setArticles(articles);
                ActivityHelper.playClickFeedback(getContext().getApplicationContext(), view);
                if (!ImHelper.isLoggedIn(getContext().getApplicationContext())) {
                    ImHelper.login(getContext());
                }
            }
        });

        xListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once scrolling stops with the last visible row within the final five, more is
                // requested. getCount includes the footer, so with 20 articles (count 21) a last
                // visible position from 16 to 20 triggers loadMore.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)
                            || view.getLastVisiblePosition() == (view.getCount() - 2)
                            || view.getLastVisiblePosition() == (view.getCount() - 3)
                            || view.getLastVisiblePosition() == (view.getCount() - 4)
                            || view.getLastVisiblePosition() == (view.getCount() - 5)) {
                        //加入数据
                        loadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    public void loadData() {
        // The class id goes to the loader as a string. onSuccess posts both the append and message
        // 1 to the handler, so articles grows only on the handler's thread and the refresh always
        // follows the append.
        articleLoader = new ArticleLoader(getActivity(), new LoadCallback<Article>() {
            @Override
            public void onSuccess(List<Article> lst) {
                if (destroyed || getContext() == null || getActivity() == null) return;
                // An empty page shows the default error text, since showError(null) falls back to
                // it.
                if (lst.isEmpty()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showError(null);
                        }
                    });
                } else {
                    final ArrayList<Article> page = new ArrayList<>();
                    for (Article art : lst) {
                        HistoryDBManager store = new HistoryDBManager(getContext());
                        // An article found by id in the history store is marked read; a new store
                        // object is created for each article.
                        if (store.querySingleArticle(art.getId()) != null) {
                            art.setRead(true);
                        }
                        page.add(art);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            articles.addAll(page);
                            Message.obtain(handler, 1).sendToTarget();
                        }
                    });
                }
            }

            @Override
            public void onError(int code, final String msg) {
                // Unlike onSuccess, this ignores the destroyed flag and needs only an attached
                // activity.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showError(msg);
                    }
                });

            }
        }, "" + this.classId);
        articleLoader.load();
    }

    //显示等待
    public void showLoading() {
        // hideLoading may have removed the footer once everything loaded, so it is added back
        // first.
        if (xListView.getFooterViewsCount() == 0) {
            xListView.addFooterView(footerView, null, false);
        }

        footerView.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.VISIBLE);
        footerIcon.setVisibility(View.GONE);
        footerButton.setVisibility(View.GONE);
        footerText.setText("正在加载");
    }

    //隐藏等待
    public void hideLoading() {
        footerView.setVisibility(View.GONE);
        // When the count reaches the loader's total, say 35 of 35, the footer is removed so no
        // empty row stays at the end.
        if (articles.size() == articleLoader.getTotalCount()) {
            xListView.removeFooterView(footerView);
        }
    }

    //加载更多
    private void loadMore() {
        // Skipped while a request is in flight, so repeated idle scrolls near the end do not start
        // duplicate loads.
        if (articleLoader.isLoading()) {
            return;
        }
        // For a total of 35, the bound is ceil(3.5) = 4, so a page count of 3 still loads and 5
        // does not; otherwise the footer is hidden.
        if (articles.size() < articleLoader.getTotalCount() &&
                (Math.ceil(articleLoader.getTotalCount() / 10.0) >= articleLoader.getPageCount())) {
            showLoading();
            articleLoader.loadNextPage();
        } else {
            hideLoading();
        }
    }

    //显示错误
    public void showError(String errorMsg) {
        // After onDestroyView unbinds the views, xListView is null, so late callbacks stop here.
        if (null == xListView) {
            return;
        }
        if (xListView.getFooterViewsCount() == 0) {
            xListView.addFooterView(footerView, null, false);
        }

        footerView.setVisibility(View.VISIBLE);
        footerIcon.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.GONE);
        footerButton.setVisibility(View.VISIBLE);
        footerText.setText(android.text.TextUtils.isEmpty(errorMsg) ? "加载失败！" : errorMsg);
    }

    public void openArticle(int position) {
        Intent intent;
        // The viewer receives the article id, classid as a string and this list's subject as
        // channelID; SINGLE_TOP reuses a viewer already on top.
        intent = new Intent(getContext(), ViewArticle.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("sid", articles.get(position).getId());
        intent.putExtra("classid", "" + classId);
        intent.putExtra("channelID", subject);
        intent.putExtra("fromSubject", true);
        getContext().startActivity(intent);
    }
}
