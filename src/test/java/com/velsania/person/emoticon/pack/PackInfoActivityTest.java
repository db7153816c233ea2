/*
 * Tests the pack detail screen, opened through PackInfoActivity.start from a plain activity. Each
 * test reads the emoticon list, the empty state or the heart button. tapHeart clicks the heart and
 * returns the next toast, and hearted reads the heart's state from its drawable resource.
 * Favourite state is checked both on screen and in FavoriteManager, and FavoriteEvent posts on the
 * EventBus are counted by the on subscriber. Every opened screen is kept and torn down after the
 * test.
 */
package com.velsania.person.emoticon.pack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.*;

import com.velsania.person.Harness;
import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.adapter.*;
import com.velsania.person.emoticon.main.home.EmotionItem.EmotionInfo;
import com.velsania.person.emoticon.main.person.FavoriteActivity;
import com.velsania.person.util.FavoriteManager;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PackInfoActivityTest {
    /**
     * Every screen opened in the test, in order; the last one is held in pack.
     */
    final List<ActivityController<PackInfoActivity>> opened = new ArrayList<>();
    final FavoriteManager stored = FavoriteManager.getInstance();
    /**
     * pack and heart always point at the most recently opened screen.
     */
    PackInfoActivity pack;
    ImageView heart;
    /**
     * Counts FavoriteEvent posts, but only while this instance is registered on the EventBus.
     */
    int events;

    @Before
    public void setUp() {
        // Clears any forced failure that another test left on the shared server.
        Harness.server().failWith(null, 0);
    }

    @After
    public void tearDown() {
        // Each screen goes through pause and stop before destroy, the order Android uses when a
        // screen closes.
        for (ActivityController<PackInfoActivity> c : opened) c.pause().stop().destroy();
    }

    void open(String title, String id) {
        Activity from = Robolectric.setupActivity(Activity.class);
        // start builds the launch intent from the title and id; that intent is taken back here to
        // build the screen under test.
        PackInfoActivity.start(title, id, from);
        opened.add(Robolectric.buildActivity(PackInfoActivity.class, shadowOf(from).getNextStartedActivity()).setup());
        pack = opened.get(opened.size() - 1).get();
        heart = (ImageView) pack.findViewById(R.id.favorite);
    }

    boolean hearted() {
        // Only a drawable created from ic_bar_favorite counts as favourited; any other image
        // counts as not favourited.
        return shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_bar_favorite;
    }

    /** Taps the heart and returns the toast that answers it. */
    String tapHeart() {
        // The count is taken before the click, so a toast from an earlier action is not mistaken
        // for this one's answer.
        int toasts = ShadowToast.shownToastCount();
        heart.performClick();
        Harness.waitUntil("favourite answer", () -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    @Subscribe
    public void on(FavoriteActivity.FavoriteEvent event) {
        events++;
    }

    @Test
    public void showsThePacksEmoticonsUnderItsTitle() {
        open("Round Faces", "1");
        RecyclerView list = (RecyclerView) pack.findViewById(R.id.recycle_view);
        Harness.waitUntil("emoticons", () -> list.getAdapter().getItemCount() > 0);
        assertEquals("Round Faces", ((TextView) pack.findViewById(R.id.title)).getText().toString());
        List<AdapterItem> items = ((EmoticonAdapter<AdapterItem>) list.getAdapter()).getItems();
        assertEquals(21, items.size());
        // Pack "1" holds 21 emoticons whose packId values run 1 to 21 in order.
        for (int i = 0; i < 21; i++) assertEquals(i + 1, ((EmotionInfo) items.get(i).getData()).packId);
        assertTrue(heart.isShown() && !hearted());
    }

    @Test
    public void heartFavouritesAndUnfavouritesOnTheServer() {
        open("Round Faces", "1");
        assertEquals("Added to favourites", tapHeart());
        // The second argument of getFavorite is the default; with false, a true result must come
        // from a stored value. In the next check the default is true, so false there proves a
        // stored false.
        assertTrue(hearted() && stored.getFavorite("1", false));
        assertEquals("Removed from favourites", tapHeart());
        assertFalse(hearted() || stored.getFavorite("1", true));
    }

    @Test
    public void refusedRequestsChangeNothing() {
        // With the favourites endpoint failing, both adding and removing fail.
        Harness.server().failWith("/api/v1/channels/1/emoticon-packs/favorites", 500);
        open("Busy Cats", "2");
        assertEquals(pack.getString(R.string.favorite_fail), tapHeart());
        // A failed add changes neither the heart nor the stored value.
        assertFalse(hearted() || stored.getFavorite("2", false));
        // Stored as favourite before reopening, so the new screen starts hearted and the tap tries
        // to remove it.
        stored.setFavorite("2", true);
        open("Busy Cats", "2");
        assertTrue(hearted());
        assertEquals(pack.getString(R.string.cancel_favorite_fail), tapHeart());
        assertTrue(hearted() && stored.getFavorite("2", false));
    }

    @Test
    public void backAfterAChangeTellsTheFavouriteList() {
        EventBus.getDefault().register(this);
        open("Busy Cats", "2");
        tapHeart();
        // Two taps return to the starting state, so back posts no event.
        tapHeart();
        pack.onBackPressed();
        assertEquals(0, events);
        open("Busy Cats", "2");
        tapHeart();
        pack.onBackPressed();
        assertTrue(pack.isFinishing());
        // One net change posts exactly one event on back, and back still finishes the screen.
        assertEquals(1, events);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void emptyPackShowsLoadEmptyAndRetriesOnTap() {
        open("Coming Soon", "3");
        // The empty view is absent until the load ends, so the test waits for the id to resolve.
        Harness.waitUntil("empty", () -> pack.findViewById(R.id.empty_desc) != null);
        TextView empty = (TextView) pack.findViewById(R.id.empty_desc);
        assertTrue(empty.isShown());
        assertEquals(pack.getString(R.string.load_empty), empty.getText().toString());
        empty.performClick();
        // The tap swaps the message for the loading view at once, before the retried request
        // answers; pack 3 then comes back empty again.
        assertTrue(!empty.isShown() && pack.findViewById(R.id.loading_desc).isShown());
        Harness.waitUntil("empty again", empty::isShown);
    }
}
