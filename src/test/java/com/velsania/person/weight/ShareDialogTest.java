/*
 * Opens ShareDialog from MainActivity's home grid for an emoticon chosen by packId, then checks
 * its preview, first-use guide, share buttons, image saving and favourite heart against the test
 * EmoticonServer. home launches MainActivity and waits for the grid to fill. open taps the
 * matching cell and keeps both the dialog and the emoticon's url, which later assertions compare
 * with intents, file names and favourite state. Server counters (shares, downloads, requestCount)
 * are read before an action and then waited on, not checked at once. close clears any injected
 * failure and cancels the dialog.
 */
package com.velsania.person.weight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velsania.person.Harness;
import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.adapter.EmoticonAdapter;
import com.velsania.person.emoticon.edit.StartEditActivity;
import com.velsania.person.emoticon.main.MainActivity;
import com.velsania.person.emoticon.main.home.EmotionItem.EmotionInfo;
import com.velsania.person.emoticon.main.person.FavoriteActivity;
import com.velsania.person.server.EmoticonServer;
import com.velsania.person.util.CacheDirs;
import com.velsania.person.util.FavoriteManager;
import com.velsania.person.util.HashUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The very tall screen lays out many grid cells, because findViewHolderForAdapterPosition returns
 * null for a cell that is not laid out and open would then fail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class ShareDialogTest {
    /**
     * Path of the favourites endpoint, used both to count requests and to inject failures.
     */
    private static final String FAV = "/api/v1/channels/1/emoticons/favorites";
    private EmoticonServer server;
    private MainActivity main;
    private ShareDialog dialog;
    private String url;

    @Before
    public void home() {
        main = Robolectric.buildActivity(MainActivity.class, Harness.launchFromSplash()).setup().get();
        server = Harness.server();
        Harness.waitUntil("home list", () -> list(main).getItemCount() > 0);
    }

    @After
    public void close() {
        // A null path with code 0 clears failWith; code 0 is also what the favourites test uses
        // for a normal answer.
        server.failWith(null, 0);
        if (dialog != null) dialog.cancel();
    }

    /**
     * Works for any activity with a recycle_view grid; used for both MainActivity and
     * FavoriteActivity.
     */
    private static EmoticonAdapter<?> list(android.app.Activity a) {
        return (EmoticonAdapter<?>) ((RecyclerView) a.findViewById(R.id.recycle_view)).getAdapter();
    }

    /**
     * True when any item's EmotionInfo has this packId.
     */
    private static boolean has(EmoticonAdapter<?> items, int id) {
        return items.getItems().stream().anyMatch(i -> ((EmotionInfo) i.getData()).packId == id);
    }

    /** Taps the home cell of the emoticon, as the user opens the dialog. */
    private void open(int id) {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycle_view);
        // No upper bound: if no cell matches, get(i) eventually throws and the test fails.
        for (int i = 0; ; i++) {
            Object data = list(main).getItems().get(i).getData();
            if (data instanceof EmotionInfo && ((EmotionInfo) data).packId == id) {
                url = ((EmotionInfo) data).url;
                grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.img_emotion).performClick();
                // The dialog shown by that click is the latest one, so it becomes the dialog the
                // helpers work on.
                dialog = (ShareDialog) ShadowDialog.getLatestDialog();
                return;
            }
        }
    }

    private void click(int id) {
        dialog.findViewById(id).performClick();
    }

    private String text(int res) {
        return main.getString(res);
    }

    private View guide() {
        return dialog.findViewById(R.id.emoticon_add_text_iv_shadow);
    }

    @Test
    public void cellOpensPreviewGuideAndAddText() {
        open(5);
        View spinner = dialog.findViewById(R.id.img_load_bg);
        // The loading background shows until the preview image arrives, then turns GONE.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        Harness.waitUntil("preview", () -> spinner.getVisibility() == View.GONE);
        assertNotNull(((ImageView) dialog.findViewById(R.id.img_emotion)).getDrawable());
        ((View) guide().getParent()).performClick();
        assertNull(guide());
        click(R.id.emoticon_add_text_iv);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(StartEditActivity.class.getName(), edit.getComponent().getClassName());
        // Both the display and the download extras carry the same emoticon url.
        assertEquals(url, edit.getStringExtra("emoticon_display_url_key"));
        assertEquals(url, edit.getStringExtra("emoticon_download_url_key"));
    }

    @Test
    public void guideShowsOnceEverAndBackClosesOnlyIt() {
        open(5);
        assertNotNull(guide());
        // The first back press only removes the guide and leaves the dialog open; the second one
        // closes the dialog.
        for (int i = 0; i < 2; i++) {
            assertTrue(dialog.isShowing());
            // A down and an up event make one whole press of back.
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            Harness.idle();
            assertNull(guide());
        }
        assertFalse(dialog.isShowing());
        open(5);
        assertNull(guide());
    }

    @Test
    public void eachShareGoesToItsClientAppAndIsCounted() {
        // Matched by index with apps: both WeChat buttons (chat and Moments) use com.tencent.mm.
        int[] buttons = {R.id.we_chat, R.id.friend, R.id.qq, R.id.wei_bo};
        String[] apps = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"};
        for (String app : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            info.versionCode = 200;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app;
            // Registering each package lets the share's getPackageInfo check find the client app
            // installed.
            shadowOf(main.getPackageManager()).installPackage(info);
        }
        open(5);
        int shares = server.shares(5);
        for (int i = 0; i < 4; i++) {
            click(buttons[i]);
            Intent sent = shadowOf(Harness.app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            // The shared stream is the emoticon url itself, not a local file.
            assertEquals(Uri.parse(url), sent.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(text(R.string.share_suc), ShadowToast.getTextOfLatestToast());
        }
        Harness.waitUntil("shares counted", () -> server.shares(5) == shares + 4);
        // Each of the four taps logs one analytics event named YY_bq_fx.
        assertEquals(4, ShadowLog.getLogsForTag("Analytics").stream().filter(l -> l.msg.equals("event YY_bq_fx")).count());
    }

    @Test
    public void savesPngNamedByUrlHashThenSaysSoAtOnce() throws Exception {
        open(5);
        String dir = CacheDirs.getCacheDir(main);
        // The success message is the save_pic text followed by the cache directory path.
        String saved = text(R.string.save_pic) + dir;
        int downloads = server.downloads(5);
        click(R.id.down_load);
        Harness.waitUntil("save message", () -> saved.equals(ShadowToast.getTextOfLatestToast()));
        byte[] png = Files.readAllBytes(new File(dir, HashUtils.hash(url) + ".png").toPath());
        // In every PNG file the bytes at offsets 1–3 are the ASCII letters "PNG".
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        int toasts = ShadowToast.shownToastCount();
        click(R.id.down_load);
        // The second tap shows its message at once, one new toast, with no wait, yet both taps
        // count as downloads.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        Harness.waitUntil("downloads counted", () -> server.downloads(5) == downloads + 2);
    }

    @Test
    public void saveFailsWhenNoFileCanBeMadeOrTheImageCannotBeFetched() throws Exception {
        open(2); // an emoticon no other test saves, so no image cache holds it
        File dir = new File(CacheDirs.getCacheDir(main));
        // The parent must exist for createNewFile to succeed.
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile()); // a plain file where the folder belongs
        click(R.id.down_load);
        // With the directory blocked, the failure shows at once and has no path appended.
        assertEquals(text(R.string.download_pic_fail), ShadowToast.getTextOfLatestToast());
        // Clears the blocker so that the second attempt gets as far as the fetch, which then fails
        // on the 404 below.
        assertTrue(dir.delete());
        server.failWith("/images/", 404);
        click(R.id.down_load);
        // A failed fetch appends the directory to the failure text, unlike the failure above.
        String failed = text(R.string.download_pic_fail) + dir;
        Harness.waitUntil("fetch failure", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(dir, HashUtils.hash(url) + ".png").exists()); // a later tap fetches again
    }

    private void assertHeart(boolean on) {
        ImageView heart = (ImageView) dialog.findViewById(R.id.favorite_select);
        // Checks both the heart drawable and the favourite flag stored under the url's hash.
        assertEquals(on ? R.drawable.ic_favorite_select : R.drawable.ic_favorite_unselect,
                shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(on, FavoriteManager.getInstance().getFavorite(HashUtils.hash(url), false));
    }

    @Test
    public void heartFavouritesOnServerAndClosingRefreshesFavouriteList() {
        int requests = server.requestCount(FAV);
        // Goes to the person tab and then opens favourites, building FavoriteActivity from the
        // intent MainActivity started.
        main.findViewById(R.id.tv_main_person).performClick();
        Harness.idle();
        main.findViewById(R.id.layout_person_emotion).performClick();
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for the favourites list request first, so the refresh checked later is a new one.
        Harness.waitUntil("favourites asked", () -> server.requestCount(FAV) > requests);
        open(6);
        click(R.id.favorite_select);
        Harness.waitUntil("server answer", () -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
        assertHeart(true);
        // The list does not show the new favourite until the dialog closes.
        assertFalse(has(list(favourites), 6));
        dialog.cancel();
        Harness.waitUntil("favourites refreshed", () -> has(list(favourites), 6));
    }

    @Test
    public void failuresKeepTheHeartAndUnfavouriteClearsIt() {
        open(4);
        // Steps in order: favourite fails (heart off), favourite works (on), unfavourite fails
        // (stays on), unfavourite works (off).
        String[] answers = {text(R.string.favorite_fail), "Added to favourites",
                text(R.string.cancel_favorite_fail), "Removed from favourites"};
        for (int i = 0; i < 4; i++) {
            // Even steps get a 500 and odd steps get a normal answer.
            server.failWith(FAV, i % 2 == 0 ? 500 : 0);
            click(R.id.favorite_select);
            String answer = answers[i];
            Harness.waitUntil(answer, () -> answer.equals(ShadowToast.getTextOfLatestToast()));
            assertHeart(i == 1 || i == 2);
        }
    }

    @Test
    public void anotherEmoticonsAnswerLeavesTheHeartAlone() {
        open(3);
        ShareDialog.FavoriteEvent other = new ShareDialog.FavoriteEvent();
        // The event names emoticon 2 while the dialog shows 3, so the dialog must ignore it.
        other.emoticonId = 2;
        other.success = true;
        other.message = "Added to favourites";
        EventBus.getDefault().post(other);
        Harness.idle();
        // No toast at all has been shown in this test, so the ignored event produced none.
        assertEquals(0, ShadowToast.shownToastCount());
        assertHeart(false);
    }
}
