/*
 * Shows an error dialog whose dismissal finishes the calling activity. It does this through one
 * shared instance created on first use. The current error dialog is kept in a field, so a second
 * request while one is showing does nothing.
 */
package com.fenriza.record.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenriza.cloud.R;

public class DialogUtil {
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static DialogUtil dialogUtil;
    private Dialog mDialog;
    private Dialog mCheckPwdDialog;
    /**
     * Non-null only from creation until dismissal. It serves as the guard that blocks a second
     * dialog.
     */
    private Dialog dialogError;
    private AlertDialog.Builder builder;

    private DialogUtil() {

    }

    /**
     * Synchronized on the class, so two threads calling this first cannot create two instances.
     */
    public static synchronized DialogUtil getInstance() {
        if (dialogUtil == null) {
            dialogUtil = new DialogUtil();
        }
        return dialogUtil;
    }

    /**
     * 显示异常确认框
     *
     * @param activity
     */
    public void showErrorAffirmDialog(final Activity activity, String text, int screen_width) {
        // If an error dialog is already showing, the call returns without touching it, and the new
        // text is not shown.
        if (dialogError != null && dialogError.isShowing()) {

        } else {
            LayoutInflater inflater = activity.getLayoutInflater(); // 调用Activity的getLayoutInflater()
            final View view = inflater.inflate(R.layout.dialog_push_close_affirm, null);
            dialogError = new Dialog(activity, R.style.transparent_p20_style);

            dialogError.setContentView(view);// 自定义布局应该在这里添加，要在dialog.show()的前面
            dialogError.getWindow().setGravity(Gravity.CENTER);
            // Width is set in pixels to screen_width before show(). Height comes from the layout
            // and style.
            dialogError.getWindow().getAttributes().width = screen_width;
            dialogError.setCanceledOnTouchOutside(true);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvContent.setText(text);
            // Every way of closing ends in finish() on the activity passed in. That covers the
            // confirm button, the close icon, touching outside and the back key. The closed
            // dialog is let go, so the singleton keeps no finished activity.
            dialogError.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogError = null;
                    activity.finish();
                }
            });
            view.findViewById(R.id.btn_true).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogError.dismiss();
                }
            });
            view.findViewById(R.id.iv_exit_dialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogError.dismiss();
                }
            });
            // Hiding the cancel button leaves only confirm and the close icon, and both dismiss.
            view.findViewById(R.id.btn_false).setVisibility(View.GONE);
            dialogError.show();

        }
    }
}
