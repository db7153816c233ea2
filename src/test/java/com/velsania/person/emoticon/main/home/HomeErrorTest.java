/*
 * Drives the home list's error hint through several states. An offline start, a server error and
 * an empty answer each show the hint. Tapping the hint retries, and once the list has loaded a
 * later error leaves the list in place. The loop is paced by waiting for MainPresenter log
 * messages.
 */
package com.velsania.person.emoticon.main.home;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velsania.person.Harness;
import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.main.MainActivity;
import com.velsania.person.server.EmoticonServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// One method: the app caches a good home answer for 60 s.
@RunWith(RobolectricTestRunner.class)
public class HomeErrorTest {
  static final String HOME = "/api/v1/channels/1";

  /**
   * Matches on the start of the message, so messages with extra detail after the given text still
   * count.
   */
  static boolean logged(String msg) {
    return ShadowLog.getLogsForTag("MainPresenter").stream().anyMatch(l -> l.msg.startsWith(msg));
  }

  @Test
  public void offlineFailedAndEmptyAnswersShowTheirHintAndTheHintRetries() {
    EmoticonServer server = Harness.server();
    Harness.setOnline(false);
    MainActivity main = Robolectric.buildActivity(MainActivity.class, Harness.launchFromSplash()).setup().get();
    TextView error = (TextView) main.findViewById(R.id.error_desc);
    assertTrue(error.isShown());
    // Offline, the network error text is shown right after setup.
    assertEquals(main.getString(R.string.net_work_error), error.getText().toString());
    // The offline launch adds nothing to the count for HOME beyond the count for HOME + "/".
    assertEquals(0, server.requestCount(HOME) - server.requestCount(HOME + "/"));

    Harness.setOnline(true);
    // A 500 answer makes the retry fail, and the hint switches to the load-failure text.
    server.failWith(HOME, 500);
    error.performClick();
    Harness.waitUntil("failure", () -> logged("onError"));
    assertTrue(error.isShown());
    assertEquals(main.getString(R.string.load_fail), error.getText().toString());

    // A 204 answer gives no data, which is logged as empty and keeps the hint shown.
    server.failWith(HOME, 204);
    error.performClick();
    Harness.waitUntil("empty answer", () -> logged("onNext: data is null or empty"));
    assertTrue(error.isShown());

    // Clearing the failure lets the retry load all 21 items and hide the hint.
    server.failWith(null, 0);
    error.performClick();
    RecyclerView list = (RecyclerView) main.findViewById(R.id.recycle_view);
    Harness.waitUntil("home list", () -> list.getAdapter().getItemCount() == 21);
    assertFalse(error.isShown());
    // A failure once something is shown keeps it.
    ((MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).showError();
    // The hint stays hidden and the list stays visible.
    assertFalse(error.isShown());
    assertTrue(list.isShown());
  }
}
