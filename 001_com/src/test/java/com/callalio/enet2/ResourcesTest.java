/*
 * Drives the resource screens and the download service under Robolectric, against a server that
 * setUp starts and tearDown stops, with user u1 stored in preferences as logged in. The download
 * tests seed or create rows through DownInfoDBHelper for u1. The app then records a service start,
 * runStartedService runs it, and the test polls the row's state, the static model lists and the
 * file written under downPath. The archive tests write a file to the cache directory and open it
 * in ScanDecompressFile through a view intent. The error page test clicks the favourite button on
 * two instances over the same row.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.enet.db.DownInfoDBHelper;
import com.callalio.enet.modle.MyConstant;
import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Resources: detail page and download, the download service's rules, and a zip's contents. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * The Robolectric application; its preferences and its recorded service starts are what the
     * tests write and read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // These are the preferences the app reads for login; UserID u1 is also the prefix of the
        // folder in downPath and the user every DownInfoDBHelper here is opened for.
        app.getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putString("UserID", "u1").commit();
        // downingModelList is static, so entries left by one test would still be there in the
        // next; tests assert on its size and on its being empty.
        DownloadService.downingModelList.clear();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer();
    }

    static String downPath(String name) {
        // For example, downPath("a.txt") gives ROOT_FILL_PATH + "/zxxk/u1downfile/a.txt", where u1
        // matches the user set in setUp.
        return MyConstant.FileConstant.ROOT_FILL_PATH + "/zxxk/u1downfile/" + name;
    }

    /** Runs the service for the start request that the app last made. */
    static void runStartedService(Application app) {
        // Pops the oldest recorded start request; if none was recorded this is null and the next
        // line throws, and if another service was started first the assertion fails.
        Intent it = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), it.getComponent().getClassName());
        // Robolectric records startService calls without running them, so the service is created
        // and its start command is delivered by hand, with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, it).create().startCommand(0, 1);
    }

    @Test
    public void detailShowsResourceAndDownloadLandsFile() throws Exception {
        Intent it = new Intent(app, ViewSoft.class).putExtra("id", "5001").putExtra("form", "txt");
        final ViewSoft a = Robolectric.buildActivity(ViewSoft.class, it).setup().get();
        final TextView title = a.findViewById(R.id.tv_viewsoft_number_title);
        // The title is filled in after setup returns, so the test polls for up to ten seconds
        // instead of reading it at once.
        AppTestSupport.waitFor(10000, () -> title.getText().toString().equals("春 教案"));
        assertEquals("分类：七年级语文", ((TextView) a.findViewById(R.id.tv_viewsoft_datasort)).getText().toString());

        a.findViewById(R.id.btn_viewsoft_download).performClick();
        final DownInfoDBHelper dh = new DownInfoDBHelper(app, "u1");
        // The click alone has written the row with state 1; the service has not run yet at this
        // point.
        assertEquals(1, dh.queryStateBySoftID("5001"));
        runStartedService(app);
        // The file is read only after the row reaches state 4.
        AppTestSupport.waitFor(10000, () -> dh.queryStateBySoftID("5001") == 4);
        String text = new String(Files.readAllBytes(new File(downPath("春 教案.txt")).toPath()), "UTF-8");
        assertTrue(text.contains("朱自清《春》"));
        assertTrue(DownloadService.downingModelList.isEmpty());
        // Drops the first five characters of the first state-4 row and compares the rest, which
        // holds the title, state and format joined by bars.
        assertEquals("春 教案|4|txt", dh.queryAllByState(4).get(0).substring(5));
    }

    @Test
    public void failedDownloadIsMarkedAndReported() throws Exception {
        final DownInfoDBHelper dh = new DownInfoDBHelper(app, "u1");
        dh.addSingleDownInfo("4040", "没有的资料", 1, downPath("没有的资料.txt"), "");
        // The receiver fills this and the polling lambda reads it, so an atomic reference carries
        // the intent between them.
        final java.util.concurrent.atomic.AtomicReference<Intent> sent = new java.util.concurrent.atomic.AtomicReference<>();
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                // Only broadcasts with progress -2 are kept; any other broadcast on the same
                // action is ignored.
                if (i.getIntExtra("progress", 0) == -2) {
                    sent.set(i);
                }
            }
        }, new android.content.IntentFilter("android.intent.action.MY_RECEIVER"));
        // Here the test makes the start request itself, with conFlag 1, for the row seeded above.
        app.startService(new Intent(app, DownloadService.class).putExtra("conFlag", 1));
        runStartedService(app);
        // the error is broadcast after the row is marked, on the download's own thread
        AppTestSupport.waitFor(10000, () -> sent.get() != null);
        assertEquals(6, dh.queryStateBySoftID("4040"));
        assertEquals("4040", sent.get().getStringExtra("uid"));
        // downloadList is static as well; its first model must carry the same state 6 as the
        // database row.
        assertEquals(6, DownloadService.downloadList.get(0).getStatus());
    }

    @Test
    public void unfinishedDownloadsLoadPausedWhenNotResumed() throws Exception {
        DownInfoDBHelper dh = new DownInfoDBHelper(app, "u1");
        dh.addSingleDownInfo("5003", "桃花源记 课件素材", 2, downPath("桃花源记 课件素材.zip"), "");
        // The seeded row starts at state 2; once the service runs with conFlag 6, the single
        // loaded model and the row are both expected at state 3.
        app.startService(new Intent(app, DownloadService.class).putExtra("conFlag", 6));
        runStartedService(app);
        assertEquals(1, DownloadService.downingModelList.size());
        assertEquals(3, DownloadService.downingModelList.get(0).getState());
        assertEquals(3, dh.queryStateBySoftID("5003"));
    }

    @Test
    public void zipListsItsEntries() throws Exception {
        File zip = new File(app.getCacheDir(), "素材.zip");
        // Entry names are written in GB2312 rather than the default UTF-8, so the Chinese name
        // below only matches if the activity reads names in that encoding.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip), Charset.forName("GB2312"))) {
            for (String n : new String[] { "课文.txt", "readme.txt" }) {
                z.putNextEntry(new ZipEntry(n));
                z.write(n.getBytes("UTF-8"));
                z.closeEntry();
            }
        }
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.fromFile(zip));
        final ScanDecompressFile a = Robolectric.buildActivity(ScanDecompressFile.class, it).setup().get();
        final ListView lv = a.findViewById(R.id.lv_scanFile_allFile);
        AppTestSupport.waitFor(10000, () -> lv.getAdapter() != null);
        // Names go into a set so the check ignores the order in which the list shows entries.
        java.util.Set<String> names = new java.util.HashSet<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            names.add(((File) lv.getAdapter().getItem(i)).getName());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("课文.txt", "readme.txt")), names);
    }

    @Test
    public void archiveThatCannotBeUnpackedClosesTheDialogAndSaysSo() throws Exception {
        File sevenZip = new File(app.getCacheDir(), "素材.7z");
        // Six fixed bytes under a .7z name; the test expects the activity to fail to unpack them.
        Files.write(sevenZip.toPath(), new byte[] { '7', 'z', (byte) 0xbc, (byte) 0xaf, 0x27, 0x1c });
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.fromFile(sevenZip));
        Robolectric.buildActivity(ScanDecompressFile.class, it).setup();
        // Taken right after setup, while the activity's progress dialog is the latest one shown.
        final android.app.Dialog progress = ShadowDialog.getLatestDialog();
        AppTestSupport.waitFor(10000, () -> !progress.isShowing());
        assertEquals("解压失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorPageMarksFavouriteOnce() throws Exception {
        DownInfoDBHelper dh = new DownInfoDBHelper(app, "u1");
        dh.addSingleDownInfo("4041", "出错的资料", 6, downPath("出错的资料.txt"), "");
        Intent it = new Intent(app, DownLoadErrorAty.class).putExtra("url", "about:blank")
                .putExtra("url1", "about:blank").putExtra("uid", "4041");
        DownLoadErrorAty a = Robolectric.buildActivity(DownLoadErrorAty.class, it).setup().get();
        a.findViewById(R.id.error_addfav).performClick();
        // The click moves the row from state 6 to 65.
        assertEquals(65, dh.queryStateBySoftID("4041"));
        // A fresh activity over the same row; clicking again must leave the state at 65.
        a = Robolectric.buildActivity(DownLoadErrorAty.class, it).setup().get();
        a.findViewById(R.id.error_addfav).performClick();
        assertEquals(65, dh.queryStateBySoftID("4041"));
    }
}
