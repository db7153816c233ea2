/*
 * Launches MainActivity with the splash intent and checks its behaviour. Tab switching hides the
 * other fragment rather than removing it, updates tab colours and icons, and logs tracking events.
 * Recreating the activity leaves one home view, two back presses within three seconds exit, and a
 * newer server version opens its download. The helpers read ShadowLog entries and the top compound
 * drawable of each tab.
 */
package com.velsania.person.emoticon.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.*;
import android.view.ViewGroup;
import android.widget.TextView;
import com.velsania.person.Harness;
import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.main.person.*;
import com.velsania.person.util.FavoriteManager;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  static MainActivity open() {
    return Robolectric.buildActivity(MainActivity.class, Harness.launchFromSplash()).setup().get();
  }

  /**
   * A log counts only on an exact message match under the given tag.
   */
  static boolean logged(String tag, String msg) {
    return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
  }

  static void assertTab(TextView tab, int color, int icon) {
    assertEquals(tab.getResources().getColor(color), tab.getCurrentTextColor());
    // Index 1 of the compound drawables is the top icon, and its creating resource id identifies
    // the selected or normal state.
    assertEquals(icon, shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
  }

  @Test
  public void tabsShowHomeOrPersonAndKeepBoth() {
    // The stub server is obtained before launch so the activity's requests have somewhere to go.
    Harness.server();
    // checked just now: no update answer of this test is cached
    FavoriteManager.getInstance().putLong("update", System.currentTimeMillis());
    MainActivity main = open();
    FragmentManager fm = main.getSupportFragmentManager();
    Fragment home = fm.findFragmentById(R.id.content);
    TextView homeTab = (TextView) main.findViewById(R.id.tv_main_idol);
    TextView personTab = (TextView) main.findViewById(R.id.tv_main_person);
    personTab.performClick();
    Harness.idle();
    Fragment person = fm.findFragmentById(R.id.content);
    // The person fragment is shown while home stays added but hidden, so switching tabs keeps both
    // fragments.
    assertTrue(person instanceof PersonFragment && person.isVisible());
    assertTrue(home.isAdded() && home.isHidden());
    assertTab(personTab, R.color.color_619bf8, R.drawable.ic_main_person_press);
    assertTab(homeTab, R.color.color_666666, R.drawable.ic_main_idol_normal);
    assertTrue(logged("Analytics", "event click_profile"));
    assertTrue(logged("PageTracker", "fragment PersonFragment"));

    homeTab.performClick();
    Harness.idle();
    // Switching back reverses visibility without removing the person fragment.
    assertTrue(home.isVisible() && person.isHidden() && person.isAdded());
    assertTab(homeTab, R.color.color_619bf8, R.drawable.ic_main_idol_press);
    assertTab(personTab, R.color.color_666666, R.drawable.ic_main_person_normal);
    assertTrue(logged("Analytics", "event click_mainPage"));
  }

  @Test
  public void recreatedScreenShowsOneHome() {
    Harness.server();
    FavoriteManager.getInstance().putLong("update", System.currentTimeMillis());
    // Recreating after setup is what could leave a second home fragment in the container.
    var controller = Robolectric.buildActivity(MainActivity.class, Harness.launchFromSplash()).setup();
    controller.recreate();
    Harness.idle();
    ViewGroup content = (ViewGroup) controller.get().findViewById(R.id.content);
    // Exactly one child means the recreated activity reused its fragment instead of adding
    // another.
    assertEquals(1, content.getChildCount());
  }

  // instrumented, MainActivity reads the emulated clock through System.currentTimeMillis()
  @Test
  @Config(instrumentedPackages = "com.velsania.person.emoticon.main.MainActivity")
  public void secondBackWithinThreeSecondsExitsTheApp() {
    MainActivity main = open();
    // A second activity is open so the test can show that exiting finishes every activity, not
    // only the main one.
    ProblemActivity other = Robolectric.buildActivity(ProblemActivity.class).setup().get();
    main.onBackPressed();
    assertEquals(main.getString(R.string.double_click_exit), ShadowToast.getTextOfLatestToast());
    // After 3001 ms the first press has expired, so the next press counts as a new first press. It
    // shows a second toast and does not exit.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3001));
    main.onBackPressed();
    assertEquals(2, ShadowToast.shownToastCount());
    assertFalse(main.isFinishing() || logged("SdkConfig", "appExit"));
    // Only 2000 ms after that press, the third one falls inside the window, so it exits without
    // another toast and finishes both activities.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    main.onBackPressed();
    assertEquals(2, ShadowToast.shownToastCount());
    assertTrue(logged("SdkConfig", "appExit") && main.isFinishing() && other.isFinishing());
  }

  @Test
  public void newerVersionOpensItsDownload() {
    String apk = Harness.server().baseUrl() + "download/app.apk";
    // The server advertises version "1.2" with an APK URL, and launching must open that URL with
    // ACTION_VIEW.
    Harness.server().setAndroidVersion("1.2", apk);
    open();
    Harness.waitUntil("update", () -> shadowOf(Harness.app()).peekNextStartedActivity() != null);
    Intent update = shadowOf(Harness.app()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, update.getAction());
    assertEquals(apk, update.getDataString());
  }
}
