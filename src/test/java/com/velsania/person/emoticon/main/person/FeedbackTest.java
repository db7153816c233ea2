/*
 * Drives the feedback screen from the settings entry. Each test fills the content and contact
 * fields, taps submit, then checks the toast, whether the screen finishes and what the test server
 * recorded. Together the cases fix four rules: both fields are trimmed, content needs at least ten
 * characters, contact may not be blank, and a server error leaves the screen open.
 */
package com.velsania.person.emoticon.main.person;

import static com.velsania.person.Harness.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import com.velsania.person.emoticon.R;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends PersonBase {
    /**
     * The server counts requests by this path, which is built on the channel root from PersonBase.
     */
    private static final String PATH = API + "feedback";

    /** Opened from settings, as the app does. */
    private FeedbackActivity feedback() {
        var s = setting();
        s.findViewById(R.id.feed_back).performClick();
        // The settings click only records the intent, so start() launches it and registers the
        // controller for destruction after the test.
        return start(FeedbackActivity.class, next(s));
    }

    private static void submit(FeedbackActivity f, String content, String contact) {
        ((EditText) f.findViewById(R.id.et_content)).setText(content);
        ((EditText) f.findViewById(R.id.et_contact)).setText(contact);
        f.findViewById(R.id.submit).performClick();
    }

    @Test
    public void feedbackIsSentKeptAndTheScreenCloses() {
        FeedbackActivity f = feedback();
        submit(f, "  Please add more cats ", " me@example.org ");
        waitUntil("sent", f::isFinishing);
        assertToast(R.string.submit_suc);
        List<String[]> kept = server.feedback();
        // Only the last kept entry is checked, so earlier submissions on the shared server do not
        // matter; both values must arrive trimmed.
        assertArrayEquals(new String[]{"Please add more cats", "me@example.org"}, kept.get(kept.size() - 1));
    }

    @Test
    public void shortContentOrEmptyContactIsNotSent() {
        FeedbackActivity f = feedback();
        int sent = server.requestCount(PATH);
        // " 123456789 " trims to nine characters, one short of the minimum, so only the content
        // toast appears and nothing is sent.
        submit(f, " 123456789 ", "me");
        assertToast(R.string.feedback_toast);
        submit(f, "1234567890", "   ");
        assertToast(R.string.feedback_contact_toast);
        submit(f, "1234567890", "me"); // ten characters pass
        waitUntil("sent", f::isFinishing);
        assertEquals(sent + 1, server.requestCount(PATH));
    }

    @Test
    public void failedSubmitStaysOpen() {
        server.failWith(PATH, 500);
        FeedbackActivity f = feedback();
        submit(f, "Please add more cats", "me");
        waitUntil("answer", () -> ShadowToast.shownToastCount() > 0);
        assertToast(R.string.submit_fail);
        assertFalse(f.isFinishing());
    }
}
