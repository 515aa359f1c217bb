/*
 * A settings-style row inflated into a RelativeLayout: left icon, main text, optional centre text,
 * a right-side point image and a divider line. Everything is set up once from XML attributes in
 * init. After that, only the centre text can be read or changed. When an itemHeight attribute is
 * given, the row fixes its own height, and the setLayoutParams override re-applies it to any
 * params assigned later, including by the parent.
 */
package com.fenriza.cloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.util.ScreenUtil;

public class IconTextItem extends RelativeLayout {

    ImageView mIconView;
    ImageView mImgPoint;
    TextView mTextView, mTextViewCenter;
    /**
     * mRoot is what inflate returns with attachToRoot true, which is this item itself; mLine is
     * the divider that the itemLineVisible attribute toggles.
     */
    View mRoot, mLine;
    /** Row height from the itemHeight attribute in px, 0 when not given. */
    int mHeight;

    public IconTextItem(Context context) {
        super(context);
        init(context, null, 0);
    }

    public IconTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public IconTextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context ctx, AttributeSet attrs, int defStyle) {
        mRoot = LayoutInflater.from(ctx).inflate(R.layout.view_icon_text_item, this, true);
        mIconView = (ImageView) findViewById(R.id.imageView);
        mImgPoint = (ImageView) findViewById(R.id.img_point);
        mTextView = (TextView) findViewById(R.id.textView);
        mTextViewCenter = (TextView) findViewById(R.id.textView1);
        mLine = findViewById(R.id.line);
        
        // Update defaults with them
        if (attrs != null) {
            // An exception is printed, and any remaining attributes are skipped; the views keep
            // their layout-file state.
            try {
                TypedArray typedArray =
                        getContext().obtainStyledAttributes(attrs, R.styleable.IconTextItem, defStyle, 0);
                // itemIconVisible false hides the icon. The main text then gets new layout params:
                // full width, 24dp left margin, vertically centered. This replaces its params from
                // the layout file.
                boolean visible = typedArray.getBoolean(R.styleable.IconTextItem_itemIconVisible, true);
                if (!visible) {
                    mIconView.setVisibility(View.GONE);
                    // Inside this RelativeLayout subclass the bare name LayoutParams resolves to
                    // RelativeLayout.LayoutParams, so addRule is available.
                    RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = ScreenUtil.dp2px(24);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    mTextView.setLayoutParams(lp);
                }
                // The icon resource is set even when the icon is hidden; without the attribute it
                // is the platform lock drawable.
                int icon = typedArray.getResourceId(R.styleable.IconTextItem_itemIcon, android.R.drawable.ic_lock_lock);
                mIconView.setImageResource(icon);
                String txt = typedArray.getString(R.styleable.IconTextItem_itemText);
                // A missing or empty attribute keeps the main text from the layout file.
                if(!TextUtils.isEmpty(txt)) {
                    mTextView.setText(txt);
                }

                // Center text color and text are read only when itemCenterVisible is true.
                boolean center_visible = typedArray.getBoolean(R.styleable.IconTextItem_itemCenterVisible, false);
                if(center_visible){
                    mTextViewCenter.setVisibility(VISIBLE);
                    // Without the attribute, the colour falls back to the color_5 resource.
                    int color = typedArray.getColor(R.styleable.IconTextItem_itemCenterTextColor, getResources().getColor(R.color.color_5));
                    mTextViewCenter.setTextColor(color);
                    txt = typedArray.getString(R.styleable.IconTextItem_itemCenterText);
                    if(!TextUtils.isEmpty(txt)) {
                        mTextViewCenter.setText(txt);
                    }
                }
                // The divider shows unless itemLineVisible is explicitly false.
                mLine.setVisibility(typedArray.getBoolean(R.styleable.IconTextItem_itemLineVisible, true)? View.VISIBLE : View.GONE);
                //dp
                int height = typedArray.getInt(R.styleable.IconTextItem_itemHeight, 0);
                if (height>0) {
                    mHeight = ScreenUtil.dp2px(height);
                    // This call goes through the override below; mHeight is already set, so the
                    // override writes the same value.
                    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
                }

                boolean rightIco_visible = typedArray.getBoolean(R.styleable.IconTextItem_itemRightIconVisible, true);
                // INVISIBLE rather than GONE still reserves the image's space in the layout.
                mImgPoint.setVisibility(rightIco_visible? View.VISIBLE : View.INVISIBLE);
                typedArray.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The parent sets its own params once the row is inflated; the itemHeight attribute still wins.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Mutates the passed params object itself; for example, with itemHeight 48 its height
        // becomes dp2px(48), whatever the caller asked for.
        if (mHeight > 0) {
            params.height = mHeight;
        }
        super.setLayoutParams(params);
    }

    public String getTextCenter() {
        // TextView.getText never returns null here, so an empty centre text gives "".
        return mTextViewCenter.getText().toString();
    }

    /**
     * Sets the text even when the centre view was left hidden because itemCenterVisible was not
     * true.
     */
    public void setTextViewCenter(String s) {
        mTextViewCenter.setText(s);
    }


}
