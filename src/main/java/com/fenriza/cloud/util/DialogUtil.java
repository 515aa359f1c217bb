/*
 * Shared helper that shows one prompt dialog (mDialog), one loading dialog and one loading popup
 * at a time, each kept in its own field. Every show method first dismisses the previous one of its
 * kind, then builds a transparent-styled Dialog from a layout, places its window and wires its
 * buttons. The report and alert dialogs dismiss themselves before notifying the DialogListener on
 * OK, while the store dialog notifies it whenever it closes. Back-key cancels go through
 * mOnCancel, so the fields never keep a closed dialog. The listener's callBack is always given
 * null.
 */
package com.fenriza.cloud.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.widget.MyPopupwindow;
import com.fenriza.record.utils.ScreenSizeUtil;

/**
 * 用于显示弹窗的工具类
 */
public class DialogUtil {

    /**
     * Created lazily on first use. getInstance is synchronized, so concurrent first calls still
     * end up with a single instance.
     */
    private static DialogUtil dialogUtil;
    /**
     * The prompt from showReportDialog, showAlertDialog or showStoreReqDialog. Each replaces the
     * last, and the field is null once the prompt is dismissed or cancelled.
     */
    private Dialog mDialog;
    /**
     * Popup indicator kept apart from mLoadingDialog, so the two can be shown and dismissed
     * independently.
     */
    private PopupWindow mLoadingPop;

    private DialogUtil() {
    }

    public static synchronized DialogUtil getInstance() {
        if (dialogUtil == null) {
            dialogUtil = new DialogUtil();
        }
        return dialogUtil;
    }


    /**
     * The back key cancels a dialog without disMissDialog, so this drops the reference then, and
     * the shared instance no longer holds the closed dialog and its activity.
     */
    private final DialogInterface.OnCancelListener mOnCancel = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // The identity check leaves a field alone when an older dialog is cancelled, so a
            // newer dialog stored there is kept.
            if (dialog == mDialog) mDialog = null;
            if (dialog == mLoadingDialog) mLoadingDialog = null;
        }
    };

    /**
     * 关闭弹窗
     */
    public void disMissDialog() {
        // The reference is cleared only when the dialog was still showing. A dialog the back key
        // cancelled is dropped by mOnCancel.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Kept apart from mDialog, so opening or closing a prompt does not touch the spinner, and the
     * reverse.
     */
    Dialog mLoadingDialog;

    public void disMissLoadingDialog() {
        // As in disMissDialog, the reference is cleared only while the dialog is still showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * 显示举报弹窗
     */
    public void showReportDialog(final Activity activity, final DialogListener listener) {
        // Closes any prompt still open, so only one is on screen.
        disMissDialog();
        mDialog = new Dialog(activity, R.style.dialog_transparent_style);
        mDialog.setContentView(R.layout.dialog_report);
        mDialog.setOnCancelListener(mOnCancel);
        mDialog.getWindow().setGravity(Gravity.TOP);
        // The width is the screen width less 77.4 dp, and y moves the top-gravity window 40 dp
        // down.
        mDialog.getWindow().getAttributes().width = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(77.4f); // 获取当前屏幕的宽度
        mDialog.getWindow().getAttributes().y = ScreenUtil.dp2px(40);

        final EditText etContent = (EditText) mDialog.findViewById(R.id.etContent);
        final Button btnOK = (Button) mDialog.findViewById(R.id.btnOK);
        final Button btnCancel = (Button) mDialog.findViewById(R.id.btnCancel);
        etContent.setHint("请您输入举报原因，我们会尽快审核，谢谢。");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissDialog();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means a listener that opens another prompt through this
                // instance does not have it closed straight after.
                disMissDialog();
                if (listener != null) {
                    // The callback carries no data; it only signals that OK was pressed.
                    listener.callBack(null);
                }

            }
        });
        mDialog.show();
    }

    public void showAlertDialog(final Activity activity, final String alertContent, final DialogListener listener) {
        disMissDialog();
        mDialog = new Dialog(activity, R.style.dialog_transparent_style);
        mDialog.setContentView(R.layout.dialog_del);
        mDialog.setOnCancelListener(mOnCancel);
        mDialog.getWindow().setGravity(Gravity.TOP);
        mDialog.getWindow().getAttributes().width = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(77.4f); // 获取当前屏幕的宽度
        mDialog.getWindow().getAttributes().y = ScreenUtil.dp2px(40);
        final Button btnOK = (Button) mDialog.findViewById(R.id.btnOK);
        final Button btnCancel = (Button) mDialog.findViewById(R.id.btnCancel);
        final TextView textView = (TextView) mDialog.findViewById(R.id.etContent);
        textView.setText(alertContent);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissDialog();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissDialog();
                if (listener != null) {
                    listener.callBack(null);
                }
            }
        });
        mDialog.show();
    }

    public void showStoreReqDialog(final Activity activity, final String alertContent, final DialogListener listener) {
        disMissDialog();
        mDialog = new Dialog(activity, R.style.dialog_transparent_style);
        mDialog.setContentView(R.layout.dialog_store);
        mDialog.setOnCancelListener(mOnCancel);
        mDialog.getWindow().setGravity(Gravity.TOP);
        mDialog.getWindow().getAttributes().width = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(77.4f); // 获取当前屏幕的宽度
        // Sits 100 dp from the top, lower than the 40 dp of the other prompts.
        mDialog.getWindow().getAttributes().y = ScreenUtil.dp2px(100);
        final Button btnOK = (Button) mDialog.findViewById(R.id.btnOK);
        final TextView textView = (TextView) mDialog.findViewById(R.id.etContent);
        textView.setText(alertContent);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissDialog();
            }
        });
        // This runs on any close: the OK button, replacement by another show call, or a back-key
        // cancel, since a cancelled dialog is also dismissed.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.callBack(null);
                }
            }
        });
        mDialog.show();
    }

    /**
     * 显示加载弹框
     */
    public void showLoadingDialog(final Activity activity) {
        disMissLoadingDialog();
        mLoadingDialog = new Dialog(activity, R.style.dialog_transparent_style);
        mLoadingDialog.setContentView(R.layout.dialog_loading);
        // A back-key cancel clears mLoadingDialog through mOnCancel.
        mLoadingDialog.setOnCancelListener(mOnCancel);
        mLoadingDialog.getWindow().setGravity(Gravity.CENTER);
        // Only outside touches are blocked; the back key can still cancel.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    public void showLoadingPop(Activity activity) {
        dismissPopLoading();
        // The popup is a 110 dp square built from the same loading layout.
        mLoadingPop = new MyPopupwindow(activity, R.layout.dialog_loading, 0, ScreenSizeUtil.dp2px(110), ScreenSizeUtil.dp2px(110));
        // The activity's content root is used as the anchor, so the activity must already have its
        // content view set.
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        mLoadingPop.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    public void dismissPopLoading() {
        if (mLoadingPop != null && mLoadingPop.isShowing()) {
            mLoadingPop.dismiss();
            mLoadingPop = null;
        }
    }

    /**
     * Generic in T, but this class uses it raw and always passes null.
     */
    public interface DialogListener<T> {
        void callBack(T data);
    }


}
