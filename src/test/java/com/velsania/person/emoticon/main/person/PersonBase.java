/*
 * Base class for the person-tab tests. Before each test it puts the shared test server back to
 * normal answers with version "1.1" and no download URL. After each test it destroys every
 * activity started through start(). Subclasses open screens with start, setting or personEntry,
 * follow the intent a click launched with next, and compare toasts and titles with string
 * resources.
 */
package com.velsania.person.emoticon.main.person;

import static com.velsania.person.Harness.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.main.MainActivity;
import com.velsania.person.server.EmoticonServer;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** For the person-tab tests: the server reset, screens closed after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class PersonBase {
    static final String API = "/api/v1/channels/1/";
    EmoticonServer server;
    /**
     * Controllers of every activity started in the current test, in start order; closeScreens
     * destroys them.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void resetServer() {
        server = server();
        // A null path with status 0 switches forced failures off, as SettingTest also does
        // mid-test, so a failure set by an earlier test does not carry over.
        server.failWith(null, 0);
        // "1.1" is the installed version, which SettingTest's latest-version case depends on.
        server.setAndroidVersion("1.1", "");
    }

    /** Else screens of earlier tests stay on the EventBus. */
    @After
    public void closeScreens() {
        open.forEach(ActivityController::destroy);
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and
        // accept clicks.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        open.add(c);
        return c.get();
    }

    /** Launches the app, taps the person tab and the entry; returns the intent started. */
    Intent personEntry(int entryId) {
        MainActivity main = start(MainActivity.class, launchFromSplash());
        main.findViewById(R.id.tv_main_person).performClick();
        // Lets the main-thread work of the tab switch run before the entry inside the person tab
        // is looked up.
        idle();
        main.findViewById(entryId).performClick();
        return next(main);
    }

    SettingActivity setting() {
        return start(SettingActivity.class, new Intent(app(), SettingActivity.class));
    }

    static Intent next(Activity a) {
        // Robolectric removes the intent it returns from its queue, so each call yields the next
        // launch, or null once none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(int id) {
        return app().getString(id);
    }

    static void assertToast(int id) {
        // Only the latest toast is compared, so tests that care how many toasts appeared also
        // check ShadowToast.shownToastCount.
        assertEquals(text(id), ShadowToast.getTextOfLatestToast());
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }
}
