/*
 * Checks the favourites screen with an article kept from the reader. SubjectReadingTest helpers
 * log in as user 7 and open article 7004, and clicking the collect label stores it. ViewFavorite
 * must then count and list it, open it by broadcasting to the more page, and delete it through the
 * context menu and its confirm dialog. The final check reads CollectionDBManager directly, so the
 * deletion is proved in storage and not only on screen.
 */
package com.callalio.enet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.callalio.enet.db.CollectionDBManager;
import com.callalio.testutil.AppTestSupport;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Favourites: an article kept in the reader is listed, opens from the list, and is deleted. */
@RunWith(RobolectricTestRunner.class)
public class ViewFavoriteTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer();
    }

    @Test
    public void keptArticleIsListedOpenedAndDeleted() throws Exception {
        SubjectReadingTest.login("7");
        // Clicking the collect label in the reader is what adds the article to favourites.
        SubjectReadingTest.read("7004", true).findViewById(R.id.lblArticleCollect).performClick();

        ViewFavorite fav = Robolectric.buildActivity(ViewFavorite.class).setup().get();
        ListView list = fav.findViewById(R.id.lv_viewFavorite_collection);
        assertEquals("文章收藏记录: 1 条", ((TextView) fav.findViewById(R.id.tv_viewFavorite_tips)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());

        // Opening goes through a broadcast rather than an activity start, so the last broadcast
        // the application sent is the one to inspect.
        list.performItemClick(null, 0, 0);   // opened by the "more" page, which reads it from the favourites
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent open = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.MORE_GROUP", open.getAction());
        // The more page receives index 4 with the article's id, 7004.
        assertEquals(4, open.getIntExtra("index", 0));
        assertEquals("7004", open.getStringExtra("id"));

        // The context menu is driven directly: menu item id 1 is delete, and the menu info names
        // position 0, the only row.
        fav.onContextItemSelected(new RoboMenuItem(1) {   // 删除, on the first row
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the confirm lets the list reload before its count and the tips text are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("文章收藏记录: 0 条", ((TextView) fav.findViewById(R.id.tv_viewFavorite_tips)).getText().toString());
        // null from the store proves the row itself was removed.
        assertNull(new CollectionDBManager(fav).querySingleArticle("7004"));
    }
}
