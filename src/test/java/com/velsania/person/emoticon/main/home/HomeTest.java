/*
 * Checks the home channel list once MainActivity has loaded it. The tests cover the order of its
 * view types, the three-per-row grid, banner paging and taps, pull-to-refresh reloading, and the
 * activities that cells open along with their extras. Every test uses a freshly launched activity,
 * and opened activities are read as the application's next started intent.
 */
package com.velsania.person.emoticon.main.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;
import com.liaoinstan.springview.widget.SpringView;
import com.velsania.person.Harness;
import com.velsania.person.emoticon.*;
import com.velsania.person.emoticon.main.MainActivity;
import com.velsania.person.emoticon.pack.*;
import com.velsania.person.emoticon.rank.RankActivity;
import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowLog;

/**
 * A 3000dp-tall screen lays out every cell the tests read, so view holders for those positions
 * exist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class HomeTest {
  ActivityController<MainActivity> controller;
  MainActivity main;
  RecyclerView list;

  /**
   * Each test waits until the list has items before reading cells.
   */
  @Before
  public void start() {
    controller = Robolectric.buildActivity(MainActivity.class, Harness.launchFromSplash());
    main = controller.setup().get();
    list = (RecyclerView) main.findViewById(R.id.recycle_view);
    Harness.waitUntil("home list", () -> list.getAdapter().getItemCount() > 0);
  }

  static List<String> logs(String tag) {
    return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
  }

  /**
   * Only works for positions that are laid out, which the tall screen provides.
   */
  View cell(int position) {
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  /**
   * The click must be handled, and the next started activity must be the expected class.
   */
  static Intent click(View v, Class<?> opens) {
    assertTrue(v.performClick());
    Intent i = shadowOf(Harness.app()).getNextStartedActivity();
    assertEquals(opens.getName(), i.getComponent().getClassName());
    return i;
  }

  static void assertOpens(View v, Class<?> type, String title, String key, String value) {
    Intent i = click(v, type);
    assertEquals(title, i.getStringExtra("title"));
    assertEquals(value, i.getStringExtra(key));
  }

  @Test
  public void channelPageFillsTheGrid() {
    int b = R.layout.item_holder_banner, t = R.layout.item_holder_title_bar, p = R.layout.item_holder_emotion_pack,
        e = R.layout.item_holder_emotion, tips = R.layout.item_holder_tips;
    // Expected order: banner, title bar, then a pack header followed by six emoticons, twice.
    // After that come a pack header, a tips row and three emoticons, making 21 in all.
    int[] want = {b, t, p, e, e, e, e, e, e, p, e, e, e, e, e, e, p, tips, e, e, e};
    int[] got = new int[list.getAdapter().getItemCount()];
    for (int i = 0; i < got.length; i++) got[i] = list.getAdapter().getItemViewType(i);
    assertArrayEquals(want, got);
    // three to a row
    assertTrue(cell(3).getTop() == cell(5).getTop() && cell(4).getLeft() < cell(5).getLeft());
    assertTrue(cell(6).getTop() > cell(5).getTop() && cell(6).getLeft() == cell(3).getLeft());

    // The first ViewPager inside the banner cell has three pages, and all their images must load.
    ViewPager pager = Harness.findAll(cell(0), ViewPager.class).get(0);
    assertEquals(3, pager.getAdapter().getCount());
    Harness.waitUntil("banner images", () -> Harness.findAll(pager, ImageView.class).stream()
        .allMatch(v -> v.getDrawable() != null));

    click(cell(1).findViewById(R.id.rank_layout), RankActivity.class);
    click(cell(1).findViewById(R.id.pack_layout), PackActivity.class);
    // Cell 9 is the second pack header. Its "more" button opens that pack's info with id "2".
    assertEquals("Busy Cats", ((TextView) cell(9).findViewById(R.id.tv_pack_title)).getText().toString());
    assertOpens(cell(9).findViewById(R.id.tv_pack_more), PackInfoActivity.class, "Busy Cats", "id", "2");

    assertTrue(logs("PageTracker").containsAll(List.of("activity MainActivity", "fragment MainFragment")));
    assertTrue(logs("Analytics").containsAll(List.of("pageStart " + MainActivity.class.getName(),
        "resume " + MainActivity.class.getName(), "pageStart " + MainFragment.class.getName())));
  }

  @Test
  public void pullingDownReloadsThroughThePresenter() {
    // Loads logged before the drag are counted, so only a new load ends the wait.
    long loads = Collections.frequency(logs("MainPresenter"), "onNext:21");
    SpringView spring = (SpringView) main.findViewById(R.id.spring_view);
    // The drag runs y from 100 to 1600 in steps of 150: DOWN at 100, MOVE from 250 to 1450, and UP
    // at 1600, pulling 1500 px down.
    for (int y = 100; y <= 1600; y += 150) {
      int action = y == 100 ? MotionEvent.ACTION_DOWN : y < 1600 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
      spring.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
    }
    Harness.waitUntil("reload", () -> Collections.frequency(logs("MainPresenter"), "onNext:21") > loads);
  }

  @Test
  public void bannerTurnsWhileHomeIsShownOnly() {
    ViewPager pager = Harness.findAll(cell(0), ViewPager.class).get(0);
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    // 5200 ms advances the banner one page.
    looper.idleFor(Duration.ofMillis(5200));
    assertEquals(1, pager.getCurrentItem());
    controller.pause();
    // While paused, 11000 ms passes with no turn.
    looper.idleFor(Duration.ofMillis(11000));
    assertEquals(1, pager.getCurrentItem());
    controller.resume();
    // After resuming, another 5200 ms moves to page 2.
    looper.idleFor(Duration.ofMillis(5200));
    assertEquals(2, pager.getCurrentItem());
  }

  @Test
  public void bannerTapOpensTheWebPageOrThePack() {
    ViewPager pager = Harness.findAll(cell(0), ViewPager.class).get(0);
    // Page 0 opens a web page and page 1 opens the pack. Each tap logs one "YY_ggy" event, two in
    // all.
    assertOpens(pager.getChildAt(0), WebViewActivity.class, "Summer event",
        "url", Harness.server().baseUrl() + "pages/event.html");
    assertOpens(pager.getChildAt(1), PackInfoActivity.class, "Busy Cats", "id", "2");
    assertEquals(2, Collections.frequency(logs("Analytics"), "event YY_ggy"));
  }
}
