/*
 * Search screen that sends the typed keyword to a paged loader, fills a list with the results,
 * loads further pages as the user nears the list end, and opens a detail screen on tap. The "type"
 * extra chooses the search branch, and only type 1 issues a request. searchKeyword, results,
 * resultAdapter and searchLoader are shared by the editor, retry button, scroll, footer and loader
 * callbacks. initListView must run before any footer method, because those methods use the footer
 * views it inflates.
 */
package com.callalio.enet2.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import android.text.TextUtils;
import com.callalio.application.BaseApplication;
import com.callalio.base.a.BasicSearchAty;
import com.callalio.dialog.LoadingDialog;
import com.callalio.callback.LoadCallback;
import com.callalio.enet.modle.SoftInfo;
import com.callalio.enet.util.ActivityHelper;
import com.callalio.enet.util.SoftListAdapter1;
import com.callalio.enet.util.ToastUtil;
import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.R;
import com.callalio.enet2.ViewSoft;
import com.callalio.enet2.loader.SearchLoader;
import com.callalio.log.Logger;
import com.callalio.im.common.ImHelper;
import com.callalio.widget.MyEditText;

import java.util.ArrayList;
import java.util.List;

public class SearchAty extends BasicSearchAty {

    @Bind(R.id.edit_title_search)
    MyEditText editTitleSearch;
    @Bind(R.id.lv_search)
    ListView lvSearch;
    @Bind(R.id.btn_search_error)
    Button btnSearchError;
    @Bind(R.id.tv_result)
    TextView tvResult;

    SoftListAdapter1 resultAdapter;
    List<SoftInfo> results;

    LoadingDialog loadingDialog;
    String searchKeyword;

    SearchLoader searchLoader;

    private LinearLayout footerView;
    private Button footerButton;
    private ProgressBar footerProgress;
    private TextView footerLabel;
    private ImageView footerImage;

