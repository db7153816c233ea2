/*
 * Base holder that caches child views by id and offers chainable setters for text, visibility and
 * clicks. Subclasses implement ViewBinder.bind to fill the row.
 */
package com.velsania.person.emoticon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 封装了复杂的操作，简单的使用view，而且也把ViewBinder和AdapterItem连接了起来
 * 使用这个ViewHolder,必须要跟EmoticonAdapter,AdapterItem,ViewBinder这样一套整体搭配使用
 */

public abstract class EmoticonViewHolder extends RecyclerView.ViewHolder implements ViewBinder<AdapterItem> {

    protected Context context;
    private View rootView;
    private final SparseArray<View> views;

    public EmoticonViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        context = itemView.getContext();
        views = new SparseArray<>(5);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View child = views.get(viewId);
        if (child == null) {
            child = rootView.findViewById(viewId);
            views.put(viewId, child);
        }

        return (T) child;
    }

    public EmoticonViewHolder setText(int viewId, CharSequence text) {
        // The id must name a TextView.
        TextView tv = findView(viewId);
        tv.setText(text);
        return this;
    }

    public EmoticonViewHolder setVisible(int viewId, boolean visible) {
        // Hidden views use GONE, so they give up their layout space.
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public EmoticonViewHolder setOnClick(int viewId, View.OnClickListener clickListener) {
        findView(viewId).setOnClickListener(clickListener);
        return this;
    }
}
