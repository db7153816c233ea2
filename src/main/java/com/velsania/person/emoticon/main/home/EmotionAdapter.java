/*
 * Builds the home list's view holders from the layout resource id that each AdapterItem reports as
 * its view type. It also lets the fragment reach the banner holder's pause and resume callback.
 * Items come from the EmoticonAdapter base through setItems and getItems.
 */
package com.velsania.person.emoticon.main.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.adapter.AdapterItem;
import com.velsania.person.emoticon.adapter.EmoticonAdapter;
import com.velsania.person.emoticon.adapter.EmoticonViewHolder;
import com.velsania.person.emoticon.base.StateCallback;

import java.util.List;

public class EmotionAdapter extends EmoticonAdapter<AdapterItem>{

    public EmotionAdapter(Context context) {
        super(context);
    }

    @Override
    protected EmoticonViewHolder inflateViewHolder(LayoutInflater inflater,ViewGroup parent, int viewType) {
        EmoticonViewHolder holder = null;
        // Inflation happens before the switch because viewType is the layout id itself.
        // attachToRoot is false, so the RecyclerView adds the view itself.
        View    view   = inflater.inflate(viewType, parent, false);
        // A type not listed here leaves holder null.
        switch (viewType){
            case R.layout.item_holder_banner:
                holder = new BannerItem.BannerViewHolder(view);
                break;
            case R.layout.item_holder_title_bar:
                holder = new TitleBarItem.TitleBarViewHolder(view);
                break;
            case R.layout.item_holder_emotion_pack:
                holder = new EmotionPackItem.EmotionPackViewHolder(view);
                break;
            case R.layout.item_holder_emotion:
                holder = new EmotionItem.EmotionViewHolder(view);
                break;
            case R.layout.item_holder_tips:
                holder = new TipsItem.TipsViewHolder(view);
                break;
        }
        return holder;
    }

    public StateCallback getBannerCallback() {
        List<AdapterItem> items = getItems();
        // Only the first BannerItem in the list is consulted. The result is null when there is no
        // banner, or when it has not been bound yet.
        for (AdapterItem item : items) {
            if (item instanceof BannerItem){
                return  ((BannerItem) item).getStateCallback();
            }
        }
        return null;
    }
}
