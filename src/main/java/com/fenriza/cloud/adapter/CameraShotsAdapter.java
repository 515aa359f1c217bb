/*
 * Shows screenshot addresses as cells whose root view is the ImageView itself, loaded through
 * ImageUtils. Inserting with add(int, String) only changes mList; the list shows the change after
 * reload.
 */
package com.fenriza.cloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.util.ImageUtils;

/**
 * A camera's screenshots as thumbnails, one image address a cell.
 */
public class CameraShotsAdapter extends TListAdapter<String> {

    public CameraShotsAdapter(Context context) {
        super(context);
    }

    /**
     * Inserts one screenshot at position (0 puts it first).
     */
    public void add(int position, String uri) {
        // position must lie in 0..count; List.add throws IndexOutOfBoundsException otherwise.
        mList.add(position, uri);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root is cast to ImageView below, so the layout's root must be one.
            convertView = View.inflate(mContext.get(), R.layout.adapter_camera_shots, null);
        }
        // The default image shows while loading, for an empty address and on failure.
        ImageUtils.displayImage(getItem(position), (ImageView) convertView, ImageUtils.ImageOptions(R.drawable.default_img));
        return convertView;
    }
}
