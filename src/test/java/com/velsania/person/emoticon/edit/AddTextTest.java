/*
 * Runs the add-caption flow under Robolectric, with the InkCanvas shadows drawing each text run as
 * a solid block of its colour. A share dialog or a direct start opens StartEditActivity. Tapping
 * its sticker starts EditActivity for a result, and each result is handed back by hand with
 * receiveResult. Pressing tv_edit saves the image, and the file path arrives as the "path_key"
 * extra of the next started activity. Each saved image is checked by counting its near-white
 * pixels and requiring their centre near (31.5, 31.5).
 */
package com.velsania.person.emoticon.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.velsania.person.Harness;
import com.velsania.person.NoRenderScript;
import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.edit.util.CenterOffsets;
import com.velsania.person.emoticon.edit.widget.StickerView;
import com.velsania.person.emoticon.edit.widget.TextSticker;
import com.velsania.person.emoticon.main.home.EmotionItem;
import com.velsania.person.util.CacheDirs;
import com.velsania.person.weight.ShareDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InkCanvas.class, InkCanvas.InkPaint.class, NoRenderScript.class})
public class AddTextTest {
    @Test
    public void captionIsWrittenOnAStillEmoticonFromTheDialog() {
        // The dialog gets an item whose url and displayUrl both point at the stub server's still
        // image.
        EmotionItem.EmotionInfo info = new EmotionItem.EmotionInfo();
        info.url = info.displayUrl = Harness.server().baseUrl() + "images/e01.png";
        ShareDialog dialog = new ShareDialog(Robolectric.buildActivity(Activity.class).setup().get(), info);
        dialog.show();
        dialog.findViewById(R.id.emoticon_add_text_iv).performClick();
        // Clicking the add-text icon starts StartEditActivity for a result, and next() pops that
        // intent so the activity can be built from it.
        StartEditActivity start = open(next().intent);
        TextSticker sticker = sticker(start);
        // A new sticker shows the prompt string until a caption replaces it.
        assertEquals(start.getString(R.string.emoticon_add_text_click_edit_text), sticker.getText());

        IntentForResult edit = tap(start);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit.intent).setup().get();
        ImageView behind = (ImageView) editor.findViewById(R.id.src_iv);
        // The background and the sticker load on their own, so both must be present before either
        // is read.
        Harness.waitUntil("editor", () -> behind.getDrawable() != null && sticker(editor) != null);
        Bitmap blurred = ((GlideBitmapDrawable) behind.getDrawable().getCurrent()).getBitmap();
        // The editor's background must be blurred: its largest green step along the middle row has
        // to be under a quarter of the source's. For example, a source step of 200 means the
        // blurred step must be below 50.
        assertTrue(sharpness(blurred) * 4 < sharpness(BitmapFactory.decodeFile("stubs/server/data/images/e01.png")));
        EditText field = (EditText) editor.findViewById(R.id.et);
        field.setText("Oops");
        assertEquals("Oops", sticker(editor).getText());
        // The clear button empties the field. The earlier assertion showed that the field's text
        // reaches the sticker.
        editor.findViewById(R.id.clear_text_iv).performClick();
        assertEquals("", field.getText().toString());
        field.setText("Good morning to all of you");
        editor.findViewById(R.id.tv_ok).performClick();
        // Activities built separately do not pass results to each other, so the editor's result
        // code and intent are delivered to the starting activity here.
        shadowOf(start).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // This is the same sticker object read before editing, so the returned caption replaced
        // its text in place.
        assertEquals("Good morning to all of you", sticker.getText());

