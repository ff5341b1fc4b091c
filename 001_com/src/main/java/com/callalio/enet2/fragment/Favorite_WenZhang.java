/*
 * Shows the user's favourite articles from a local collection database in a paged list.
 * onCreateView reads the total count and loads the first ten rows; when there are more than ten,
 * it also installs a scroll listener that appends more rows as the end of the list nears. Tapping
 * a row opens the article for a result. On return, or after a context-menu delete, the count is
 * read again and the loaded pages are fetched again so that later page loads line up with the
 * list. A second menu entry deletes every favourite along with the cached article images.
 */
package com.callalio.enet2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callalio.enet.modle.ApiConstants;
import com.callalio.enet.modle.ArticleInfo;
import com.callalio.enet.db.CollectionDBManager;
import com.callalio.enet.util.ViewArticleAdapter;
import com.callalio.enet2.PrefsUtil;
import com.callalio.enet2.R;
import com.callalio.enet2.ViewArticle;
import com.callalio.enet2.fragment.base.BaseFragment;

import java.io.File;
import java.util.List;

public class Favorite_WenZhang extends BaseFragment {
    //文章收藏
    private CollectionDBManager articleDao;
    /**
     * Built once over the same list object that articles holds, so the adapter shows every change
     * made to that list.
     */
    private ViewArticleAdapter articleAdapter;
    /**
     * Each add, remove or clear on this list is followed by notifyDataSetChanged so the adapter
     * redraws.
     */
    private List<ArticleInfo> articles;
    private String userId;

    @Bind(R.id.tv_viewFavorite_tips)
    TextView mTips;
    @Bind(R.id.lv_viewFavorite_collection)
    ListView mArticleCollection;
    @Bind(R.id.articleLayout)
    LinearLayout articleLayout;
    private Activity activity;
    /**
     * Number of the next full page of ten to request. It starts at 1 and goes up after each full
     * page, so (page - 1) * 10 rows have been loaded in full pages.
     */
    private int page = 1;
    /**
     * Favourite count from queryAllCount(1); scroll loading stops once articles.size() reaches it.
     */
    private int total = 0;
    /**
     * Row index of the article last opened, read back in onActivityResult to decide whether that
     * row should be removed.
     */
    private int openedPosition;

    public static Favorite_WenZhang newInstance() {
        return new Favorite_WenZhang();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, since the cast throws otherwise; it serves as the Context
        // for the DAO, adapter, intents and dialogs.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_wenzhang_layout, container, false);
        ButterKnife.bind(this, view);
        mArticleCollection = (ListView) view.findViewById(R.id.lv_viewFavorite_collection);
        mArticleCollection.setOnItemClickListener(itemClickListener);  //listview点击事件
        /********文章收藏信息呈现**********/
        userId = PrefsUtil.getString("UserID");
        articleDao = new CollectionDBManager(activity);

        //刚开始只加载10条数据
        total = articleDao.queryAllCount(1);
        if (total > 10) {
            articles = articleDao.queryListArticle(page, 10);
            mArticleCollection.setOnScrollListener(scrollListener);
            page++;
        } else {
            articles = articleDao.queryListArticle(page, total);
        }
        articleAdapter = new ViewArticleAdapter(activity, articles);
        mArticleCollection.setAdapter(articleAdapter);
        //显示文章收藏记录数
        mTips.setText("文章收藏记录: " + total + " 条");
        initContextMenu();  //设置listview上下文菜单
        return view;
    }

