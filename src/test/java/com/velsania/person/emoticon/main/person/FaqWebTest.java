package com.velsania.person.emoticon.main.person;

import static com.velsania.person.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.webkit.WebView;
import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.WebViewActivity;
import com.velsania.person.emoticon.wxapi.WXEntryActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FaqWebTest extends PersonBase {

    private static String loaded(WebViewActivity w) {
        // The web view's last loaded URL shows what the activity actually loaded.
        return shadowOf((WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void faqShowsSubmissionDialogAndCopyrightPage() {
        // The question entry of the person page starts ProblemActivity.
        ProblemActivity p = start(ProblemActivity.class, personEntry(R.id.layout_person_question));
        p.findViewById(R.id.submission).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        p.findViewById(R.id.copy_right).performClick();
        WebViewActivity w = start(WebViewActivity.class, next(p));
        assertEquals(text(R.string.copyright_problem), title(w));
        assertEquals("file:///android_asset/faq-copyright.html", loaded(w));
    }

    @Test
    public void webPageLoadsHttpAndFlagsAnEmptyUrl() {
        ProblemActivity p = start(ProblemActivity.class, new Intent(app(), ProblemActivity.class));
        String url = server.baseUrl() + "pages/event.html";
        WebViewActivity.start(p, "Summer event", url);
        WebViewActivity w = start(WebViewActivity.class, next(p));
        assertEquals("Summer event", title(w));
        assertEquals(url, loaded(w));
        // An empty title and URL must produce the invalid-URL toast.
        WebViewActivity.start(p, "", "");
        start(WebViewActivity.class, next(p));
        assertToast(R.string.error_web_url);
    }

    @Test
    public void wechatEntryIsExportedAndCloses() throws Exception {
        // The manifest must mark the entry activity as exported, and starting it finishes it
        // straight away.
        assertTrue(app().getPackageManager().getActivityInfo(
                new ComponentName(app(), WXEntryActivity.class), 0).exported);
        assertTrue(start(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class)).isFinishing());
    }
}
