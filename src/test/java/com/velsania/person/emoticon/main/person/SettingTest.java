/*
 * Covers the settings screen: the invite dialog and its five share targets with and without the
 * matching client installed, the clear-cache confirmation, the user-agreement page and the update
 * check. checkUpdate taps update, expects the progress bar to appear and waits for it to hide. The
 * server's advertised version and URL, any forced failure and the stored "update" timestamp decide
 * which toast or intent follows. Cached answers are dropped before each test, and again mid-test
 * wherever a repeated request must reach the server.
 */
package com.velsania.person.emoticon.main.person;

import static com.velsania.person.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.*;
import android.view.*;
import com.velsania.person.Harness;
import com.velsania.person.emoticon.R;
import com.velsania.person.util.FavoriteManager;
import org.junit.*;
import org.robolectric.shadows.*;

public class SettingTest extends PersonBase {
    private static final String VERSION = API + "android-version";

    /** The app caches answers for 60 s; each case here stands for a later check. */
    @Before
    public void forgetCachedAnswers() throws Exception {
        // The call is qualified with Harness so it reaches the harness reset and not this
        // same-named method.
        Harness.forgetCachedAnswers();
    }

    private void checkUpdate(SettingActivity s) {
        View progress = s.findViewById(R.id.update_pg);
        s.findViewById(R.id.update).performClick();
        // The bar must be visible straight after the tap, before any answer arrives.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitUntil("update answer", () -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void inviteSharesTheAppLinkOnFivePlatforms() {
        // Storing the current time as the last check keeps the screen from checking on start,
        // which would add toasts before the invite assertions.
        FavoriteManager.getInstance().putLong("update", System.currentTimeMillis()); // no start check
        SettingActivity s = start(SettingActivity.class, personEntry(R.id.layout_person_setting));
        s.findViewById(R.id.invite).performClick();
        var d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(Gravity.BOTTOM, d.getWindow().getAttributes().gravity);
        // Opening the invite dialog must also log an event under the "Analytics" tag.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals("event YY_yqhy")));
        int[] buttons = {R.id.wei_bo, R.id.wei_chat_moment, R.id.wei_chat, R.id.qq, R.id.zone};
        int wx = R.string.wechat_client_unavailable, qq = R.string.qq_client_unavailable;
        // Entry i of buttons, missing and clients describes the same target; the first target has
        // no client-specific message and falls back to the generic share failure.
        int[] missing = {R.string.share_fail, wx, wx, qq, qq};
        String mm = "com.tencent.mm", qqApp = "com.tencent.mobileqq";
        // Two pairs of buttons share one package, so the second loop installs each of those
        // packages twice.
        String[] clients = {"com.sina.weibo", mm, mm, qqApp, qqApp};
        for (int i = 0; i < 5; i++) {
            d.findViewById(buttons[i]).performClick();
            // Each click must raise its own toast, because only the latest one is compared.
            assertToast(missing[i]);
        }
        for (int i = 0; i < 5; i++) {
            var p = new PackageInfo();
            p.packageName = clients[i];
            p.versionCode = 200;
            p.applicationInfo = new ApplicationInfo();
            // Clients are installed one at a time and earlier ones stay, so the i-th button now
            // finds its client.
            shadowOf(app().getPackageManager()).installPackage(p);
            d.findViewById(buttons[i]).performClick();
            assertToast(R.string.share_suc);
            Intent sent = shadowOf(app()).getNextStartedActivity();
            assertEquals(clients[i], sent.getPackage());
            // Each share is addressed straight to the client's package and carries the landing
            // link in its text.
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://app.example/landing/"));
        }
    }

    @Test
    public void clearCacheDialogAndAgreement() {
        SettingActivity s = setting();
        s.findViewById(R.id.clear_cache).performClick();
        var d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.confirm).performClick();
        assertToast(R.string.clear_toast);
        // Confirming both shows the clear toast and dismisses the dialog.
        assertFalse(d.isShowing());
        s.findViewById(R.id.clear_cache).performClick();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.cancel).performClick();
        assertFalse(d.isShowing());
        // Cancel raises no toast: the count is still the one from the confirmed clear.
        assertEquals(1, ShadowToast.shownToastCount());
        s.findViewById(R.id.user_agreement).performClick();
        Intent web = next(s);
        assertEquals(text(R.string.user_agreements), web.getStringExtra("title"));
        // The agreement opens a web screen on a bundled asset page, passed through the "title" and
        // "url" extras.
        assertEquals("file:///android_asset/eula.html", web.getStringExtra("url"));
    }

    @Test
    public void noNewerVersionIsRememberedForFiveMinutes() {
        server.setAndroidVersion("", "");
        long before = System.currentTimeMillis();
        SettingActivity s = setting();
        checkUpdate(s);
        assertToast(R.string.latest_version);
        // A latest-version answer stores the time of the check under "update".
        assertTrue(FavoriteManager.getInstance().getLong("update", 0L) >= before);

        int requests = server.requestCount(VERSION);
        s.findViewById(R.id.update).performClick();
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertToast(R.string.latest_version);
        // The request count is unchanged, so the second tap reused the stored result yet showed
        // the same toast again.
        assertEquals(requests, server.requestCount(VERSION));
    }

    @Test
    public void newerVersionOpensItsUrl() {
        String url = server.baseUrl() + "download/new.apk";
        server.setAndroidVersion("1.2", url);
        SettingActivity s = setting();
        checkUpdate(s);
        Intent view = next(s);
        // Joining the action and the data string checks both in a single assertion; the data is
        // the download URL.
        assertEquals(Intent.ACTION_VIEW + url, view.getAction() + view.getDataString());
    }

    @Test
    public void failedOrUnreadableAnswerShowsCheckFailedAndTheSameVersionIsLatest() throws Exception {
        SettingActivity s = setting();
        // The failure is set after the screen opens, so only the update request fails.
        server.failWith(VERSION, 500);
        checkUpdate(s);
        assertToast(R.string.check_update_fail);
        server.failWith(null, 0);
        // A three-part version string also ends in check failed, which the second toast below
        // confirms.
        server.setAndroidVersion("1.2.3", server.baseUrl());
        checkUpdate(s);
        assertEquals(2, ShadowToast.shownToastCount());
        assertToast(R.string.check_update_fail);
        long before = System.currentTimeMillis();
        server.setAndroidVersion("1.1", server.baseUrl()); // the installed version
        // Without this reset the app would answer from its cached "1.2.3" reply.
        forgetCachedAnswers();
        checkUpdate(s);
        assertToast(R.string.latest_version);
        // An equal version counts as latest and stores a fresh check time.
        assertTrue(FavoriteManager.getInstance().getLong("update", 0L) >= before);
    }
}