    //文章点击事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < 0 || position >= articles.size()) {
                return;
            }
            openedPosition = position;
            Intent intent = new Intent(activity, ViewArticle.class);
            intent.putExtra("sid", articles.get(position).getArticleid());
            intent.putExtra("classid", articles.get(position).getClassid());
            intent.putExtra("channelID", articles.get(position).getChannelid());
            intent.putExtra("fromSubject", false);
            intent.putExtra("index", 4);
            intent.setAction("android.intent.action.MORE_GROUP");//设置action
            // Request code 1 is the one onActivityResult handles for this screen.
            startActivityForResult(intent, 1);
        }
    };

    //文章滚动事件
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Loads more when fewer than half a screen of rows remain below the visible ones.
            // Example: with 20 rows, first visible 8 and 8 visible, 4 rows remain, which is not
            // below 4, so nothing loads; at first visible 9, 3 remain and a load starts.
            if (totalItemCount - firstVisibleItem - visibleItemCount < visibleItemCount / 2) {
                if (total - articles.size() > 0) {
                    List<ArticleInfo> list;
                    // A full page is requested and page advanced only when more than ten rows
                    // remain; otherwise exactly the remainder is asked for. Example: total 25 with
                    // 20 loaded calls queryListArticle(3, 5), after which articles.size() equals
                    // total and the outer check stops further loads.
                    if (total - articles.size() > 10) {
                        list = articleDao.queryListArticle(page, 10);
                        page++;
                    } else {
                        list = articleDao.queryListArticle(page, total - articles.size());
                    }
                    for (ArticleInfo article : list) {
                        articles.add(article);
                    }
                    articleAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 1 changes anything; any other result leaves the list and
        // count as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // ViewArticle answers RESULT_OK with no data once the article is shown; the
                    // opened row goes only if the article is no longer among the favourites.
                    if (articleDao.querySingleArticle(articles.get(openedPosition).getArticleid()) == null) {
                        articles.remove(openedPosition);
                    }
                    articleAdapter.notifyDataSetChanged();
                    // The count is read again from the database rather than decremented, so it
                    // matches the database whether or not the row was removed.
                    total = articleDao.queryAllCount(1);
                    // Must run after total is refreshed, because it compares total with the loaded
                    // row count.
                    realignLoadedPages();
                    //显示当前收藏记录数
                    mTips.setText("文章收藏记录: " + total + " 条");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * After a row is removed while rows are still unloaded, reloads the already loaded pages so the
     * list stays aligned with the next page number.
     */
    private void realignLoadedPages() {
        // Runs only while some favourites are still unloaded; once everything is loaded no later
        // page load depends on the offset. Example: with page 3 and 20 rows loaded, the list is
        // rebuilt from queryListArticle(1, 20), so the next scroll load of page 3 continues from
        // the end of the list.
        if (total > articles.size()) {
            articles.clear();
            articles.addAll(articleDao.queryListArticle(1, (page - 1) * 10));
            articleAdapter.notifyDataSetChanged();
        }
    }

    /***********文章收藏 设置上下文菜单****************/
    private void initContextMenu() {
        mArticleCollection.setOnCreateContextMenuListener(new ListView.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Item ids 1 and 2 are the cases handled in onContextItemSelected: delete one row,
                // delete all rows.
                menu.add(0, 1, 0, "删除");
                menu.add(0, 2, 0, "删除所有");
            }
        });
    }

    /****************** 文章收藏 删除功能 ******************/
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The row index is taken from the menu info's id and captured as final for the dialog
        // callback, which runs later, on confirmation.
        final int position = (int) info.id;
        switch (item.getItemId()) {
            case 1:
                new AlertDialog.Builder(activity)
                        .setIcon(R.drawable.icon)
                        .setTitle("删除收藏!")
                        .setMessage("确认删除?")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Success is judged by querying the article again after the
                                // delete; only if it is gone is the row removed and the count
                                // refreshed.
                                articleDao.deleteArticle(articles.get(position).getArticleid()); //删除一条收藏记录
                                if (articleDao.querySingleArticle(articles.get(position).getArticleid()) == null) {
                                    Toast.makeText(activity, "删除成功!", Toast.LENGTH_LONG)
                                            .show();
                                    articles.remove(position);
                                    articleAdapter.notifyDataSetChanged();
                                    //显示当前收藏记录数
                                    total = articleDao.queryAllCount(1);
                                    realignLoadedPages();
                                    mTips.setText("文章收藏记录: " + total + " 条");
                                } else {
                                    Toast.makeText(activity, "删除失败!", Toast.LENGTH_LONG)
                                            .show();
                                }
                            }
                        })
                        .setNeutralButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .show();
                break;
            case 2:
                new AlertDialog.Builder(activity)
                        .setIcon(R.drawable.icon)
                        .setTitle("删除所有收藏!")
                        .setMessage("确认删除?")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Success is judged by the count reaching zero. Only then are the
                                // image cache, the list and the count cleared; otherwise the
                                // screen is left as it was.
                                articleDao.deleteAllArticle();    //删除所有收藏记录
                                if (articleDao.queryAllCount(1) == 0) {
                                    clearImageCache();   //清除文章图片缓存
                                    Toast.makeText(activity, "删除成功!", Toast.LENGTH_LONG)
                                            .show();
                                    articles.clear();
                                    articleAdapter.notifyDataSetChanged();
                                    total = 0;
                                    mTips.setText("文章收藏记录: " + total + " 条");
                                } else {
                                    Toast.makeText(activity, "删除失败!", Toast.LENGTH_LONG)
                                            .show();
                                }
                            }
                        })
                        .setNeutralButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
        // Returns before either dialog is answered; all deletion work happens in the
        // positive-button callbacks.
        return super.onContextItemSelected(item);
    }

    /****************** 文章收藏 清除图片缓存 ******************/
    private void clearImageCache() {
        // The cache path is the shared sdcard root plus a folder name joined directly to userId,
        // with no separator between them.
        String path = ApiConstants.PathHolder.sdcardPath + "/zxxkenet/" + userId + "article_image/";
        File directory = new File(path);
        // listFiles returns null when the directory is missing or unreadable, which is treated as
        // nothing to delete. Only direct children are deleted, so subfolders that still hold files
        // stay.
        File[] oldfiles = directory.listFiles();
        if (oldfiles != null) {
            for (File file : oldfiles) {
                file.delete();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields through the binder's unbind; they stay null until the next
        // onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
