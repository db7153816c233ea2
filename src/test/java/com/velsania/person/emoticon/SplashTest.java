/*
 * Tests SplashActivity with Robolectric's main looper clock: the half-second hand-off to
 * MainActivity, the permission request with code 100 and both answers, and cancelling the launch
 * by back or destroy. next reads started intents, skipping the system's permission-request intent,
 * and pass advances the looper by the given milliseconds.
 */
package com.velsania.person.emoticon;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.*;
import android.provider.Settings;
import cn.sharesdk.framework.ShareSDK;
import com.velsania.person.Harness;
import com.velsania.person.emoticon.main.MainActivity;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
  static final String[] ALL = {WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE};

  static SplashActivity splash() {
    return Robolectric.buildActivity(SplashActivity.class).setup().get();
  }

  static void pass(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /**
   * The recursion skips any run of REQUEST_PERMISSIONS intents and returns null when the queue is
   * empty.
   */
  static Intent next() { // skips the system's permission dialog
    Intent i = shadowOf(Harness.app()).getNextStartedActivity();
    return i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()) ? next() : i;
  }

  static void assertOpensMain(SplashActivity s) {
    assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    assertTrue(s.isFinishing());
  }

  @Test
  public void setsUpSdksAndOpensHomeHalfASecondLater() {
    Harness.grantPermissions();
    long t0 = SystemClock.uptimeMillis();
    SplashActivity s = splash();
    long t1 = SystemClock.uptimeMillis(); // setup runs a few frames
    assertSame(Harness.app(), ReflectionHelpers.getStaticField(ShareSDK.class, "context"));
    // The first SdkConfig log message must be "enabled false".
    assertEquals("enabled false", ShadowLog.getLogsForTag("SdkConfig").get(0).msg);
    // The clock already moved t1 - t0 during setup, so this brings it to 499 ms after start; e.g.
    // with 30 ms of setup, pass(469) reaches 499 ms, then pass(31) reaches 530 ms.
    pass(t0 + 499 - t1);
    assertNull(next());
    pass(t1 - t0 + 1);
    assertOpensMain(s);
  }

  @Test
  public void asksForMissingPermissionsAndFollowsTheAnswer() {
    // Only WRITE_EXTERNAL_STORAGE is granted, so the request must list READ_PHONE_STATE alone.
    shadowOf(Harness.app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    SplashActivity s = splash();
    pass(500);
    ShadowActivity.PermissionsRequest asked = shadowOf(s).getLastRequestedPermission();
    assertEquals(100, asked.requestCode);
    assertArrayEquals(new String[]{READ_PHONE_STATE}, asked.requestedPermissions);
    assertNull(next());
    // 0 is PERMISSION_GRANTED for both, which must open the home screen.
    s.onRequestPermissionsResult(100, ALL, new int[]{0, 0});
    assertOpensMain(s);

    // Denied: a toast only where no rationale would be shown, then the app's settings page.
    SplashActivity denied = splash();
    shadowOf(Harness.app().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
    // -1 is PERMISSION_DENIED; with a rationale set only for WRITE_EXTERNAL_STORAGE, the test
    // expects one toast.
    denied.onRequestPermissionsResult(100, ALL, new int[]{-1, -1});
    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals(denied.getString(R.string.permission_toast), ShadowToast.getTextOfLatestToast());
    Intent settings = next();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    // The settings intent must carry the app's package URI, as PermissionHelper.openSettings
    // builds it.
    assertEquals("package:com.velsania.person.emoticon", settings.getDataString());
    assertTrue(denied.isFinishing());
  }

  @Test
  public void backOrDestroyWithinHalfASecondCancelsTheLaunch() {
    Harness.grantPermissions();
    SplashActivity back = splash();
    pass(200);
    back.onBackPressed();
    // A second splash runs its whole lifecycle to destroy; after 1000 ms neither splash may have
    // started an activity, and analytics must log pageEnd for the splash.
    Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
    pass(1000);
    assertNull(next());
    assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
        .anyMatch(l -> l.msg.equals("pageEnd " + SplashActivity.class.getName())));
  }
}
