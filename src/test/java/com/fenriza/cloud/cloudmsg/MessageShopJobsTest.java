/*
 * Exercises pushed messages, the store request form and the my-store screen in Robolectric,
 * against StubServer. Messages enter as JPush broadcasts delivered to the app's own receiver. They
 * are then checked in the database and on the list and detail screens, whose rows the test builds
 * itself through row(). The store form is filled through type() and its buttons, with the
 * verification code read back from the server and the logo supplied by answering the picker intent
 * with a file the test writes. Activity launches are checked through the Intents Robolectric
 * records, and feedback through the latest toast.
 */
package com.fenriza.cloud.cloudmsg;

import static com.fenriza.cloud.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.Support;
import com.fenriza.cloud.db.DB;
import com.fenriza.cloud.domain.Message;
import com.fenriza.cloud.domain.User;
import com.fenriza.cloud.ui.activity.HtmlActivity;
import com.fenriza.cloud.ui.activity.home.MessageActivity;
import com.fenriza.cloud.ui.activity.home.MyStoreActivity;
import com.fenriza.cloud.ui.activity.home.RequestStoreActivity;
import com.fenriza.cloud.ui.activity.message.MessageViewActivity;
import com.fenriza.record.activity.LocalWorksActivity;
import com.fenriza.record.activity.ManagerVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;

import stubserver.StubServer;

/** Jobs 19 to 21: pushed messages, requesting a store, my store. */
@RunWith(RobolectricTestRunner.class)
public class MessageShopJobsTest {
    /**
     * Server that holds the verification codes, uploaded files and stored shop requests the tests
     * check.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.ensureStarted();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Sends the broadcast JPush uses for a custom message: the type name as title, the text as
     * message, and a JSON extras string with msgTypeId and an optional target link.
     */
    private static void push(String type, String text, String extras) {
        // setPackage limits the broadcast to this app's receivers.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, type).putExtra(JPushInterface.EXTRA_MESSAGE, text).putExtra(JPushInterface.EXTRA_EXTRA, extras);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Robolectric runs broadcast receivers on the main looper, so idling it stores the message
        // before push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view of a list's position, made and bound as the list would. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding a holder directly gives a bound, clickable row whatever rows the
        // list itself has laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void pushedMessagesAreStoredListedByTypeAndOpened() throws Exception {
        // Clears stored messages so the counts below include only this test's pushes.
        DB.deleteAll(Message.class);
        String link = "http://shop.example/index.php/video/cloud/buy.html?from=app";
        push("系统消息", "摄像头已离线", "{\"msgTypeId\":1}");
        push("系统消息", "云存储即将到期", "{\"msgTypeId\":1,\"target\":\"" + link + "\"}");
        push("订单消息", "订单已发货", "{\"msgTypeId\":2}");
        // Each push is stored as its own row, giving three rows across two types.
        assertEquals(3, DB.findAll(Message.class).size());

        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list shows one row per message type, so three messages of two types make two rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A push of a new, third type after the screen is open does not appear until onRefresh
        // reloads the list.
        push("活动消息", "新品上架", "{\"msgTypeId\":3}");
        activity.onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // Row order is not fixed by the test, so the system-type row is found by its title text.
        int system = -1;
        for (int i = 0; i < 3; i++)
            if ("系统消息".equals(((TextView) row(list, i).findViewById(R.id.txt_title)).getText().toString())) system = i;
        row(list, system).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageViewActivity.class.getName(), open.getComponent().getClassName());

