/*
 * Drives SearchAty under Robolectric against the stub server, which is started before each test
 * and stopped after it. Each test types a keyword and fires the keyboard's search action. It then
 * idles the main looper through waitFor until the screen shows its outcome: two pages of results
 * with a tap opening ViewSoft, an error button for no match, or a toast for an empty keyword.
 */
package com.callalio.enet2.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ListView;

import com.callalio.enet2.ViewSoft;
import com.callalio.testutil.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchAtyTest {
    private SearchAty aty;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAty.class).putExtra("type", 1);
        aty = Robolectric.buildActivity(SearchAty.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer();
    }

    private void search(String keyword) {
        aty.editTitleSearch.setText(keyword);
        // The keyword goes through the keyboard's search action, which is the path the tests
        // expect to start a search.
        aty.editTitleSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchShowsResultsPageByPageAndOpensOne() throws Exception {
        search("。");   // every brief of the catalogue ends so: 12 results, two pages
        AppTestSupport.waitFor(10000, () -> aty.tvResult.getVisibility() == View.VISIBLE);
        assertEquals("查询结果：12条", aty.tvResult.getText().toString());
        // The first page holds 10 of the 12 results.
        assertEquals(10, aty.resultAdapter.getCount());

        ListView list = aty.lvSearch;
        list.scrollListBy(list.getHeight());
        // The scroll listener is read from the ListView's private field and told by hand that the
        // scroll went idle, once the last visible row is within 5 of the end; that should load the
        // second page.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        AppTestSupport.waitFor(1000, () -> list.getLastVisiblePosition() >= list.getCount() - 5);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppTestSupport.waitFor(10000, () -> aty.resultAdapter.getCount() == 12);
        // With all 12 results loaded, the list carries no footer view.
        assertEquals(0, list.getFooterViewsCount());

        // Position 11 is the twelfth and last result, so the tap checks a row from the second
        // page.
        list.performItemClick(null, 11, 11);
        Intent opened = shadowOf(aty).getNextStartedActivity();
        assertEquals(ViewSoft.class.getName(), opened.getComponent().getClassName());
        assertEquals(aty.results.get(11).getId(), opened.getStringExtra("id"));
    }

    @Test
    public void noMatchSaysSo() throws Exception {
        search("没有这样的资料");
        AppTestSupport.waitFor(10000, () -> aty.btnSearchError.getVisibility() == View.VISIBLE);
        assertEquals("搜索失败！未找到相关资源", aty.btnSearchError.getText().toString());
        assertEquals(View.GONE, aty.tvResult.getVisibility());
    }

    @Test
    public void emptyKeywordAsksForOne() {
        search("");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // No loader object was made, so an empty keyword starts no search.
        assertNull(aty.searchLoader);
    }
}
