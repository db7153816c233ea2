/*
 * Grid adapter shared by the rank and pack pages. It inflates the layout id passed in by
 * EmoticonAdapter and wraps each view in EmotionItem.EmotionViewHolder.
 */
package com.velsania.person.emoticon.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsania.person.emoticon.adapter.AdapterItem;
import com.velsania.person.emoticon.adapter.EmoticonAdapter;
import com.velsania.person.emoticon.adapter.EmoticonViewHolder;
import com.velsania.person.emoticon.main.home.EmotionItem;

public class RankAdapter extends EmoticonAdapter<AdapterItem> {

    public RankAdapter(Context context) {
        super(context);
    }

    @Override
    protected EmoticonViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = inflater.inflate(layoutId, parent, false);
        return new EmotionItem.EmotionViewHolder(view);
    }
}