        // The detail screen is built from the recorded Intent, so it gets exactly the extras the
        // list row sent.
        MessageViewActivity view = Robolectric.buildActivity(MessageViewActivity.class, open).setup().get();
        RecyclerView messages = view.findViewById(R.id.recyclerView);
        // Only the two messages of the clicked type are listed.
        assertEquals(2, messages.getAdapter().getItemCount());
        // Only a message pushed with a target shows its target link; the loop clicks whichever row
        // does, without depending on row order.
        for (int i = 0; i < 2; i++) {
            View target = row(messages, i).findViewById(R.id.txt_target);
            if (target.getVisibility() == View.VISIBLE) target.performClick();
        }
        // If no target link was visible, nothing was started and this Intent is null.
        Intent page = shadowOf(view).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        // The target from the extras JSON is passed through unchanged as the page URL.
        assertEquals(link, page.getStringExtra("URL"));
    }

    /** Fills the form but the store name, with the code the server sends for opening a shop. */
    private RequestStoreActivity openStoreForm(User user) throws Exception {
        RequestStoreActivity activity = Robolectric.buildActivity(RequestStoreActivity.class).setup().get();
        type(activity, R.id.et_phone_number, user.getMobile_phone());
        // The code button asks the server to send a code for this phone; the server keeps the last
        // code per phone, which the test reads back.
        activity.findViewById(R.id.btn_get_verify).performClick();
        // The code request runs asynchronously, so the test waits until the server has a code for
        // this phone.
        waitFor(() -> server.lastCode(user.getMobile_phone()) != null);
        type(activity, R.id.et_verify_code, server.lastCode(user.getMobile_phone()));
        type(activity, R.id.et_ali_account, "shop@example.com");
        return activity;
    }

    @Test
    public void storeRequestWithLogoAndCodeReachesServer() throws Exception {
        User user = Support.login(Support.newPhone());
        RequestStoreActivity activity = openStoreForm(user);

        // the logo: from the gallery (second row of the sheet), picked into the file the screen names
        activity.findViewById(R.id.iv_store_logo).performClick();
        // The logo click shows a sheet dialog; its option list is found by searching the dialog's
        // view tree, since no list id is known here.
        ListView sheet = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        sheet.performItemClick(null, 1, 1);
        // The gallery choice starts an activity for a result, which Robolectric records instead of
        // opening a picker.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picker Intent names the file the picked image is to be written to.
        Uri output = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a 16 by 16 PNG to that path itself, doing the picker's job.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", new File(output.getPath()));
        // The result Intent is empty, so the screen has to take the image from the output file
        // rather than from the result data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        // The upload runs asynchronously after the result; the success toast marks it as finished.
        waitFor(() -> "上传店铺Logo成功!".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.btn_submit_req).performClick();
        // A missing store name is refused at once with a toast, before any request is sent.
        assertEquals("店铺名称不能为空", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_store_name, "绿茶小铺");
        activity.findViewById(R.id.btn_submit_req).performClick();
        // The server keys stored shop requests by user id.
        waitFor(() -> server.stores.containsKey(user.getId()));
        StubServer.Store store = server.stores.get(user.getId());
        assertEquals("绿茶小铺", store.name);
        // The logo field holds the URL of the uploaded file, which the server resolves to the
        // stored bytes.
        assertNotNull(server.file(store.logo));
    }

    @Test
    public void storeRequestWithoutLogoStopsAtItsToast() throws Exception {
        User user = Support.login(Support.newPhone());
        RequestStoreActivity activity = openStoreForm(user);
        type(activity, R.id.et_store_name, "绿茶小铺");

        activity.findViewById(R.id.btn_submit_req).performClick();
        // With no logo uploaded, submitting is refused with the logo toast.
        assertEquals("店铺需要一个LOGO", ShadowToast.getTextOfLatestToast());
        // Runs the main looper for about half a second, ten rounds of 50 ms, so that a request
        // sent despite the toast would have time to reach the server before the check.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(server.stores.containsKey(user.getId()));
    }

    @Test
    public void myStoreButtonsOpenTheirScreens() throws Exception {
        // The user is logged in before the screen opens.
        Support.login(Support.newPhone());
        MyStoreActivity activity = Robolectric.buildActivity(MyStoreActivity.class).setup().get();

        // Each button's Intent is checked by target class, then the target screen is built from it
        // to show that it starts with what the button passed.
        activity.findViewById(R.id.iv_video_manage).performClick();
        Intent manage = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManagerVideoActivity.class.getName(), manage.getComponent().getClassName());
        Robolectric.buildActivity(ManagerVideoActivity.class, manage).setup();

        activity.findViewById(R.id.iv_video_record).performClick();
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalWorksActivity.class.getName(), record.getComponent().getClassName());
        Robolectric.buildActivity(LocalWorksActivity.class, record).setup();

        activity.findViewById(R.id.iv_order_list).performClick();
        assertEquals("正在开发，敬请期待", ShadowToast.getTextOfLatestToast());
        // The order list button only shows a toast, so no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Depth-first search that checks the view itself first, then its children in order, and
     * returns the first ListView found, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
