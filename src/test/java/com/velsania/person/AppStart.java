/*
 * Launches the app through its splash screen against the stub server, builds MainActivity from the
 * intent the splash started and prints what the home list shows. It waits for the adapter to fill,
 * lays the RecyclerView out on a very tall area so many rows get bound, and waits for every
 * emoticon image to load. Then it walks the bound child views and describes each by the views it
 * contains.
 */
package com.velsania.person;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.adapter.EmoticonAdapter;
import com.velsania.person.emoticon.main.MainActivity;
import com.velsania.person.emoticon.main.home.EmotionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (see README), not part of the test run: starts the stub server, runs the app
 * from its launcher under Robolectric and prints what the home screen shows, read from its views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class AppStart {
    @Test
    public void run() {
        Intent next = Harness.launchFromSplash();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycle_view);
        Harness.waitUntil("the home list", () -> list.getAdapter().getItemCount() > 0);
        // An exact 1080 by 100000 px spec makes the RecyclerView bind rows far past one screen;
        // without measure and layout it would have no children to walk.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        // Only ImageViews with the img_emotion id must have a drawable; other ImageViews are not
        // checked.
        Harness.waitUntil("the images", () -> Harness.findAll(list, ImageView.class).stream()
                .filter(v -> v.getId() == R.id.img_emotion).allMatch(v -> v.getDrawable() != null));

        System.out.println("== Home screen (server " + Harness.server().baseUrl() + ")");
        for (ViewPager pager : Harness.findAll(list, ViewPager.class)) {
            System.out.println("Banner: " + pager.getAdapter().getCount() + " slides");
        }
        EmoticonAdapter<?> adapter = (EmoticonAdapter<?>) list.getAdapter();
        // Each cell is checked in turn for a pack title, the rank layout, an emoticon image and
        // the tips view type; a cell matching none prints nothing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            // The adapter position maps a bound cell back to its entry in adapter.getItems().
            int position = list.getChildAdapterPosition(cell);
            TextView packTitle = (TextView) cell.findViewById(R.id.tv_pack_title);
            if (packTitle != null) {
                System.out.println("Pack: " + packTitle.getText());
            } else if (cell.findViewById(R.id.rank_layout) != null) {
                System.out.println("Title bar: rank | packs");
            } else if (cell.findViewById(R.id.img_emotion) != null) {
                EmotionItem.EmotionInfo info = (EmotionItem.EmotionInfo) adapter.getItems().get(position).getData();
                ImageView image = (ImageView) cell.findViewById(R.id.img_emotion);
                View gif = cell.findViewById(R.id.img_gif);
                // [GIF] is added when the gif marker is visible, and (image shown) when the image
                // has a drawable.
                System.out.println("  emoticon: " + info.name + (gif.getVisibility() == View.VISIBLE ? " [GIF]" : "")
                        + (image.getDrawable() != null ? " (image shown)" : ""));
            } else if (adapter.getItemViewType(position) == R.layout.item_holder_tips) {
                System.out.println("Tips row, then the user emoticons:");
            }
        }
        // Takes the next started intent off the application's queue; the result is not kept.
        shadowOf(main).getNextStartedActivity();
    }
}
