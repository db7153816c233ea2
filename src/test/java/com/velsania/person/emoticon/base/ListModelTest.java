/*
 * Tests ListModel's paging through a subclass whose createRequest records the page asked for and
 * parses a reply the test builds. load fills that reply with one emoticon per id and runs the
 * first or next page to a single blocking result. The test checks how items are built and how the
 * page number moves.
 */
package com.velsania.person.emoticon.base;

import static org.junit.Assert.*;

import com.velsania.person.emoticon.HttpResponse;
import com.velsania.person.emoticon.ListBean;
import com.velsania.person.emoticon.adapter.AdapterItem;
import com.velsania.person.emoticon.main.MainBean.EmoticonsBean;
import com.velsania.person.emoticon.main.home.EmotionItem.EmotionInfo;

import org.junit.Test;

import java.util.*;

public class ListModelTest {
    final List<Integer> asked = new ArrayList<>();
    HttpResponse<ListBean<EmoticonsBean>> reply;
    /**
     * The constructor gets null, and createRequest is overridden so no real request is made.
     */
    final ListModel model = new ListModel(null) {
        @Override
        protected rx.Observable<List<AdapterItem>> createRequest(int page) {
            asked.add(page);
            return rx.Observable.fromCallable(() -> parseEmoticons(reply));
        }
    };

    List<AdapterItem> load(boolean first, int... ids) {
        reply = new HttpResponse<>();
        reply.result = new ListBean<>();
        reply.result.content = new ArrayList<>();
        for (int id : ids) {
            EmoticonsBean bean = new EmoticonsBean();
            bean.id = id;
            bean.displayUrl = bean.downloadUrl = "u" + id;
            // Only id 3 is a GIF, and both URLs of a bean are "u" plus its id.
            bean.isGIF = id == 3;
            reply.result.content.add(bean);
        }
        return (first ? model.loadFirstPage() : model.loadNextPage()).toBlocking().single();
    }

    @Test
    public void pagingAdvancesOnlyPastPagesWithItemsAndRestartsOnFirstPage() {
        List<AdapterItem> items = load(true, 3, 4);
        EmotionInfo info = (EmotionInfo) items.get(0).getData();
        assertEquals(2, items.size());
        // Bean 3 becomes an EmotionInfo with packId 3, url "u3", isGif set and isPack clear.
        assertTrue(info.packId == 3 && "u3".equals(info.url) && info.isGif && !info.isPack);
        assertFalse(((EmotionInfo) items.get(1).getData()).isGif);

        // An empty page, a reply without a result and a null reply must each give null.
        assertNull(load(false));
        reply = new HttpResponse<>();
        assertNull(model.loadNextPage().toBlocking().single());
        reply = null;
        assertNull(model.loadNextPage().toBlocking().single());
        assertEquals(1, load(false, 5).size());
        load(false);
        load(true, 3);
        load(false, 4);
        // The first page asks 0; the empty page, the reply without result and the null reply each
        // ask 1 again; item 5 asks 1 and advances; the next empty load asks 2; loadFirstPage
        // restarts at 0 and the next page asks 1.
        assertEquals(List.of(0, 1, 1, 1, 1, 2, 0, 1), asked);
    }
}