    private int searchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_aty);
        ButterKnife.bind(this);
        // Missing extra gives 0, which matches no case in search, loadMore or onResultClick.
        searchType = getIntent().getIntExtra("type", 0);
        initTitleBar();
        initListView();
        editTitleSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editTitleSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Keyboard hiding and the IM reconnect run on every editor action, before the
                // action type is checked.
                ActivityHelper.hideKeyboard(BaseApplication.getAppContext().getApplicationContext(), textView);
                if (!ImHelper.isConnected(BaseApplication.getAppContext().getApplicationContext())) {
                    ImHelper.connect(BaseApplication.getAppContext());
                }
                // The submitted text is kept in searchKeyword for the retry button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    searchKeyword = editTitleSearch.getText().toString();
                    search(searchKeyword);
                }
                // Returning false lets the editor still apply its default handling of the action.
                return false;
            }
        });
        btnSearchError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the last submitted keyword; search hides this button as well, so hiding
                // it again afterwards only repeats that.
                search(searchKeyword);
                btnSearchError.setVisibility(View.GONE);
            }
        });
        lvSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // when scrolling stops within the last five rows, load the next page
                if (i == 0) {
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1 || absListView.getLastVisiblePosition() == absListView.getCount() - 2 || absListView.getLastVisiblePosition() == absListView.getCount() - 3
                        || absListView.getLastVisiblePosition() == absListView.getCount() - 4 || absListView.getLastVisiblePosition() == absListView.getCount() - 5) {
                        loadMore();
                    }

                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * The type passed here becomes searchType in onCreate, so it decides which search branch runs.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, SearchAty.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public void initListView() {
        // Guards against inflating and attaching a second footer if this method runs again.
        if (lvSearch.getFooterViewsCount() == 0) {
            footerView = (LinearLayout) LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.listfoot, null);
            footerButton = (Button) footerView.findViewById(R.id.btnListFoot);
            footerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFooterLoading();
                    searchLoader.retry();
                }
            });
            footerProgress = (ProgressBar) footerView.findViewById(R.id.pbListFoot);
            footerLabel = (TextView) footerView.findViewById(R.id.lblListFoot);
            footerImage = (ImageView) footerView.findViewById(R.id.ivListFoot);
            // Passing false for selectable keeps the footer out of item clicks, so onItemClick
            // positions index results.
            lvSearch.addFooterView(footerView, null, false);
        }
        // Footer stays attached but hidden until a page load or an error shows it.
        footerView.setVisibility(View.GONE);
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityHelper.hideKeyboard(BaseApplication.getAppContext().getApplicationContext(), view);
                if (!ImHelper.isConnected(BaseApplication.getAppContext().getApplicationContext())) {
                    ImHelper.connect(BaseApplication.getAppContext());
                }
                onResultClick(position);
            }
        });

    }

    private void initAdapter() {
        // Lazy creation keeps one list and one adapter; the adapter is given that same list, so
        // later clear and add calls followed by notifyDataSetChanged update the rows.
        if (results == null) {
            results = new ArrayList<>();
        }
        if (resultAdapter == null) {
            // Stored user id, password and offline flag are read once, when the adapter is first
            // built.
            resultAdapter = new SoftListAdapter1(SearchAty.this, results, PrefsUtil.getString("UserID"), PrefsUtil.getString("Password"), 1, PrefsUtil.getBoolean("is_off_line", false));
        }
        lvSearch.setAdapter(resultAdapter);
    }

    public void search(String key) {
        // An empty key only shows a toast; no dialog or request starts.
        if (TextUtils.isEmpty(key)) {
            ToastUtil.show(SearchAty.this, "请输入搜索内容", Toast.LENGTH_SHORT);
        } else {
            searchKeyword = key;
            // One dialog is created and reused for every later search.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
            btnSearchError.setVisibility(View.GONE);
            switch (searchType) {
                case 1:
                    searchTypeOne();
                    break;
                case 2:
                    searchTypeTwo();
                    break;
                case 3:
                    searchTypeThree();
                    break;
                case 4:
                    searchTypeFour();
                    break;
            }
        }
    }

    private void loadTypeTwo() {
    }

    private void loadTypeThree() {
    }

    private void loadTypeFour() {
    }

    private void searchTypeOne() {
        initAdapter();
        // A new search starts from an empty list, so rows from the previous keyword are dropped
        // before the request.
        results.clear();
        resultAdapter.notifyDataSetChanged();
        // The query is search's argument, which search stores in searchKeyword.
        String key = searchKeyword;
        // One-element array lets the anonymous callback read the loader reference that is only
        // assigned after construction.
        final SearchLoader[] current = new SearchLoader[1];
        searchLoader = new SearchLoader(SearchAty.this, new LoadCallback<SoftInfo>() {
            @Override
            public void onSuccess(List<SoftInfo> list) {
                // A callback from a loader that a newer search has replaced no longer matches the
                // field and is ignored, so stale pages never mix into the new results.
                if (current[0] != searchLoader) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Logger.debug("http", list.size() + " d");
                for (SoftInfo item : list) {
                    // Drops items already present (same id), so overlapping pages do not repeat rows.
                    if (!results.contains(item)) {
                        results.add(item);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list after a response shows the error button in place of the
                        // count.
                        if (results.size() == 0) {
                            btnSearchError.setVisibility(View.VISIBLE);
                            btnSearchError.setText("搜索失败！未找到相关资源");
                            tvResult.setVisibility(View.GONE);
                        } else {
                            tvResult.setVisibility(View.VISIBLE);
                            // The count shown is the loader's reported total, not the number of
                            // rows loaded so far.
                            tvResult.setText("查询结果：" + searchLoader.getTotalCount() + "条");
                            resultAdapter.notifyDataSetChanged();
                            updateFooter();
                        }
                    }
                });
            }

            @Override
            public void onError(int i, final String s) {
                if (current[0] != searchLoader) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // With nothing loaded the full-screen retry button appears; with rows
                        // already shown the error goes to the footer, whose button calls retry on
                        // the same loader.
                        if (results.size() == 0) {
                            tvResult.setVisibility(View.GONE);
                            btnSearchError.setVisibility(View.VISIBLE);
                            btnSearchError.setText("搜索失败，\n检查网络后点击屏幕重新搜索");
                        } else {
                            showFooterError("搜索失败！未找到相关资源");
                        }
                    }
                });
                Logger.debug("searchAty", "onError" + s);
            }
        }, key);
        // Assigned before start so the first callback already matches searchLoader.
        current[0] = searchLoader;
        searchLoader.start();
    }

    private void searchTypeTwo() {
        loadTypeTwo();
    }

    private void searchTypeThree() {
        loadTypeThree();
    }

    private void searchTypeFour() {
        loadTypeFour();
    }

    private void loadMore() {
        switch (searchType) {
            case 1:
                // Skipping while a page is loading stops repeated idle-scroll events from
                // requesting the same page twice.
                if (!searchLoader.isLoading()) {
                    // pages hold ten results each
                    int maxPage = (int) Math.ceil(searchLoader.getTotalCount() / 10.0);
                    // Either condition means nothing is left to fetch, so the footer is only
                    // tidied; with 23 total and 20 loaded the next page is requested.
                    if (results.size() >= searchLoader.getTotalCount() || maxPage < searchLoader.getPage()) {
                        updateFooter();
                    } else {
                        showFooterLoading();
                        searchLoader.loadNextPage();
                    }
                }
                break;

        }

    }

    public void onResultClick(int position) {
        switch (searchType) {
            case 1:
                openDetail(position);
                break;
        }
    }

    /**
     * Re-attaches the footer if updateFooter removed it. An empty message falls back to a generic
     * text.
     */
    public void showFooterError(String Msg) {
        if (lvSearch.getFooterViewsCount() == 0) {
            lvSearch.addFooterView(footerView, null, false);
        }
        footerView.setVisibility(View.VISIBLE);
        footerImage.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.GONE);
        footerButton.setVisibility(View.VISIBLE);
        footerLabel.setText(TextUtils.isEmpty(Msg) ? "加载失败！" : Msg);
    }

    public void showFooterLoading() {
        if (lvSearch.getFooterViewsCount() == 0) {
            lvSearch.addFooterView(footerView, null, false);
        }
        footerView.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.VISIBLE);
        footerImage.setVisibility(View.GONE);
        footerButton.setVisibility(View.GONE);
        footerLabel.setText("正在加载");
    }

    /**
     * Hides the footer, and detaches it only once every reported result is loaded; the show
     * methods re-attach it if needed.
     */
    public void updateFooter() {
        footerView.setVisibility(View.GONE);
        // Exact equality, so the footer is removed only when the loaded count matches the total
        // exactly.
        if (results.size() == searchLoader.getTotalCount()) {
            lvSearch.removeFooterView(footerView);
        }
    }

    /**
     * position must be a results index, which holds because the footer is unselectable and no
     * header is added.
     */
    public void openDetail(int position) {
        Intent intent = new Intent(BaseApplication.getAppContext(), ViewSoft.class);
        // SINGLE_TOP reuses an existing detail screen at the top of the stack instead of stacking
        // another.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("fromSoft", true);
        intent.putExtra("form", results.get(position).getForm());
        intent.putExtra("id", results.get(position).getId());
        startActivity(intent);
    }
}
