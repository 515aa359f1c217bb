package com.fenriza.cloud.cloudmsg;

import static com.fenriza.cloud.cloudmsg.Support.call;
import static com.fenriza.cloud.cloudmsg.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.adapter.MagCloudAdapter;
import com.fenriza.cloud.domain.CloudStore;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.ui.activity.usercenter.cloud.ManagerCloudActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Jobs 16 to 18: cloud store, buying storage, managing cloud videos, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageJobsTest {
    private StubServer server;
    private User user;

    @Before
    public void setUp() throws Exception {
        server = StubServer.ensureStarted();
        user = Support.login(Support.newPhone());
    }

    private CloudStore addCamera(String mac) throws Exception {
        call("video/camera/add/", "id", String.valueOf(user.getId()), "mac_id", mac);
        CloudStore camera = new CloudStore();
        camera.setMac_id(mac);
        return camera;
    }

    @Test
    public void managerCloudDeletesASelectedVideoOnTheServerAndFromTheList() throws Exception {
        CloudStore camera = addCamera("MAC-" + user.getMobile_phone());
        // a camera's cloud videos are made on the server by its screenshots (camera/setcamerashot)
        call("video/camera/setcamerashot/", "mac_id", camera.getMac_id(), "screen_shot", "http://images.example/uploads/goods/1.png");
        call("video/camera/setcamerashot/", "mac_id", camera.getMac_id(), "screen_shot", "http://images.example/uploads/goods/2.png");

        ManagerCloudActivity activity = Robolectric.buildActivity(ManagerCloudActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagerCloudActivity.class).putExtra("cloudStore", camera)).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        MagCloudAdapter adapter = (MagCloudAdapter) list.getAdapter();
        waitFor(() -> adapter.getCount() == 1 && adapter.getItem(0).getVideo_list().size() == 2);

        activity.getTitleBar().getRightTextButton().performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_del).getVisibility());
        String id = adapter.getItem(0).getVideo_list().get(0).getId();
        adapter.getView(0, null, list).findViewById(R.id.img_big).performClick();
        activity.findViewById(R.id.btnDel).performClick();

        waitFor(() -> !server.videos.containsKey(Long.valueOf(id)) && adapter.getItem(0).getVideo_list().size() == 1);
        assertEquals(1, adapter.getCount());
        assertFalse(id.equals(adapter.getItem(0).getVideo_list().get(0).getId()));
    }
}
