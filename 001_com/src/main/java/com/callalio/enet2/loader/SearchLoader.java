/*
 * Runs a keyword search against the data service a page at a time, each request on a new thread,
 * and reports each page through a LoadCallback on the activity's main thread. start, loadNextPage
 * and retry all go through loadPage, which parses the XML reply into SoftInfo objects. page and
 * failedPage change, and loading is cleared, only inside the posted runnables, so they update on
 * the main thread just before the callback sees them.
 */
package com.callalio.enet2.loader;

import android.app.Activity;

import com.callalio.callback.LoadCallback;
import com.callalio.enet.modle.SoftInfo;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Searches the resources for a keyword page by page (10 a page) on a worker thread and hands each
 * page to the callback on the activity's main thread: <x><c>page</c><p>pages</p><a>total</a><f><i/><t/><h/><n/><m/><j/></f>...</x>.
 */
public class SearchLoader {
    private static final String SEARCH_URL = "http://data.service.example/SearchSoft.aspx?page=%d&keyword=%s";

    private final Activity activity;
    private final LoadCallback<SoftInfo> callback;
    private final String keyword;
    /**
     * Set true on the calling thread and cleared on the main thread just before the callback, so
     * isLoading stays true until the result is delivered.
     */
    private volatile boolean loading;
    private int page;
    /**
     * Written on the worker thread as soon as the reply is parsed, before the callback is posted.
     */
    private int totalCount;
    private int failedPage;

    public SearchLoader(Activity activity, LoadCallback<SoftInfo> callback, String keyword) {
        this.activity = activity;
        this.callback = callback;
        this.keyword = keyword;
    }

    /** Loads the first page. */
    public void start() {
        loadPage(1);
    }

    /** Loads the page after the last one received. */
    public void loadNextPage() {
        loadPage(page + 1);
    }

    /** Asks again for the page that failed. */
    public void retry() {
        // If page 2 failed, failedPage is 2 and retry asks for it again. Once a page succeeds,
        // failedPage is 0 and retry asks for page + 1.
        loadPage(failedPage > 0 ? failedPage : page + 1);
    }

    public boolean isLoading() {
        return loading;
    }

    /** Number of the last page received. */
    public int getPage() {
        return page;
    }

    /** Number of results the search finds, as the server last told. */
    public int getTotalCount() {
        return totalCount;
    }

    private void loadPage(final int pageNo) {
        loading = true;
        new Thread() {
            @Override
            public void run() {
                final List<SoftInfo> list = new ArrayList<>();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(String.format(SEARCH_URL, pageNo,
                            URLEncoder.encode(keyword, "UTF-8"))).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    Element root;
                    try {
                        root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
                    } finally {
                        in.close();
                        conn.disconnect();
                    }
                    NodeList total = root.getElementsByTagName("a");
                    if (total.getLength() > 0) {
                        totalCount = Integer.parseInt(total.item(0).getTextContent().trim());
                    }
                    NodeList items = root.getElementsByTagName("f");
                    for (int i = 0; i < items.getLength(); i++) {
                        Element f = (Element) items.item(i);
                        // The six tag texts are passed in the order i, t, h, n, m, j, followed by
                        // 0; a missing tag gives "".
                        list.add(new SoftInfo(text(f, "i"), text(f, "t"), text(f, "h"), text(f, "n"), text(f, "m"), text(f, "j"), 0));
                    }
                } catch (Exception e) {
                    // Any failure ends here, including a parse error or a non-numeric total, and
                    // nothing from this page reaches onSuccess.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            failedPage = pageNo;
                            loading = false;
                            callback.onError(-1, "网络连接失败，请重试");
                        }
                    });
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        failedPage = 0;
                        // An empty page leaves page as it was, so loadNextPage will ask for the
                        // same number again.
                        if (!list.isEmpty()) {
                            page = pageNo;
                        }
                        loading = false;
                        callback.onSuccess(list);
                    }
                });
            }
        }.start();
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }
}
