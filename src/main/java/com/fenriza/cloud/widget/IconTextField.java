/*
 * A compound text field that inflates an icon, an EditText and a right-side button from one layout
 * into this FrameLayout. A text watcher shows the right button only while the field holds text.
 * Clicking the button goes to the registered listener, or clears the text when no listener is set.
 * Optional XML attributes set the icon, hint, text colour and password input. The maximum length
 * is enforced by an input filter, while the minimum is only stored for callers to read.
 */
package com.fenriza.cloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.fenriza.cloud.R;

public class IconTextField extends FrameLayout {

    /**
     * Callback for the right button; once it is set, it replaces the default clear-text action.
     */
    public interface IconTextFieldListener{
        void onRightButtonClick(IconTextField textField);
    }

    EditText mEditView;
    ImageView mIconView;
    ImageButton mRightButton;
    View mRoot;
    IconTextFieldListener mListener;
    /**
     * Last value given to setMaxLength; it stays 0, with no filter installed, until that call.
     */
    int mMaxLength;
    /**
     * Only stored and returned; nothing here checks the text against it.
     */
    int mMinLength;

    /**
     * Applied to the EditText only when attributes are given: it is the default for getColor and
     * is then overwritten by the attribute's value.
     */
    int mTextColor = Color.DKGRAY;

    public IconTextField(Context context) {
        super(context);
        mMinLength = 0;
        init(context, null, 0);
    }

    public IconTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMinLength = 0;
        init(context, attrs, 0);
    }

    public IconTextField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMinLength = 0;
        init(context, attrs, defStyle);
    }

    private void init(Context ctx, AttributeSet attrs, int defStyle) {
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below search them.
        mRoot = LayoutInflater.from(ctx).inflate(R.layout.view_icon_text_field, this, true);
        mIconView = (ImageView) findViewById(R.id.imageView);
        mRightButton = (ImageButton) findViewById(R.id.imageButton);
        mEditView = (EditText) findViewById(R.id.editText);

        // mListener is checked on each click, so a listener set after construction takes effect at
        // once.
        mRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightButtonClick(IconTextField.this);
                } else {
                    onRightButtonClick();
                }
            }
        });
        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including setText and the clear action, so the button's
                // visibility always follows whether the text is empty.
                onEditChange();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Update defaults with them
        if (attrs != null) {
            // An exception here is printed, and any attributes after the failing one are not
            // applied.
            try {
                // defStyle is passed as the default style attribute, and 0 as the default style
                // resource.
                TypedArray typedArray =
                        getContext().obtainStyledAttributes(attrs, R.styleable.IconTextField, defStyle, 0);
                // The icon defaults to the lock icon.
                int icon = typedArray.getResourceId(R.styleable.IconTextField_fieldIcon, android.R.drawable.ic_lock_lock);
                mIconView.setImageResource(icon);
                String placeholder = typedArray.getString(R.styleable.IconTextField_fieldHint);
                if (placeholder != null) {
                    mEditView.setHint(placeholder);
                }
                mTextColor = typedArray.getColor(R.styleable.IconTextField_fieldTextColor, mTextColor);
                mEditView.setTextColor(mTextColor);
                // Only true changes the input type; false leaves whatever the layout file set.
                boolean isPwd = typedArray.getBoolean(R.styleable.IconTextField_fieldPassword, false);
                if (isPwd) {
                    mEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                typedArray.recycle();
                // Sets the starting visibility only when attributes are given; otherwise the
                // button keeps its layout visibility until the first text change.
                mRightButton.setVisibility(mEditView.length() == 0 ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setEditInputType(int type) {
        mEditView.setInputType(type);
    }

    private void onEditChange() {
        boolean hasText = mEditView.length() > 0;
        mRightButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
    }

    private void onRightButtonClick() {
        // Null text empties the field, and the watcher then hides the button.
        mEditView.setText(null);
    }

    public void setText(CharSequence s) {
        mEditView.setText(s);
    }

    public String getText() {
        // EditText.getText returns an Editable, so an empty field gives "" rather than null.
        return mEditView.getText().toString();
    }

    public int length() {
        return mEditView.length();
    }

    public void setMaxLength(int val) {
        mMaxLength = val;
        // Replaces every filter on the EditText with this single LengthFilter, so filters set
        // elsewhere earlier are dropped; for example, setMaxLength(11) blocks typing past 11
        // characters.
        mEditView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(val)});
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public void setMinLength(int val) {
        mMinLength = val;
    }

    public int getMinLength() {
        return mMinLength;
    }

    /**
     * Changes made straight on the returned EditText still trigger the watcher that shows or hides
     * the right button.
     */
    public EditText getEdit() { return mEditView; }

    public ImageView getIconView() { return mIconView; }

    public ImageButton getRightButton() { return mRightButton; }

    public void setPlaceholder(String txt) {
        mEditView.setHint(txt);
    }

    public void setListener(IconTextFieldListener l) {
        this.mListener = l;
    }
}
