/*
 * Checks how MainActivity rations update checks through the "update" time in FavoriteManager. An
 * up-to-date answer stores the check time. A launch less than five minutes later sends no new
 * check, and one later than five minutes does.
 */
package com.velsania.person.emoticon.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import com.velsania.person.Harness;
import com.velsania.person.emoticon.R;
import com.velsania.person.util.FavoriteManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

// Own class (JVM): the app caches the update answer for 60 s.
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
  /**
   * Returns 0 when no check time has been written.
   */
  static long stored() {
    return FavoriteManager.getInstance().getLong("update", 0);
  }

  @Test
  public void latestVersionStoresTheCheckTimeAndChecksWaitFiveMinutes() throws Exception {
    // An empty version and URL give an answer with nothing newer. The stored time must then be
    // within 60 s of now.
    Harness.server().setAndroidVersion("", "");
    Intent launch = Harness.launchFromSplash();
    Robolectric.buildActivity(MainActivity.class, launch).setup();
    Harness.waitUntil("check time", () -> stored() != 0);
    assertEquals(System.currentTimeMillis(), stored(), 60000);

    // 290000 ms is 4 min 50 s ago, inside five minutes. Relaunching must leave the stored time
    // untouched.
    long recent = System.currentTimeMillis() - 290000;
    FavoriteManager.getInstance().putLong("update", recent);
    RecyclerView list = (RecyclerView) Robolectric.buildActivity(MainActivity.class, launch).setup().get()
        .findViewById(R.id.recycle_view);
    Harness.waitUntil("home list", () -> list.getAdapter().getItemCount() > 0);
    assertEquals(recent, stored());

    // 301000 ms ago is past five minutes. The cached answer is dropped so the relaunch really
    // reaches the server, and the check stores a later time.
    FavoriteManager.getInstance().putLong("update", recent - 11000);
    Harness.server().setAndroidVersion("1.1", ""); // the installed version
    Harness.forgetCachedAnswers();
    Robolectric.buildActivity(MainActivity.class, launch).setup();
    Harness.waitUntil("new check", () -> stored() > recent);
  }
}
