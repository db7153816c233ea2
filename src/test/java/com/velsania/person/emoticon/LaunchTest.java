package com.velsania.person.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.velsania.person.Harness;
import com.velsania.person.emoticon.main.MainActivity;
import com.velsania.person.emoticon.main.home.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherOpensHomeWithTheServersContent() {
        Intent next = Harness.launchFromSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MainFragment);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycle_view);
        Harness.waitUntil("home list", () -> list.getAdapter().getItemCount() > 0);
    }
}
