/*
 * A row with no data whose holder wires two taps. One tap opens the ranking screen; the other
 * opens the pack list and reports a statistics event.
 */
package com.velsania.person.emoticon.main.home;

import android.content.Intent;
import android.view.View;

import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.adapter.AdapterItem;
import com.velsania.person.emoticon.adapter.EmoticonViewHolder;
import com.velsania.person.emoticon.base.StatisticsHelper;
import com.velsania.person.emoticon.pack.PackActivity;
import com.velsania.person.emoticon.rank.RankActivity;

public class TitleBarItem implements AdapterItem {

    @Override
    public int getViewType() {
        return R.layout.item_holder_title_bar;
    }

    @Override
    public Object getData() {
        return null;
    }

    public static class TitleBarViewHolder extends EmoticonViewHolder {

        public TitleBarViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(EmoticonViewHolder holder, int position, AdapterItem item) {
            // The listeners are set on every bind and capture nothing from the item, so each bound
            // row behaves the same.
            holder.setOnClick(R.id.rank_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, RankActivity.class));
                }
            });
            holder.setOnClick(R.id.pack_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, PackActivity.class));
                    // The event is reported after the activity is launched. Only this tap is
                    // counted, not the rank tap.
                    StatisticsHelper.reportEvent(context,"click_hotEmotion");
                }
            });
        }
    }
}
