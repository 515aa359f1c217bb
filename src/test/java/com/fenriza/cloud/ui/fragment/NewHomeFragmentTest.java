/*
 * Checks the home screen's feed fragment against the stub server: the recommended goods list with
 * its paging and detail links, and the camera drop-down with its rename event. Private fields such
 * as mTotalGoodsPage, mGoodLists and cloudStoreList are read reflectively to tell when
 * asynchronous loads have landed. The server is started once for the class. The camera test logs
 * in a new user and clears it at its end.
 */
package com.fenriza.cloud.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.Support;
import com.fenriza.cloud.adapter.GoodsRecommendAdapter;
import com.fenriza.cloud.domain.CloudStore;
import com.fenriza.cloud.domain.RecommendGoods;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.rxeventbus.RxBus;
import com.fenriza.cloud.rxeventbus.eventbean.CameraCloudStoreEvent;
import com.fenriza.cloud.ui.activity.HtmlActivity;
import com.fenriza.cloud.ui.activity.home.HomeActivity;
import com.fenriza.cloud.util.CacheUtil;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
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
        // The fragment tagged "0" is the feed whose private fields the waits below read.
        NewHomeFragment feed = (NewHomeFragment) home.getSupportFragmentManager().findFragmentByTag("0");
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // the server's total arrives with the first page of its 10 goods, 5 a page
        Support.waitFor(() -> (int) ReflectionHelpers.getField(feed, "mTotalGoodsPage") == 10
                && list.findViewHolderForAdapterPosition(1) != null);
        // Six items are one header row plus the five goods of a page, so goods start at adapter
        // position 1.
        assertEquals(6, list.getAdapter().getItemCount());
        GoodsRecommendAdapter.ViewHolder row =
                (GoodsRecommendAdapter.ViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("高山绿茶 250g", row.tv_goods_name.getText().toString());
        // The goods response is also cached under its request path, which is what the cache is
        // looked up by here.
        assertTrue(CacheUtil.getJsonCache("index.php/goods/api/app_list/").contains("高山绿茶 250g"));

        row.iv_goods_show.performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        // A row's picture opens HtmlActivity at the detail page of the goods with id 1.
        assertEquals("http://apptest.example/index.php/goods/goods/detail/id/1.html", page.getStringExtra("URL"));

        // 换一批 asks for a random page of the two there are: the other one shows, and none past the end empties the feed
        String first = names(feed);
        boolean other = false;
        // Twenty clicks make it very likely that a random pick between two pages lands on the
        // other one at least once.
        for (int i = 0; i < 20; i++) {
            Object before = ReflectionHelpers.getField(feed, "mGoodLists");
            home.findViewById(R.id.tv_rep_bosom).performClick();
            // This compares object identity, not contents, so a reload that returns the same page
            // still counts as done.
            Support.waitFor(() -> ReflectionHelpers.getField(feed, "mGoodLists") != before);
            assertEquals(6, list.getAdapter().getItemCount());
            other |= !names(feed).equals(first);
        }
        assertTrue(other);
        // After the loop the feed shows either the first page or the one whose first goods is the
        // second page's known head. The message argument prints the names on failure.
        assertTrue(names(feed), names(feed).equals(first) || names(feed).startsWith("新鲜脐橙 5kg"));

        // without a header view the adapter lists just its goods
        GoodsRecommendAdapter plain = new GoodsRecommendAdapter(home);
        plain.add(ReflectionHelpers.<List<RecommendGoods>>getField(feed, "mGoodLists"));
        RecyclerView rows = new RecyclerView(home);
        rows.setLayoutManager(new LinearLayoutManager(home));
        rows.setAdapter(plain);
        // measure(0, 0) is UNSPECIFIED in both directions, and the 10000-pixel-tall layout leaves
        // room to bind every row, so the child count equals the item count.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 10000);
        assertEquals(5, rows.getChildCount());
    }

    @Test
    public void cameraDropDownOpensBelowTheNameRowAndPicksACamera() throws Exception {
        User user = Support.login(Support.newPhone());
        for (String mac : new String[]{"A1B2C3D40001", "A1B2C3D40002"}) {
            // Two cameras on the new user, so the drop-down has one row besides the camera shown.
            Support.call("GET", "video/camera/add/", "id", String.valueOf(user.getId()), "mac_id", mac);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView name = home.findViewById(R.id.tv_camera_name);
        // The test waits for both a name and a laid-out name row, since the drop-down's top is
        // compared with that row's bottom.
        Support.waitFor(() -> name.getText().length() > 0 && name.getHeight() > 0);
        String shown = name.getText().toString();

        home.findViewById(R.id.iv_show_list).performClick();
        // Advances the main looper's clock by 700 ms, so whatever was posted for opening the
        // drop-down has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        ViewGroup drop = home.findViewById(R.id.ll_camera_list);
        assertTrue(drop.getHeight() > 0);
        assertEquals(home.findViewById(R.id.home_camera_name_row).getBottom(), drop.getTop());

        // rows come last camera first, so the top row is the camera not shown
        TextView other = (TextView) drop.getChildAt(0);
        assertNotEquals(shown, other.getText().toString());
        other.performClick();
        assertEquals(other.getText().toString(), name.getText().toString());

        // the camera settings' event for a rename reaches its drop-down row, and picking the row keeps it
        List<CloudStore> cameras = ReflectionHelpers.getField(home.getSupportFragmentManager().findFragmentByTag("0"), "cloudStoreList");
        CloudStore renamed = new Gson().fromJson(new Gson().toJson(cameras.get(0)), CloudStore.class);
        renamed.setMac_name("客厅");
        RxBus.getInstance().send(new CameraCloudStoreEvent(renamed));
        TextView row = (TextView) drop.getChildAt(1);
        // Row 1 shows cameras.get(0), in line with the last-first order, and it takes the new name
        // from the event.
        assertEquals("客厅", row.getText().toString());
        // Picking the other row first changes the shown name, so picking the renamed row
        // afterwards must set the new name by itself.
        drop.getChildAt(0).performClick();
        row.performClick();
        assertEquals("客厅", name.getText().toString());
        // Logs out so later tests in the same process find no user.
        user.clear();
    }

    private static String names(NewHomeFragment feed) {
        // Joins the feed's goods names with a trailing semicolon each, for example "A;B;", so two
        // pages compare as one string.
        StringBuilder names = new StringBuilder();
        for (RecommendGoods goods : ReflectionHelpers.<List<RecommendGoods>>getField(feed, "mGoodLists")) {
            names.append(goods.getName()).append(';');
        }
        return names.toString();
    }
}
