/*
 * Drives three cloud-storage screens in Robolectric against StubServer, with a new logged-in user
 * for each test. Each test registers cameras on the server through its HTTP API, opens a screen,
 * and polls with waitFor until the screen's asynchronous load has filled its views. It then checks
 * what is shown, or the Intent the screen starts next. The tests also read and change the server's
 * camera and video maps directly, to age a camera's plan and to confirm deletions.
 */
package com.fenriza.cloud.cloudmsg;

import static com.fenriza.cloud.Support.call;
import static com.fenriza.cloud.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.Support;
import com.fenriza.cloud.adapter.MagCloudAdapter;
import com.fenriza.cloud.domain.CloudOption;
import com.fenriza.cloud.domain.CloudStore;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.ui.activity.HtmlActivity;
import com.fenriza.cloud.ui.activity.usercenter.cloud.BuyCloudActivity;
import com.fenriza.cloud.ui.activity.usercenter.cloud.CloudStoreActivity;
import com.fenriza.cloud.ui.activity.usercenter.cloud.ManagerCloudActivity;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Jobs 16 to 18: cloud store, buying storage, managing cloud videos, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageJobsTest {
    /**
     * Server whose camera and video maps the tests read and alter directly.
     */
    private StubServer server;
    private User user;

    @Before
    public void setUp() throws Exception {
        server = StubServer.ensureStarted();
        // The user's id goes into every camera registration, and its phone number into each mac
        // id, so mac ids differ between tests that use different phones.
        user = Support.login(Support.newPhone());
    }

    /**
     * Registers the mac under the current user on the server and returns a CloudStore holding only
     * the mac id, which is all the screens' intents and the assertions compare.
     */
    private CloudStore addCamera(String mac) throws Exception {
        call("GET", "video/camera/add/", "id", String.valueOf(user.getId()), "mac_id", mac);
        CloudStore camera = new CloudStore();
        camera.setMac_id(mac);
        return camera;
    }

    /**
     * Looks up the page fragment under the tag FragmentPagerAdapter gives each position; it
     * returns null while that fragment or its view does not exist yet, so callers poll it.
     */
    private static PieChart chart(CloudStoreActivity activity, int tab) {
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
        return page == null || page.getView() == null ? null : (PieChart) page.getView().findViewById(R.id.chart);
    }

    /**
     * Slice 0 is the used share and slice 1 the remainder, and the two values must add up to
     * exactly 100.
     */
    private static void assertUsedAndLeft(PieChart chart, String used, String left, float usedPercent) {
        assertEquals(Arrays.asList("已用\n" + used + "天", "剩余\n" + left + "天"), chart.getData().getXVals());
        List<Entry> slices = chart.getData().getDataSet().getYVals();
        assertEquals(0, slices.get(0).getXIndex());
        assertEquals(1, slices.get(1).getXIndex());
        // A delta of 0 means an exact match, so a value like 28.57 would fail against 28.
        assertEquals(usedPercent, slices.get(0).getVal(), 0f);
        assertEquals(100 - usedPercent, slices.get(1).getVal(), 0f);
    }

    @Test
    public void cloudStoreShowsATabPerCameraWithUsedAndLeftTime() throws Exception {
        // Two cameras give two tabs below; only the first one is aged.
        CloudStore first = addCamera("MAC-A-" + user.getMobile_phone());
        addCamera("MAC-B-" + user.getMobile_phone());
        // two days of the first camera's 7-day starting plan are used
        server.cameras.get(first.getMac_id()).addTime -= 2 * 24 * 3600 * 1000L;

        // The pager's adapter is set only after the camera list arrives, so the wait checks it for
        // null before counting.
        CloudStoreActivity activity = Robolectric.buildActivity(CloudStoreActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Tab 0 is the first camera added, titled with the name the server stores for it.
        assertEquals(server.cameras.get(first.getMac_id()).name, pager.getAdapter().getPageTitle(0));
        waitFor(() -> chart(activity, 0) != null && chart(activity, 0).getData() != null
                && chart(activity, 1) != null && chart(activity, 1).getData() != null);
        // Two of seven days used is 2/7, or 28.57 percent; the chart is expected to hold exactly
        // 28, leaving 72 for the remainder, with labels of 2.0 used and 5.0 left.
        assertUsedAndLeft(chart(activity, 0), "2.0", "5.0", 28);
        // The second camera keeps all seven days, so its used slice is 0 and its remainder 100.
        assertUsedAndLeft(chart(activity, 1), "0.0", "7.0", 0);

        // the tab's camera goes on to managing its cloud videos
        ((View) chart(activity, 0).getParent()).findViewById(R.id.btn_manag).performClick();
        // The manage click starts another activity; Robolectric records that Intent instead of
        // opening it.
        Intent manage = shadowOf(activity).getNextStartedActivity();
        // The tab's CloudStore travels as a Serializable extra, so only its mac id is compared.
        assertEquals(first.getMac_id(), ((CloudStore) manage.getSerializableExtra("cloudStore")).getMac_id());
    }

    @Test
    public void buyCloudListsOptionsAndOpensThePurchasePageWithCameraAndOption() throws Exception {
        CloudStore camera = addCamera("MAC-" + user.getMobile_phone());
        // The buy screen reads the camera from the same "cloudStore" extra key the store screen
        // sends.
        BuyCloudActivity activity = Robolectric.buildActivity(BuyCloudActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyCloudActivity.class).putExtra("cloudStore", camera)).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        // The server offers three purchase options, and the grid fills asynchronously.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        // The option is read before the click so its jump link and id can be compared with the URL
        // built from it.
        CloudOption option = (CloudOption) grid.getAdapter().getItem(1);
        // No row view is passed; the click is identified by position 1 and id 1.
        grid.performItemClick(null, 1, 1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("URL");
        // The purchase URL is the option's jump link with the mac id and then the option id
        // appended as query parameters.
        assertEquals(option.getJump() + "&mac_id=" + camera.getMac_id() + "&option_id=" + option.getId(), url);
        // Fetching the built URL shows that the server read the mac id back from its query.
        assertTrue(Support.get(url).contains("摄像头 " + camera.getMac_id()));
    }

    @Test
    public void managerCloudDeletesASelectedVideoOnTheServerAndFromTheList() throws Exception {
        CloudStore camera = addCamera("MAC-" + user.getMobile_phone());
        // a camera's cloud videos are made on the server by its screenshots (camera/setcamerashot)
        call("GET", "video/camera/setcamerashot/", "mac_id", camera.getMac_id(), "screen_shot", "http://images.example/uploads/goods/1.png");
        // Two screenshots give two videos, which the screen groups under one item for this camera,
        // as the wait below expects.
        call("GET", "video/camera/setcamerashot/", "mac_id", camera.getMac_id(), "screen_shot", "http://images.example/uploads/goods/2.png");

        ManagerCloudActivity activity = Robolectric.buildActivity(ManagerCloudActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagerCloudActivity.class).putExtra("cloudStore", camera)).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // The adapter is read only once, so if the screen replaced it after loading, the wait
        // below would time out.
        MagCloudAdapter adapter = (MagCloudAdapter) list.getAdapter();
        waitFor(() -> adapter.getCount() == 1 && adapter.getItem(0).getVideo_list().size() == 2);

        // The title bar's right text button switches the list into delete mode, which shows the
        // delete bar.
        activity.getTitleBar().getRightTextButton().performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_del).getVisibility());
        // The first video's id is taken before deleting, so its removal can be checked on the
        // server.
        String id = adapter.getItem(0).getVideo_list().get(0).getId();
        // Selects the first video by clicking the large image on a row freshly built for item 0.
        adapter.getView(0, null, list).findViewById(R.id.img_big).performClick();
        activity.findViewById(R.id.btnDel).performClick();

        // Server video keys are Long while the app holds ids as strings, hence the conversion; the
        // wait covers both the server call and the list update.
        waitFor(() -> !server.videos.containsKey(Long.valueOf(id)) && adapter.getItem(0).getVideo_list().size() == 1);
        assertEquals(1, adapter.getCount());
        // The video left is the other one, not the one deleted.
        assertFalse(id.equals(adapter.getItem(0).getVideo_list().get(0).getId()));
    }
}
