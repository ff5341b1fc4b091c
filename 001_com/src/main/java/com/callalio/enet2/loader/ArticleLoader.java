/*
 * Fetches one class's article list from the reading server a page at a time, each request on a new
 * thread, and reports results through a LoadCallback called on that same worker thread. load,
 * loadNextPage and retry all go through loadPage, which parses the XML reply into Article objects
 * and updates the shared counters. pageCount advances only on a non-empty page, and failedPage
 * remembers the page to ask for again. cancel only silences callbacks until the next load call
 * resets it.
 */
package com.callalio.enet2.loader;

import android.app.Activity;

import com.callalio.callback.LoadCallback;
import com.callalio.enet.modle.Article;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Loads the article list of one class page by page (10 a page) on a worker thread and hands each
 * page to the callback: <x><c>page</c><p>pages</p><a>total</a><f><i/><t/><n/><h/><m/><j/></f>...</x>.
 */
public class ArticleLoader {
    private static final String LIST_URL = "http://reading.example/ShowArticleClass.aspx?IntroNum=80&page=%d&ClassID=%s";

    private final LoadCallback<Article> callback;
    private final String classId;
    /**
     * Volatile because worker threads write these flags while the caller's thread reads or sets
     * them.
     */
    private volatile boolean loading;
    private volatile boolean cancelled;
    private int pageCount;
    private int totalCount;
    /**
     * 0 when the last request succeeded; otherwise the page whose request failed.
     */
    private int failedPage;

    public ArticleLoader(Activity activity, LoadCallback<Article> callback, String classId) {
        this.callback = callback;
        this.classId = classId;
    }

    /** Loads the first page. */
    public void load() {
        loadPage(1);
    }

    /** Loads the page after the last one received. */
    public void loadNextPage() {
        loadPage(pageCount + 1);
    }

    /** Asks again for the page that failed. */
    public void retry() {
        // After page 3 fails, failedPage is 3 and retry asks for page 3 again. After a success it
        // is 0, and retry asks for pageCount + 1.
        loadPage(failedPage > 0 ? failedPage : pageCount + 1);
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Number of pages received so far. */
    public int getPageCount() {
        return pageCount;
    }

    /** Number of articles the class holds, as the server last told. */
    public int getTotalCount() {
        return totalCount;
    }

    private void loadPage(final int page) {
        loading = true;
        // Clearing cancelled here means a cancel made before this call no longer silences any
        // thread, including one still running from an earlier request.
        cancelled = false;
        new Thread() {
            @Override
            public void run() {
                List<Article> list = new ArrayList<>();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(String.format(LIST_URL, page, classId)).openConnection();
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
                        // A non-numeric total throws, and the catch below turns that into a failed
                        // page.
                        totalCount = Integer.parseInt(total.item(0).getTextContent().trim());
                    }
                    NodeList items = root.getElementsByTagName("f");
                    for (int i = 0; i < items.getLength(); i++) {
                        Element f = (Element) items.item(i);
                        Article article = new Article();
                        article.setId(text(f, "i"));
                        article.setTitle(text(f, "t"));
                        article.setClassName(text(f, "n"));
                        article.setHits(text(f, "h"));
                        article.setTime(text(f, "m"));
                        article.setIntro(text(f, "j"));
                        list.add(article);
                    }
                } catch (Exception e) {
                    failedPage = page;
                    loading = false;
                    // The callback runs on this worker thread, so a caller that touches views must
                    // move to the main thread itself.
                    if (!cancelled) {
                        callback.onError(-1, "网络连接失败，请重试");
                    }
                    return;
                }
                failedPage = 0;
                // An empty page leaves pageCount as it was, so the next loadNextPage asks for the
                // same page number again.
                if (!list.isEmpty()) {
                    pageCount = page;
                }
                loading = false;
                if (!cancelled) {
                    callback.onSuccess(list);
                }
            }
        }.start();
    }

    /**
     * Searches all descendants, not only direct children, and takes the first match. Gives "" when
     * the tag is absent.
     */
    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }
}
