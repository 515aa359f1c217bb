package com.fenriza.cloud.util;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.fenriza.cloud.R;

public class ViewUtils {

    /**
     * The view must have a ViewGroup parent. The wrapper takes the view's place among the parent's
     * children, with the view's layout parameters.
     */
    public static SwipeRefreshLayout addToRefresh(Context context,final View view){
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        int index = viewGroup.indexOfChild(view);
        viewGroup.removeView(view);
        SwipeRefreshLayout refreshLayout =new SwipeRefreshLayout(context);
        refreshLayout.addView(view);
        refreshLayout.setColorSchemeResources(R.color.color_1);
        viewGroup.addView(refreshLayout, index, view.getLayoutParams());
        return refreshLayout;
    }
}
