/*
 * Fits multi-line captions into a TextSticker starting at size 33, then checks the text kept and
 * the height of textBounds.
 */
package com.velsania.person.emoticon.edit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velsania.person.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Legacy graphics gives every line the same height whatever the size, 111 px for three lines. */
@RunWith(RobolectricTestRunner.class)
public class TextStickerTest {
    /**
     * resizeText runs only after the text and starting size are set, since it fits that text from
     * that size.
     */
    private static TextSticker fitted(String text) {
        TextSticker s = new TextSticker(Harness.app());
        s.setText(text);
        s.setTextSize(33f);
        s.resizeText();
        return s;
    }

    @Test
    public void captionThatFitsKeepsItsSize() {
        TextSticker s = fitted("one\ntwo\nthree");
        assertEquals("one\ntwo\nthree", s.getText());
        // Three lines fit at the starting size, and the bounds height stays 33.
        assertEquals(33f, s.textBounds.height(), 0);
    }

    @Test
    public void captionTooTallAtTheSmallestSizeIsCutWithAnEllipsisOnTheLastLineThatFits() {
        TextSticker s = fitted("one\ntwo\nthree\nfour\nfive");
        String cut = s.getText();
        assertTrue(cut, cut.startsWith("one\ntwo\nthree") && cut.endsWith("…") && !cut.contains("four"));
        // Five lines do not fit even at the smallest size, so the text is cut after "three" with
        // an ellipsis and the bounds height ends at 6.
        assertEquals(6f, s.textBounds.height(), 0);
    }
}
