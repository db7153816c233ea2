/*
 * A static tips row with no data. getData returns null and bind does nothing, so the row shows
 * only what its layout defines.
 */
package com.velsania.person.emoticon.main.home;

import android.view.View;

import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.adapter.AdapterItem;
import com.velsania.person.emoticon.adapter.EmoticonViewHolder;

public class TipsItem implements AdapterItem {

    @Override
    public int getViewType() {
        return R.layout.item_holder_tips;
    }

    @Override
    public Object getData() {
        return null;
    }

    public static class TipsViewHolder extends EmoticonViewHolder {
        public TipsViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(EmoticonViewHolder holder, int position, AdapterItem item) {
        }
    }
}
