/*
 * Tests NetworkHelper's reachability flag against Robolectric's shadow ConnectivityManager.
 * network installs a fake active network from a table row, and freshProcess resets the shared
 * singleton's fields. The tests then register the helper or send connectivity broadcasts and
 * compare isReachable with the row's third value.
 */
package com.cyvolio.library.network;

import static android.net.ConnectivityManager.*;
import static android.net.NetworkInfo.State.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.velsania.person.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {
    final NetworkHelper helper = NetworkHelper.getInstance();
    final Application app = Harness.app();
    // {active network type or null, available, reachable}
    static final Object[] WIFI = {TYPE_WIFI, true, true}, MOBILE = {TYPE_MOBILE, true, true},
            ETHERNET = {TYPE_ETHERNET, true, false}, WIFI_DOWN = {TYPE_WIFI, false, false}, NONE = {null, false, false};

    void network(Object[] n) {
        // A null type means no active network at all; otherwise the info is available and
        // CONNECTED only when the second value is true, so WIFI_DOWN gives an unavailable,
        // DISCONNECTED Wi-Fi network.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(n[0] == null ? null
                : ShadowNetworkInfo.newInstance(null, (Integer) n[0], 0, (Boolean) n[1], n[1] == Boolean.TRUE ? CONNECTED : DISCONNECTED));
    }

    /** The helper as a new process has it, before the Application registers it. */
    void freshProcess() {
        // Clearing registered lets register take its first-time path again.
        helper.registered = false;
        helper.reachability = NetworkHelper.Reachability.NetworkNotReachable;
    }

    @Test
    public void registerReadsTheActiveNetworkOnlyTheFirstTime() {
        // Only connected Wi-Fi and mobile must count as reachable; connected Ethernet, Wi-Fi that
        // is down and no network must not.
        for (Object[] n : new Object[][]{WIFI, MOBILE, ETHERNET, WIFI_DOWN, NONE}) {
            freshProcess();
            network(n);
            helper.register(app);
            assertEquals(n[0] + " " + n[1], n[2], helper.isReachable());
        }
        // The loop ends on NONE, so a second register with Wi-Fi up must leave reachability false
        // and add no receiver.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        network(WIFI);
        helper.register(app);
        assertFalse(helper.isReachable());
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void connectivityBroadcastsUpdateReachability() {
        freshProcess();
        network(MOBILE);
        helper.register(app);
        for (Object[] n : new Object[][]{NONE, WIFI, ETHERNET, MOBILE, WIFI_DOWN}) {
            network(n);
            app.sendBroadcast(new Intent(CONNECTIVITY_ACTION));
            // Running the main looper delivers the broadcast to the registered receiver before the
            // check.
            Harness.idle();
            assertEquals(n[0] + " " + n[1], n[2], helper.isReachable());
        }
    }
}
