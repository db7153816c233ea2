/*
 * Represents one emoticon cell in the home grid, either a single image or a pack preview. bind
 * loads the image with rounded corners, shows a GIF badge when isGif is set, and shows the name
 * only for packs. A tap opens the pack detail screen for a pack, or a share dialog with the
 * emoticon for a single image.
 */
package com.velsania.person.emoticon.main.home;

import android.view.View;
import android.widget.ImageView;

import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.adapter.AdapterItem;
import com.velsania.person.emoticon.adapter.EmoticonViewHolder;
import com.velsania.person.emoticon.pack.PackInfoActivity;
import com.velsania.person.imageloader.ImageLoader;
import com.velsania.person.weight.RoundedBitmapTransformation;
import com.velsania.person.weight.ShareDialog;

public class EmotionItem implements AdapterItem {

    private EmotionInfo emotion;

    public EmotionItem(EmotionInfo emotion) {
        this.emotion = emotion;
    }

    @Override
    public int getViewType() {
        // MainFragment gives this type a span of 1, so three of these cells share a grid row.
        return R.layout.item_holder_emotion;
    }

    @Override
    public Object getData() {
        return emotion;
    }

    public static class EmotionViewHolder extends EmoticonViewHolder {

        public EmotionViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(EmoticonViewHolder holder, int position, final AdapterItem item) {
            final EmotionInfo info = (EmotionInfo) item.getData();
            ImageView imgEmotion = holder.findView(R.id.img_emotion);
            ImageLoader.getInstance().loadWithOption(context, info.url, R.drawable.ic_default_emotion, imgEmotion,
                    new RoundedBitmapTransformation(context));
            setVisible(R.id.img_gif, info.isGif);
            // The name label is hidden explicitly in the else branch because holders are recycled
            // and may still show a pack name from an earlier bind.
            if (info.isPack) {
                holder.setVisible(R.id.tv_name, true);
                holder.setText(R.id.tv_name, info.name);
            } else {
                holder.setVisible(R.id.tv_name, false);
            }
            holder.setOnClick(R.id.img_emotion, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isPack) {
                        // packId is passed as its decimal string; for example, 42 becomes "42".
                        PackInfoActivity.start(info.name,String.valueOf(info.packId),context);
                    }else {
                        new ShareDialog(context,info).show();
                    }
                }
            });
        }
    }

    /**
     * Holds the cell's data. isPack decides both the label and the tap action in bind.
     */
    public static class EmotionInfo {
        public int     packId;
        public String  name;
        public String  url;
        public boolean isPack;
        public boolean isGif;
        public  String displayUrl;
    }
}
