/*
 * Renders a pack section header with the pack title and a "more" tap target that opens the detail
 * screen for that pack. EmotionPackInfo carries just those two values.
 */
package com.velsania.person.emoticon.main.home;

import android.view.View;

import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.adapter.AdapterItem;
import com.velsania.person.emoticon.adapter.EmoticonViewHolder;
import com.velsania.person.emoticon.pack.PackInfoActivity;

public class EmotionPackItem implements AdapterItem {

    private EmotionPackInfo pack;

    public EmotionPackItem(EmotionPackInfo pack) {
        this.pack = pack;
    }

    @Override
    public int getViewType() {
        // Every type except the single-emoticon one spans all three columns in MainFragment, so
        // this header takes a full row.
        return R.layout.item_holder_emotion_pack;
    }

    @Override
    public Object getData() {
        return pack;
    }

    public static class EmotionPackViewHolder extends EmoticonViewHolder {

        public EmotionPackViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(EmoticonViewHolder holder, int position, AdapterItem item) {
            final EmotionPackInfo pack = (EmotionPackInfo) item.getData();
            holder.setText(R.id.tv_pack_title, pack.title);
            holder.setOnClick(R.id.tv_pack_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // packId is sent as a string, in the same way as in EmotionItem.
                    PackInfoActivity.start(pack.title,String.valueOf(pack.packId),context);
                }
            });
        }
    }

    public static class EmotionPackInfo {
        public String title;
        public int    packId;
    }
}
