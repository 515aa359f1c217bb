/*
 * Extends BottomBaseDialog with five share icons; a tap passes the stored title, text, image URL
 * and link to ShareSDKUtil.shareTo for the matching platform, with the stored listener, then
 * closes the dialog. Content and listener are set only by the six-argument constructor, so dialogs
 * built with the other two constructors share null values. onCreateView inflates the layout and
 * gives every icon the same click listener, which picks the platform from the clicked view's id.
 */
package com.fenriza.cloud.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fenriza.cloud.R;
import com.fenriza.cloud.plat.ShareSDKUtil;

public class ShareDialog extends BottomBaseDialog{

    private String targetUrl;
    private String title;
    private String explain;
    private String imageUrl;
    private ShareSDKUtil.PlatShareListener listener;

    public ShareDialog(Context context, View animateView) {
        super(context, animateView);
    }

    public ShareDialog(Context context) {
        super(context);
    }

    /**
     * Fields are assigned after this(context) returns, so they are still null during the base
     * constructor.
     */
    public ShareDialog(Context context, String title, String explain, String imageUrl, String targetUrl, ShareSDKUtil.PlatShareListener listener) {
        this(context);
        this.title = title;
        this.explain = explain;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.listener = listener;
    }

    @Override
    protected void animateEnd() {

    }

    @Override
    public View onCreateView() {
        View view = View.inflate(context, R.layout.dialog_share, null);
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null for any view id not in the switch, which makes the click a no-op.
                String platform_name = null;
                switch (v.getId()) {
                    case R.id.ivShareWechatFriend:
                        // This id selects the moments platform, while ivShareWechat selects
                        // Wechat.
                        platform_name = WechatMoments.NAME;
                        break;
                    case R.id.ivShareWechat:
                        platform_name = Wechat.NAME;
                        break;
                    case R.id.ivShareQQ:
                        platform_name =QQ.NAME;
                        break;
                    case R.id.ivShareQQZone:
                        platform_name = QZone.NAME;
                        break;
                    case R.id.ivShareWeibo:
                        // Weibo takes the link inside the text instead of as a separate URL
                        platform_name = SinaWeibo.NAME;
                        // The link is joined to the text with no separator, so explain "Hi" and
                        // targetUrl "x" give the text "Hix", and the URL argument is empty.
                        ShareSDKUtil.shareTo(title,explain+ targetUrl, imageUrl, "", platform_name, listener);
                        dismiss();
                        // Returning here keeps the generic share below from sending a second share
                        // for Weibo.
                        return;
                }
                // The dialog closes only after a share call has been made; unknown ids leave it
                // open.
                if (platform_name != null) {
                    ShareSDKUtil.shareTo(title, explain, imageUrl, targetUrl, platform_name, listener);
                    dismiss();
                }
            }
        };
        ImageView ivShareQQ = (ImageView) view.findViewById(R.id.ivShareQQ);
        ImageView ivShareQQZone = (ImageView) view.findViewById(R.id.ivShareQQZone);
        ImageView ivShareWechat = (ImageView) view.findViewById(R.id.ivShareWechat);
        ImageView ivShareWechatFriend = (ImageView) view.findViewById(R.id.ivShareWechatFriend);
        ImageView ivShareWeibo = (ImageView) view.findViewById(R.id.ivShareWeibo);
        ivShareQQ.setOnClickListener(onClickListener);
        ivShareQQZone.setOnClickListener(onClickListener);
        ivShareWechat.setOnClickListener(onClickListener);
        ivShareWechatFriend.setOnClickListener(onClickListener);
        ivShareWeibo.setOnClickListener(onClickListener);
        return view;
    }

    @Override
    public void init() {

    }

    @Override
    public void setUiBeforShow() {

    }
}
