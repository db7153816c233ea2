/*
 * Generic RecyclerView adapter that keeps rows in its own list and delegates by view type.
 * getItemViewType asks each AdapterItem, createItemViewHolder forwards non-zero types to the
 * subclass's inflateViewHolder, and binding calls the holder's own bind with the row at that
 * position. Lists are replaced or appended whole and refreshed with notifyDataSetChanged.
 */
package com.velsania.person.emoticon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装了adapter的复杂性，使用简单
 * 使用这个adapter，需要与EmoticonViewHolder和AdapterItem和ViewBinder这一套配合使用
 */

public abstract class EmoticonAdapter<T extends AdapterItem> extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<T> items;
    private LayoutInflater inflater;

    public EmoticonAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>(10);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindViewHolder((EmoticonViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Null or empty input is ignored, so this can't clear the list; the previous rows stay.
     */
    public void setItems(List<T> newItems) {
        if (newItems != null && !newItems.isEmpty()) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends and refreshes the whole list. Null or empty input changes nothing.
     */
    public void addItems(List<T> newItems) {
        if (newItems != null && !newItems.isEmpty()) {
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    protected abstract EmoticonViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    /**
     * Precondition: viewType must not be TYPE_NONE (0), or an IllegalArgumentException is thrown.
     */
    public EmoticonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        if (viewType != AdapterItem.TYPE_NONE) {

            return inflateViewHolder(inflater, parent, viewType);
        } else {
            throw new IllegalArgumentException("can't create view holder for viewType");
        }
    }

    /**
     * The holder is passed as its own viewHolder argument, together with the row at that position.
     */
    public void bindViewHolder(EmoticonViewHolder holder, int position) {

        holder.bind(holder, position, items.get(position));
    }

    /**
     * Returns the live backing list. Changes made through it aren't followed by a notify call.
     */
    public ArrayList<T> getItems() {

        return items;
    }
}
