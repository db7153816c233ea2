/*
 * Tests the ranking screen: the first page's grid, paging by pulling the list up, restarting by
 * pulling it down, and behaviour offline and on server errors. Each test opens a fresh
 * RankActivity, usually waits for the first page, and reads packIds from the adapter's items. pull
 * fakes a drag on the spring view, and edge and busy tell whether the header or footer image is
 * showing its loading animation. evictHttpCache empties the OkHttp cache so a repeated request
 * reaches the test server, whose request counts the tests compare. settle advances the main looper
 * so a pull finishes springing back.
 */
package com.velsania.person.emoticon.rank;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.velsania.person.Harness;
import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.adapter.*;
import com.velsania.person.emoticon.main.home.EmotionItem.EmotionInfo;
import com.velsania.person.network.ApiClient;
import com.velsania.person.server.EmoticonServer;
import com.velsania.person.weight.ShareDialog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class RankActivityTest {
    static final String PATH = "/api/v1/channels/1/emoticons";
    /**
     * Expected packId order of the first page: 21 items.
     */
    static final List<Integer> PAGE0 = List.of(9, 18, 27, 5, 14, 23, 1, 10, 19, 28, 6, 15, 24, 2, 11, 20, 29, 7, 16, 25, 3);
    /**
     * The second page adds 9 more, for 30 in all; a further pull adds nothing.
     */
    static final List<Integer> PAGE1 = List.of(12, 21, 30, 8, 17, 26, 4, 13, 22);
    EmoticonServer server;
    RankActivity rank;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = Harness.server();
        server.failWith(null, 0);
        // Puts the network back online in case an earlier offline test left it off.
        Harness.setOnline(true);
        evictHttpCache();
    }

    /** Lists are cached for 60 s: start as if that had passed. */
    static void evictHttpCache() throws Exception {
        // ApiClient keeps its OkHttpClient in the private field "client", and reflection reaches
        // that client's cache so evictAll can empty it.
        java.lang.reflect.Field client = ApiClient.class.getDeclaredField("client");
        client.setAccessible(true);
        ((okhttp3.OkHttpClient) client.get(ApiClient.getInstance(Harness.app()))).cache().evictAll();
    }

    void open(boolean loaded) {
        rank = Robolectric.buildActivity(RankActivity.class, new Intent(Harness.app(), RankActivity.class)).setup().get();
        list = (RecyclerView) rank.findViewById(R.id.recycle_view);
        // Only the failure test opens without waiting, since no page ever arrives there.
        if (loaded) Harness.waitUntil("first page", () -> list.getAdapter().getItemCount() > 0);
    }

    List<Integer> ids() {
        return ((EmoticonAdapter<AdapterItem>) list.getAdapter()).getItems().stream()
                .map(i -> ((EmotionInfo) i.getData()).packId).collect(Collectors.toList());
    }

    /** Drags the list down (refresh) or up (load more) far enough and lets go. */
    void pull(boolean down) {
        View spring = rank.findViewById(R.id.spring_view);
        // Each step is one pixel past the touch slop, so the first move already counts as a drag;
        // it is positive for a downward pull and negative for an upward one.
        float step = (down ? 1 : -1) * (ViewConfiguration.get(rank).getScaledTouchSlop() + 1);
        // The gesture starts at y=300, moves one step, then forty steps, and releases there; with
        // a slop of 8, a downward pull reads 300, 309, 660, 660.
        float[] ys = {300, 300 + step, 300 + step * 40, 300 + step * 40};
        int[] actions = {ACTION_DOWN, ACTION_MOVE, ACTION_MOVE, ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            // Events are 20 ms apart at x=100 and go straight to the spring view.
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        }
    }

    ImageView edge(boolean header) {
        // The header and footer images come from the spring view library's own layouts.
        return (ImageView) rank.findViewById(header ? com.liaoinstan.springview.R.id.meituan_header_img
                : com.liaoinstan.springview.R.id.meituan_footer_img);
    }

    /** The header or footer shows its loading animation. */
    boolean busy(boolean header) {
        // Busy means the edge image is visible and is showing an AnimationDrawable.
        return edge(header).getDrawable() instanceof AnimationDrawable && edge(header).isShown();
    }

    void settle() {
        // Advances the main looper by one second of fake time so the spring view finishes
        // returning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void firstPageShowsInThreeColumns() {
        open(true);
        assertEquals(PAGE0, ids());
        View c0 = list.getChildAt(0), c2 = list.getChildAt(2), c3 = list.getChildAt(3);
        // The first and third cells share a row with the third further right, and the fourth
        // starts the next row under the first: three columns.
        assertTrue(c0.getTop() == c2.getTop() && c2.getLeft() > c0.getLeft());
        assertTrue(c0.getLeft() == c3.getLeft() && c3.getTop() > c0.getTop());
    }

    @Test
    public void pullingUpAppendsPagesUntilTheLastAndPullingDownRestarts() {
        open(true);
        pull(false);
        // The footer animation starts as soon as the pull is released.
        assertTrue(busy(false));
        Harness.waitUntil("page 1", () -> list.getAdapter().getItemCount() == 30);
        assertEquals(PAGE1, ids().subList(21, 30));
        settle();
        // Once the page has arrived and the view has settled, the footer hides again.
        assertFalse(edge(false).isShown());

        int asked = server.requestCount(PATH);
        pull(false);
        Harness.waitUntil("page 2 answered", () -> !busy(false));
        // The pull past the last page still sends one request but adds no items.
        assertEquals(asked + 1, server.requestCount(PATH));
        assertEquals(30, ids().size());
        settle();

        pull(true);
        assertTrue(busy(true));
        // A downward pull replaces the list with the first page instead of appending to it.
        Harness.waitUntil("page 0 again", () -> list.getAdapter().getItemCount() == 21);
        settle();
        pull(false);
        // Paging works again after the restart, so the page position was reset.
        Harness.waitUntil("page 1 again", () -> list.getAdapter().getItemCount() == 30);
    }

    @Test
    public void offlinePullEndsAtOnceWithoutARequest() {
        open(true);
        Harness.setOnline(false);
        int asked = server.requestCount(PATH);
        for (boolean down : new boolean[]{true, false}) {
            pull(down);
            // Offline, the edge image shows without its animation, and the pull ends without a
            // request.
            assertTrue(edge(down).isShown() && !busy(down));
            settle();
        }
        assertEquals(asked, server.requestCount(PATH));
        assertEquals(PAGE0, ids());
    }

    @Test
    public void failedFirstLoadShowsLoadFail() {
        server.failWith(PATH, 500);
        open(false);
        Harness.waitUntil("error", () -> rank.findViewById(R.id.error_desc) != null);
        TextView error = (TextView) rank.findViewById(R.id.error_desc);
        // On a failed first load the list is hidden and the error view shows load_fail.
        assertTrue(error.isShown() && !list.isShown());
        assertEquals(rank.getString(R.string.load_fail), error.getText().toString());
    }

    @Test
    public void failedReloadEndsThePullAndKeepsTheItems() throws Exception {
        open(true);
        // Evicted again so the reload is not answered from the cache of the first load and reaches
        // the failing server.
        evictHttpCache();
        server.failWith(PATH, 500);
        int asked = server.requestCount(PATH);
        pull(true);
        Harness.waitUntil("failed pull ended", () -> !busy(true));
        settle();
        assertEquals(asked + 1, server.requestCount(PATH));
        assertEquals(PAGE0, ids());
        // The failed request reached the server, yet the earlier items stay and no error view
        // replaces them.
        assertTrue(list.isShown() && rank.findViewById(R.id.error_desc) == null);
    }

    @Test
    public void tappingAnEmoticonOpensItsShareDialog() {
        open(true);
        list.getChildAt(0).findViewById(R.id.img_emotion).performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.emoticon_add_text_iv).performClick();
        Intent edit = shadowOf(Harness.app()).getNextStartedActivity();
        // The first cell has packId 9, and its image URL e09.png is handed to the edit screen in
        // the "emoticon_download_url_key" extra.
        assertEquals(server.baseUrl() + "images/e09.png", edit.getStringExtra("emoticon_download_url_key"));
    }
}
