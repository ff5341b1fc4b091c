/*
 * Exercises the upload flow end to end against the stub server kept in server. fillForm writes a
 * small text file on external storage, picks it through FileChooseActivity, sets the subject and
 * textbook, and returns the form. The tests then press add-to-list and check three places: the
 * upload's state in UploadDbHelper, the server's list for the user, and the uploaded-list
 * fragment. A login is simulated by writing is_login, UserID and Username into the SETTINGInfos
 * preferences, which the screens read.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.enet.db.UploadDbHelper;
import com.callalio.enet2.fragment.ZiLiaoFragment_UploadOver;
import com.callalio.im.base.Config;
import com.callalio.testutil.AppTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Uploading a resource: choose the file, fill the form, send it to the server, see it listed. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * Started in setUp; tests register users on it and use their ids in logins and URLs.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer();
    }

    private void login(String id, String name) {
        // commit writes the keys synchronously, so the login state is in place before the next
        // activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE).edit().putBoolean("is_login", true)
                .putString("UserID", id).putString("Username", name).commit();
    }

    /** Fills the upload form as the user does: the file from the chooser, the subject grid, a textbook. */
    private UploadChoiceAty fillForm(File doc) throws Exception {
        // The text starts with "Plants turn", which the test later expects as the start of the
        // abstract; the title is expected to be the file name without its extension.
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("Plants turn light, water and carbon dioxide into sugar and oxygen in their leaves."
                    .getBytes(StandardCharsets.US_ASCII));
        }
        UploadChoiceAty form = Robolectric.buildActivity(UploadChoiceAty.class).setup().get();
        form.findViewById(R.id.btn_accessory).performClick();
        // The accessory button starts the chooser by intent, and building FileChooseActivity from
        // that same intent keeps whatever extras the form put in it.
        Intent choose = shadowOf(form).getNextStartedActivity();
        FileChooseActivity chooser = Robolectric.buildActivity(FileChooseActivity.class, choose).setup().get();
        GridView grid = chooser.findViewById(R.id.gvFileChooser);
        // Clicks each grid entry whose item equals the written file; if none matches, no click
        // happens and the form gets no attachment.
        for (int i = 0; i < grid.getCount(); i++)
            if (doc.equals(grid.getItemAtPosition(i))) grid.performItemClick(null, i, i);
        // Lets the chooser's result reach the form before the subject step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The subject screen is built directly rather than from an intent the form sent; the
        // tv_subject assertion is what shows the choice reached the form.
        UploadSubjectReading subjects = Robolectric.buildActivity(UploadSubjectReading.class).setup().get();
        subjects.findViewById(R.id.btnSubjectReadingYW).performClick();   // 语文, 初中 checked
        shadowOf(android.os.Looper.getMainLooper()).idle();
        form.findViewById(R.id.tv_version).performClick();
        // Picks the first textbook in the dialog's list.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);   // 初中语文
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return form;
    }

    @Test
    public void chosenFileIsUploadedAndListed() throws Exception {
        StubServer.User u = server.register("uploader", "secret");
        login("" + u.id, "uploader");
        // Puts the app's storage root at Robolectric's external storage directory, so the test's
        // file and the app share one root.
        Config.sdCardPath = Environment.getExternalStorageDirectory().getPath();
        File doc = new File(Config.sdCardPath, "photosynthesis-notes.txt");
        UploadChoiceAty form = fillForm(doc);
        // The title comes from the file name: photosynthesis-notes.txt gives photosynthesis-notes.
        assertEquals("photosynthesis-notes", ((TextView) form.findViewById(R.id.et_title)).getText().toString());
        assertTrue(((TextView) form.findViewById(R.id.et_abstract)).getText().toString().startsWith("Plants turn"));
        assertEquals("语文", ((TextView) form.findViewById(R.id.tv_subject)).getText().toString());

        form.findViewById(R.id.btn_add_to_list).performClick();
        final UploadDbHelper db = new UploadDbHelper(form);
        // The upload counts as finished once exactly one row for this user is in STATE_UPLOADED.
        AppTestSupport.waitFor(10000, () -> db.queryUploads("uploader", UploadDbHelper.STATE_UPLOADED).size() == 1);
        String list;   // the server holds it under the user
        // Reads the server's list for this user id directly over HTTP, independent of what the app
        // shows.
        try (InputStream in = new URL("http://api.resources.example/SoftUploadList.aspx?userid=" + u.id).openStream()) {
            list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The body is the failure message, so a failing run prints what the server returned.
        assertTrue(list, list.contains("photosynthesis-notes"));

        // the uploaded page lists it, and its details show what was filled in
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ZiLiaoFragment_UploadOver.newInstance()).commitNow();
        ListView uploaded = host.findViewById(R.id.lv_uploadList);
        assertEquals(1, uploaded.getAdapter().getCount());
        uploaded.performItemClick(null, 0, 0);
        // Item 0 of the row's dialog opens the details screen, which is built from the intent the
        // host started.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);   // 详情
        UploadDetailAty d = Robolectric.buildActivity(UploadDetailAty.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("photosynthesis-notes", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        // The accessory field shows the full path of the chosen file, not only its name.
        assertEquals(doc.getPath(), ((TextView) d.findViewById(R.id.tv_accessory)).getText().toString());
    }

    @Test
    public void uploadedPageOpenedLoggedOutTakesReloadsAndListsOnceLoggedIn() throws Exception {
        // A row already stored as uploaded before anyone logs in; its owner name "uploader" is the
        // name the later login uses.
        new UploadDbHelper(RuntimeEnvironment.getApplication()).insertUpload(new com.callalio.enet.modle.SoftInfo(0, "教案",
                "/sdcard/教案.doc", 0L, 0L, 0, "", "uploader", "", "", 0, "", 0, "", "0", "", "0", "", "", "", "", 0, "", "", "",
                "", "", ""), UploadDbHelper.STATE_UPLOADED);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();   // no one logged in
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ZiLiaoFragment_UploadOver.newInstance()).commitNow();
        ListView uploaded = host.findViewById(R.id.lv_uploadList);
        // Sends each index in turn and idles after each so the receiver runs; none of 2, 3 or 200
        // may attach an adapter while no one is logged in.
        for (int index : new int[] {2, 3, 200}) {   // the reload notices (UploadListManager sends 2 when an upload is taken)
            host.sendBroadcast(new Intent("android.intent.action.UPLOADED_GROUP").putExtra("index", index));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertNull(uploaded.getAdapter());   // nothing listed for a guest
        // After logging in under the same user name as the stored row, index 2 alone is enough to
        // reload and list that one row.
        login("7", "uploader");
        host.sendBroadcast(new Intent("android.intent.action.UPLOADED_GROUP").putExtra("index", 2));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, uploaded.getAdapter().getCount());
    }

    @Test
    public void refusedUploadStaysWaitingWithTheServersMessage() throws Exception {
        // Id 424242 is never registered on the stub server, so the server refuses the upload.
        login("424242", "ghost");   // a user the server does not know
        Config.sdCardPath = Environment.getExternalStorageDirectory().getPath();
        UploadChoiceAty form = fillForm(new File(Config.sdCardPath, "photosynthesis-notes.txt"));
        form.findViewById(R.id.btn_add_to_list).performClick();
        // Waits for the refusal to reach the screen as the log-in-first toast.
        AppTestSupport.waitFor(10000, () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        UploadDbHelper db = new UploadDbHelper(form);
        // The refused upload stays as one waiting row, and none moves to uploaded.
        assertEquals(1, db.queryUploads("ghost", UploadDbHelper.STATE_WAITING).size());
        assertEquals(0, db.queryUploads("ghost", UploadDbHelper.STATE_UPLOADED).size());
    }
}