        start.findViewById(R.id.tv_edit).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddTextProgressDialog);
        IntentForResult end = saved(start);
        String path = end.intent.getStringExtra("path_key");
        // A still emoticon is saved as a .jpg under the app's cache directory.
        assertTrue(path.startsWith(CacheDirs.getDir(start)) && path.endsWith(".jpg"));
        assertCentredCaption(BitmapFactory.decodeFile(path));
        EndEditActivity done = Robolectric.buildActivity(EndEditActivity.class, end.intent).setup().get();
        done.findViewById(R.id.tv_edit).performClick();
        // Confirming in EndEditActivity and feeding its result back must finish both activities.
        shadowOf(start).receiveResult(end.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        assertTrue(done.isFinishing() && start.isFinishing());
    }

    @Test
    public void gifKeepsEveryFrameAndDelayWithTheCaptionOnEach() throws Exception {
        StartEditActivity start = open("e03.gif");
        // Instead of running the editor, a result carrying the caption under "emoticon_text_key"
        // is built and delivered directly.
        shadowOf(start).receiveResult(tap(start).intent, Activity.RESULT_OK,
                new Intent().putExtra("emoticon_text_key", "Wink wink"));
        start.findViewById(R.id.tv_edit).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is up while the GIF is written. By the time the path is delivered it
        // has been dismissed.
        assertTrue(progress instanceof AddTextProgressDialog && progress.isShowing());
        String path = saved(start).intent.getStringExtra("path_key");
        assertFalse(progress.isShowing());
        assertTrue(path.startsWith(CacheDirs.getDir(start)) && path.endsWith(".gif"));
        // The decoder needs somewhere to get frame bitmaps, so it gets fresh ones. Release does
        // nothing, because each frame is only read once.
        GifDecoder gif = new GifDecoder(new GifDecoder.BitmapProvider() {
            public Bitmap obtain(int w, int h, Bitmap.Config c) {
                return Bitmap.createBitmap(w, h, c);
            }

            public void release(Bitmap b) {
            }
        });
        byte[] data = Files.readAllBytes(Paths.get(path));
        // The header is parsed first, because the decoder takes both the header and the raw bytes.
        gif.setData(new GifHeaderParser().setData(data).parseHeader(), data);
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < gif.getFrameCount(); i++) {
            // advance() moves to the next frame before its delay and pixels are read. Every frame
            // must keep its 250 ms delay.
            gif.advance();
            assertEquals(250, gif.getDelay(i));
            Bitmap frame = gif.getNextFrame();
            // Pixel (2, 2), with alpha masked off, records each frame's background colour, so
            // frame order can be checked after the loop.
            colours.add(frame.getPixel(2, 2) & 0xffffff);
            assertCentredCaption(frame);
        }
        // The saved GIF must hold the four source frames in their source order and colours, with a
        // centred caption on each.
        assertEquals(Arrays.asList(0xff0000, 0x00a000, 0x0000ff, 0xffdc00), colours);
    }

    @Test
    public void promptLeftUnchangedOrCaptionEmptiedIsNoCaption() {
        // Saving while the sticker still shows its prompt must leave no caption ink at all.
        StartEditActivity start = open("e02.png");
        assertEquals(0, inkSaved(start), 0);
        // An empty caption returned from the editor counts as no caption, so the second save is
        // also free of ink.
        shadowOf(start).receiveResult(tap(start).intent, Activity.RESULT_OK, new Intent().putExtra("emoticon_text_key", ""));
        assertEquals(0, inkSaved(start), 0);
    }

    @Test
    public void savingWithNoImageLoadedFails() {
        // A 404 for this image means the emoticon never loads before saving is attempted.
        Harness.server().failWith("/images/e05", 404);
        StartEditActivity start = open("e05.png");
        start.findViewById(R.id.tv_edit).performClick();
        Harness.idle();
        // A failed save shows the failure toast and starts no follow-up activity.
        assertEquals(start.getString(R.string.emoticon_add_text_generate_failed), ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void resultIsSharedToEachPlatformAndDownloaded() {
        // The package manager is made to report this package as installed, with versionCode 200,
        // during the share taps below.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.versionCode = 200;
        shadowOf(Harness.app().getPackageManager()).installPackage(qq);
        // EndEditActivity.start launches through the app, and next() picks up the intent it
        // started.
        EndEditActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), 2, "/sdcard/s.gif");
        EndEditActivity end = Robolectric.buildActivity(EndEditActivity.class, next().intent).setup().get();
        // Each share button is tapped in order, then download.
        for (int id : new int[]{R.id.we_chat, R.id.friend, R.id.qq, R.id.wei_bo, R.id.down_load}) {
            end.findViewById(id).performClick();
        }
        List<String> platforms = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDKHelper")) {
            // The regex keeps only the word after "Platform:" in each log message of the share
            // helper tag.
            platforms.add(item.msg.replaceAll(".*Platform:(\\w+).*", "$1"));
        }
        // The four share taps log their platforms in tap order. Download logs nothing under that
        // tag and instead toasts the saved path.
        assertEquals(Arrays.asList("Wechat", "WechatMoments", "QQ", "SinaWeibo"), platforms);
        assertEquals(end.getString(R.string.already_download, "/sdcard/s.gif"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void centreOffsetsPutTheSquareOfTheLongerSideOverTheImage() {
        // The longer side (600) sets the square. For a height of 400 the vertical offset is (400 -
        // 600) / 2 = -100, and the wider side needs no shift.
        assertEquals(-100, CenterOffsets.offsetY(600, 400), 0);
        assertEquals(0, CenterOffsets.offsetX(600, 400), 0);
        // With width 200 and height 300, the square side is 300, so x shifts by (200 - 300) / 2 =
        // -50 and y by 0.
        assertEquals(-50, CenterOffsets.offsetX(200, 300), 0);
        assertEquals(0, CenterOffsets.offsetY(200, 300), 0);
    }

    // Pops the next activity started for a result, or null when nothing was started.
    private static IntentForResult next() {
        return shadowOf(Harness.app()).getNextStartedActivityForResult();
    }

    // The same URL is passed for both of start's URL arguments.
    private static StartEditActivity open(String image) {
        String url = Harness.server().baseUrl() + "images/" + image;
        StartEditActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), url, url);
        return open(next().intent);
    }

    private static StartEditActivity open(Intent intent) {
        StartEditActivity start = Robolectric.buildActivity(StartEditActivity.class, intent).setup().get();
        // The emoticon view is enabled only after the image has loaded, so waiting on it means
        // later reads see a loaded emoticon.
        Harness.waitUntil("emoticon", () -> start.findViewById(R.id.iv).isEnabled());
        return start;
    }

    private static IntentForResult saved(StartEditActivity start) {
        // The wait only peeks, so the intent is still queued for next() to pop.
        Harness.waitUntil("saved", () -> shadowOf(start).peekNextStartedActivityForResult() != null);
        return next();
    }

    // Saves the current state and returns the count of near-white pixels in the written file.
    private static float inkSaved(StartEditActivity start) {
        start.findViewById(R.id.tv_edit).performClick();
        return ink(BitmapFactory.decodeFile(saved(start).intent.getStringExtra("path_key")))[0];
    }

    // Whatever sticker the StickerView currently holds is cast to TextSticker.
    private static TextSticker sticker(Activity a) {
        return (TextSticker) ((StickerView) a.findViewById(R.id.sticker_view)).getCurrentSticker();
    }

    /** Taps the sticker through the window as a finger does, and returns what that started. */
    private static IntentForResult tap(Activity a) {
        // Window coordinates are the sticker view's window position plus the centre of the
        // sticker's mapped bounds. DOWN and UP are sent at that point through the decor view, so
        // normal touch dispatch reaches the sticker.
        int[] at = new int[2];
        a.findViewById(R.id.sticker_view).getLocationInWindow(at);
        RectF r = sticker(a).getMappedBounds();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + r.centerX(), at[1] + r.centerY(), 0));
        }
        IntentForResult editor = next();
        // If the tap started nothing, the test fails with this message.
        assertNotNull("the sticker took no tap", editor);
        return editor;
    }

    private static void assertCentredCaption(Bitmap b) {
        float[] ink = ink(b);
        // The ink array is the failure message. The check needs some ink, with its centre within 3
        // px of 31.5 on both axes.
        assertTrue(Arrays.toString(ink), ink[0] > 0 && Math.abs(ink[1] - 31.5) < 3 && Math.abs(ink[2] - 31.5) < 3);
    }

    /** The number of near-white (caption) pixels, by luma, and their centre. */
    private static float[] ink(Bitmap b) {
        // Luma is weighted 3:6:1 out of 10, so 2320 means a weighted average above 232. White
        // gives 2550 and passes, while grey (230, 230, 230) gives 2300 and fails. With no such
        // pixels, n is 0 and both centre values come out as NaN.
        float n = 0, x = 0, y = 0;
        for (int j = 0; j < b.getHeight(); j++) {
            for (int i = 0; i < b.getWidth(); i++) {
                int c = b.getPixel(i, j);
                if ((c >> 16 & 0xff) * 3 + (c >> 8 & 0xff) * 6 + (c & 0xff) > 2320) {
                    n++;
                    x += i;
                    y += j;
                }
            }
        }
        return new float[]{n, x / n, y / n};
    }

    /** The largest step in green between neighbours along the middle row. */
    private static int sharpness(Bitmap b) {
        int most = 0;
        // Only the middle row (height / 2) is scanned, starting at the second pixel so that each
        // pixel has a left neighbour.
        for (int i = 1, y = b.getHeight() / 2; i < b.getWidth(); i++) {
            most = Math.max(most, Math.abs((b.getPixel(i, y) >> 8 & 0xff) - (b.getPixel(i - 1, y) >> 8 & 0xff)));
        }
        return most;
    }
}
