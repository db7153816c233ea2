/*
 * Opens the pack list against the test server. It checks that three packs appear in server order
 * with their names shown, that the second cover is replaced by a loaded image, and that tapping
 * that cover starts the pack page with the pack's id and title.
 */
package com.velsania.person.emoticon.pack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.*;

import com.velsania.person.Harness;
import com.velsania.person.emoticon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PackActivityTest {
    @Test
    public void packsShowAsNamedCoversAndOpenTheirPage() {
        Harness.server();
        PackActivity packs = Robolectric.buildActivity(PackActivity.class,
                new Intent(Harness.app(), PackActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) packs.findViewById(R.id.recycle_view);
        // Items arrive asynchronously, so children are read only after all three exist.
        Harness.waitUntil("packs", () -> list.getChildCount() == 3);
        String[] names = {"Round Faces", "Busy Cats", "Coming Soon"};
        for (int i = 0; i < 3; i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            assertTrue(name.isShown());
            assertEquals(names[i], name.getText().toString());
        }
        ImageView cover = (ImageView) list.getChildAt(1).findViewById(R.id.img_emotion);
        // Loading counts as finished once the cover's drawable no longer comes from the default
        // emoticon resource.
        Harness.waitUntil("cover", () -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.ic_default_emotion);
        cover.performClick();
        Intent next = shadowOf(packs).getNextStartedActivity();
        assertEquals(PackInfoActivity.class.getName(), next.getComponent().getClassName());
        // The id travels as a string extra; the second pack has id "2".
        assertEquals("2", next.getStringExtra("id"));
        assertEquals("Busy Cats", next.getStringExtra("title"));
    }
}
