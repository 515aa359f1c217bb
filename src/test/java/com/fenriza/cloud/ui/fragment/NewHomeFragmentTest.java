package com.fenriza.cloud.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.Support;
import com.fenriza.cloud.adapter.GoodsRecommendAdapter;
import com.fenriza.cloud.domain.RecommendGoods;
import com.fenriza.cloud.ui.activity.HtmlActivity;
import com.fenriza.cloud.ui.activity.home.HomeActivity;
import com.fenriza.cloud.util.CacheUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewHomeFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.ensureStarted();
    }

    @Test
    public void goodsListedAnotherPageOnChangeAndARowOpensItsPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NewHomeFragment feed = (NewHomeFragment) home.getSupportFragmentManager().findFragmentByTag("0");
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // the server's total arrives with the first page of its 12 goods, 5 a page
        Support.waitFor(() -> (int) ReflectionHelpers.getField(feed, "mTotalGoodsPage") == 12
                && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(6, list.getAdapter().getItemCount());
        GoodsRecommendAdapter.ViewHolder row =
                (GoodsRecommendAdapter.ViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("高山绿茶 250g", row.tv_goods_name.getText().toString());
        assertTrue(CacheUtil.getJsonCache("index.php/goods/api/app_list/").contains("高山绿茶 250g"));

        row.iv_goods_show.performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://apptest.example/index.php/goods/goods/detail/id/1.html", page.getStringExtra("URL"));

        // 换一批 asks for a random page; within a few presses another one shows
        String first = names(feed);
        for (int i = 0; i < 30 && names(feed).equals(first); i++) {
            Object before = ReflectionHelpers.getField(feed, "mGoodLists");
            home.findViewById(R.id.tv_rep_bosom).performClick();
            Support.waitFor(() -> ReflectionHelpers.getField(feed, "mGoodLists") != before);
        }
        assertNotEquals(first, names(feed));
        assertTrue(names(feed), names(feed).startsWith("新鲜脐橙 5kg") || names(feed).startsWith("黑木耳 250g"));
    }

    private static String names(NewHomeFragment feed) {
        StringBuilder names = new StringBuilder();
        for (RecommendGoods goods : ReflectionHelpers.<List<RecommendGoods>>getField(feed, "mGoodLists")) {
            names.append(goods.getName()).append(';');
        }
        return names.toString();
    }
}
