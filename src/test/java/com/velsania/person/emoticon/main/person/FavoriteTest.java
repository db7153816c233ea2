/*
 * Covers the favourites lists with one server session shared across the class. Favourites are made
 * through EmoticonAction, and each answer is counted from the ShareDialog.FavoriteEvent posted on
 * EventBus. The lists are then read from FavoriteActivity's adapter. Each test favourites
 * different ids, because favourites made by one test stay on the server for the others.
 */
package com.velsania.person.emoticon.main.person;

import static com.velsania.person.Harness.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.action.EmoticonAction;
import com.velsania.person.emoticon.adapter.EmoticonAdapter;
import com.velsania.person.emoticon.main.home.EmotionItem.EmotionInfo;
import com.velsania.person.util.*;
import com.velsania.person.weight.ShareDialog;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import org.greenrobot.eventbus.*;
import org.junit.*;

/** The session lasts the whole class, so each test favourites what no other test lists. */
public class FavoriteTest extends PersonBase {
    private static final String PACKS = API + "emoticon-packs/favorites";
    private static final String EMOTICONS = API + "emoticons/favorites";
    /**
     * Counts every favourite answer seen since the object was created. favourite() waits for this
     * count to reach an exact number.
     */
    private final AtomicInteger answers = new AtomicInteger();

    /** A session first, or the first requests at once would each open their own. */
    @Before
    public void openSession() {
        // toBlocking().first() waits for the first page, so the session exists before the test
        // sends any requests.
        new FavoriteListLoader(app(), "pack").loadFirstPage().toBlocking().first();
    }

    @Subscribe
    public void onAnswer(ShareDialog.FavoriteEvent e) {
        answers.incrementAndGet();
    }

    /** Through the app's own action, so with its session cookie; waits for the answers. */
    private void favourite(int count, Runnable requests) {
        // Registering before the requests ensures no answer is missed. Unregistering afterwards
        // keeps later events out of the count.
        EventBus.getDefault().register(this);
        requests.run();
        waitUntil("answers", () -> answers.get() == count);
        EventBus.getDefault().unregister(this);
    }

    private static List<EmotionInfo> shown(FavoriteActivity a) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycle_view);
        // Each adapter item's data is an EmotionInfo.
        return ((EmoticonAdapter<?>) list.getAdapter()).getItems().stream()
                .map(i -> (EmotionInfo) i.getData()).collect(Collectors.toList());
    }

    @Test
    public void packsShowEmptyThenReloadOnFavoriteEvent() {
        FavoriteActivity a = start(FavoriteActivity.class, personEntry(R.id.layout_person_pack));
        assertEquals(text(R.string.emotion_title_pack), title(a));
        // The empty-state view exists only once the empty answer has arrived.
        waitUntil("empty", () -> a.findViewById(R.id.empty_desc) != null);
        assertEquals(text(R.string.load_empty), ((TextView) a.findViewById(R.id.empty_desc)).getText().toString());

        // Packs 1 and 2 are favourited by key, giving two answers.
        favourite(2, () -> { new EmoticonAction(a, "1").favoriteByKey(); new EmoticonAction(a, "2").favoriteByKey(); });
        // Posting the activity's own event triggers a reload that now finds both packs.
        EventBus.getDefault().post(new FavoriteActivity.FavoriteEvent());
        waitUntil("reload", () -> shown(a).size() == 2);
        assertEquals(Set.of("Round Faces", "Busy Cats"), shown(a).stream().map(i -> i.name).collect(Collectors.toSet()));
        FavoriteManager f = FavoriteManager.getInstance();
        // The local store marks exactly the favourited packs.
        assertTrue(f.getFavorite("1", false) && f.getFavorite("2", false) && !f.getFavorite("3", false));
    }

    @Test
    public void emoticonsShowAPageOf21AndStoreTheirHashes() {
        Intent intent = personEntry(R.id.layout_person_emotion);
        // 22 emoticons are favourited first, one more than a page, so the list shows only the
        // first 21.
        favourite(22, () -> { for (int id = 1; id <= 22; id++) new EmoticonAction(app(), id).favorite(); });
        FavoriteActivity a = start(FavoriteActivity.class, intent);
        waitUntil("list", () -> !shown(a).isEmpty());
        assertEquals(21, shown(a).size());
        for (EmotionInfo i : shown(a)) {
            // Each shown emoticon is stored locally under the hash of its URL.
            assertTrue(!i.isPack && FavoriteManager.getInstance().getFavorite(HashUtils.hash(i.url), false));
        }
    }

    @Test
    public void onlyTheExactTypePackLoadsPacks() {
        int packs = server.requestCount(PACKS), emoticons = server.requestCount(EMOTICONS);
        // The type "Pack" with a capital letter loads emoticons, not packs.
        new FavoriteListLoader(app(), "Pack").loadFirstPage().toBlocking().first();
        assertEquals(emoticons + 1, server.requestCount(EMOTICONS));
        assertEquals(packs, server.requestCount(PACKS));
        // With no type extra, the activity requests packs.
        start(FavoriteActivity.class, new Intent(app(), FavoriteActivity.class)); // no type: packs
        waitUntil("pack request", () -> server.requestCount(PACKS) == packs + 1);
    }
}
