/*
 * Builds the my-store screen. initView looks up the shop, visit, money, verification and tool
 * views. registerListener then makes this activity the click listener for the share button, both
 * verification rows and all seven tool icons. In onClick, iv_video_record starts
 * LocalWorksActivity and iv_video_manage starts ManagerVideoActivity, and the other eight
 * registered controls answer with a coming-soon toast. A Handler is created with this activity as
 * its callback, but handleMessage returns false, so this callback consumes no message.
 */
package com.fenriza.cloud.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.cloud.widget.UrlImageView;
import com.fenriza.record.activity.LocalWorksActivity;
import com.fenriza.record.activity.ManagerVideoActivity;

public class MyStoreActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    private UrlImageView iv_shop_logo;
    private TextView tv_shop_name;
    private TextView tv_shop_type;
    private Button btn_share;

    private TextView tv_total_visit_num;
    private TextView tv_today_visit_num;

    private TextView tv_total_money;
    private TextView tv_today_money;

    private LinearLayout ll_real_name_verify;
    private LinearLayout zdk_verify;

    private ImageView iv_video_manage;//视频管理
    private ImageView iv_video_record;//视频录制
    private ImageView iv_publish;//发布
    private ImageView iv_order_list;//订单列表
    private ImageView iv_published;//已发布
    private ImageView iv_shop_comment;//商店评论
    private ImageView iv_shop_info;//商店信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store);
        // initView must run before registerListener, which calls setOnClickListener on the fields
        // that initView fills. Reversing the two calls would throw a NullPointerException.
        initView();
        setTitle(getString(R.string.my_store));

        // The handler is created on the main thread inside onCreate, so any message sent to it
        // would be dispatched on that thread.
        mHandler = new Handler(this);
        initData();
        registerListener();
    }

    private void initView(){
        //店铺信息
        iv_shop_logo = (UrlImageView)this.findViewById(R.id.iv_shop_logo);
        tv_shop_name = (TextView)this.findViewById(R.id.tv_shop_name);
        tv_shop_type = (TextView)this.findViewById(R.id.tv_shop_type);
        btn_share = (Button)this.findViewById(R.id.btn_share);

        //访问统计
        tv_total_visit_num = (TextView)this.findViewById(R.id.tv_total_visit_num);
        tv_today_visit_num = (TextView)this.findViewById(R.id.tv_today_visit_num);

        //财务统计
        tv_total_money = (TextView)this.findViewById(R.id.tv_total_money);
        tv_today_money = (TextView)this.findViewById(R.id.tv_today_money);

        // The two verification rows are LinearLayouts, so the whole row is clickable rather than a
        // single child view.
        ll_real_name_verify = (LinearLayout)this.findViewById(R.id.ll_real_name_verify);
        zdk_verify = (LinearLayout)this.findViewById(R.id.zdk_verify);
        iv_video_manage = (ImageView)this.findViewById(R.id.iv_video_manage);
        iv_video_record = (ImageView)this.findViewById(R.id.iv_video_record);
        iv_publish = (ImageView)this.findViewById(R.id.iv_publish);
        iv_order_list = (ImageView)this.findViewById(R.id.iv_order_list);
        iv_published = (ImageView)this.findViewById(R.id.iv_published);
        iv_shop_comment = (ImageView)this.findViewById(R.id.iv_shop_comment);
        iv_shop_info = (ImageView)this.findViewById(R.id.iv_shop_info);
    }


    private Handler mHandler;

    private void initData() {

    }

    private void registerListener(){
        //店铺信息
        btn_share.setOnClickListener(this);

        iv_video_manage.setOnClickListener(this);
        iv_video_record.setOnClickListener(this);
        iv_publish.setOnClickListener(this);
        iv_order_list.setOnClickListener(this);
        iv_published.setOnClickListener(this);
        iv_shop_comment.setOnClickListener(this);
        iv_shop_info.setOnClickListener(this);
        ll_real_name_verify.setOnClickListener(this);
        zdk_verify.setOnClickListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false tells the Handler that the callback did not handle the message, so
        // dispatch falls through to the Handler's own handleMessage.
        return false;
    }


    @Override
    public void onClick(View view) {
        // The cases from btn_share to iv_shop_info have no break between them, so they all fall
        // through to one shared toast saying the feature is in development. Only the two video
        // icons start activities.
        switch (view.getId()) {
            case R.id.btn_share://分享
            case R.id.ll_real_name_verify://实名认证
            case R.id.zdk_verify://芝点客认证

            case R.id.iv_publish://发布
            case R.id.iv_order_list://订单列表
            case R.id.iv_published://已发布
            case R.id.iv_shop_comment://商店评论
            case R.id.iv_shop_info://商店信息
                toast("正在开发，敬请期待");
            break;
            case R.id.iv_video_manage:
                // Both video icons start their screen with an explicit intent that carries no
                // extras, and this screen is not finished.
                startActivity( new Intent( this , ManagerVideoActivity.class ));
            break;
            case  R.id.iv_video_record:
                startActivity( new Intent( this , LocalWorksActivity.class ));
            break;
        }
    }
}
