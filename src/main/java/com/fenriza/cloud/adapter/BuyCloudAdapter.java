/*
 * Turns a list of CloudOption into ListView cells. The constructor passes the list to
 * TListAdapter's add, which keeps it in mList. getView reads each row's option back through
 * getItem and writes four texts into a recycled or newly inflated cell.
 */
package com.fenriza.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenriza.cloud.R;
import com.fenriza.cloud.domain.CloudOption;

import java.util.List;

/**
 * One cell per storage purchase option: its name, size and days, price and description.
 */
public class BuyCloudAdapter extends TListAdapter<CloudOption> {

    public BuyCloudAdapter(Context ctx, List<CloudOption> list) {
        // add skips a null list, so a null argument leaves the adapter empty.
        super(ctx);
        add(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no cell to reuse, one is inflated, its four TextViews are looked up once and kept
        // in the tag, so recycled cells skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext.get()).inflate(R.layout.adapter_buy_cloud, parent, false);
            holder.mName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.mSize = (TextView) convertView.findViewById(R.id.txt_size);
            holder.mPrice = (TextView) convertView.findViewById(R.id.txt_price);
            holder.mDesc = (TextView) convertView.findViewById(R.id.txt_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CloudOption option = getItem(position);
        holder.mName.setText(option.getName());
        // Fields are joined as they come: space_size "50" and days "30" give "50G / 30天", and a
        // null field prints as "null".
        holder.mSize.setText(option.getSpace_size() + "G / " + option.getDays() + "天");
        holder.mPrice.setText("￥" + option.getPrice());
        holder.mDesc.setText(option.getDesc());
        return convertView;
    }

    public class ViewHolder {
        public TextView mName;
        public TextView mSize;
        public TextView mPrice;
        public TextView mDesc;
    }
}
