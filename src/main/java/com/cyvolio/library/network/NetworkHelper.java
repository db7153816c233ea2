/*
 * Tracks whether the device has a usable network and whether it is mobile data or Wi-Fi, as one
 * process-wide instance. register reads the active network once to seed the state and then
 * registers a receiver for connectivity broadcasts; until register runs, the state stays
 * NetworkNotReachable. Each broadcast recomputes the state and, only when it differs from the
 * stored one, stores it and calls every listener still alive in the weak-reference list.
 * isReachable reads the same stored field.
 */
package com.cyvolio.library.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvolio.library.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NetworkHelper {

    /**
     * The holder class delays building the singleton until getInstance first touches it, and JVM
     * class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final NetworkHelper INSTANCE = new NetworkHelper();
    }

    public static NetworkHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Whether the broadcast receiver has been registered.
     */
    boolean registered = false;
    /**
     * Current network reachability derived from the active network info.
     */
    Reachability reachability = Reachability.NetworkNotReachable;

    /**
     * Receiver that updates the reachability on connectivity changes and
     * notifies the listeners.
     */
    NetworkBroadcastReceiver receiver = new NetworkBroadcastReceiver();

    public interface NetworkListener {
        public void onReachabilityChanged(Reachability reachability);
    }

    public enum Reachability {
        NetworkNotReachable, NetworkReachableViaWWAN, NetworkReachableViaWiFi
    }

    /**
     * Listeners are held weakly so this singleton does not keep them alive; a listener whose
     * referent has been collected is removed the next time notifyListeners runs.
     */
    List<WeakReference<NetworkListener>> listeners = new LinkedList<WeakReference<NetworkListener>>();

    private NetworkHelper() {
    }

    public void register(Context context) {
        Logger.debug("NetworkHelper", "registerNetworkSensor");

        // The flag makes later calls no-ops, so the receiver is registered at most once even if
        // register is called from several places.
        if (!this.registered) {
            this.registered = true;

            // Determine the initial reachability from the active network.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();

            if (info != null && info.isAvailable()) {
                // An available network of a type other than mobile or Wi-Fi matches neither branch
                // and leaves the previous value in place, which on first registration is
                // NetworkNotReachable.
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    Logger.info("NetworkHelper", "network reachable via wwan");
                    this.reachability = Reachability.NetworkReachableViaWWAN;
                } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    Logger.info("NetworkHelper", "network reachable via wifi");
                    this.reachability = Reachability.NetworkReachableViaWiFi;
                }
            } else {
                Logger.info("NetworkHelper", "network not reachable");
                this.reachability = Reachability.NetworkNotReachable;
            }
            // Register the broadcast receiver to detect network connectivity
            // changes
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(this.receiver, filter);
        }
    }

    public boolean isReachable() {
        return !this.reachability.equals(Reachability.NetworkNotReachable);
    }

    protected class NetworkBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("NetworkBroadcastReceiver", "onReceive");

            // if there is a valid intent
            if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // get the connectivity manager
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                // Starts from NetworkNotReachable, so any network type other than mobile or Wi-Fi
                // ends up counted as not reachable.
                Reachability reachability = Reachability.NetworkNotReachable;
                if (info != null && info.isAvailable()) {
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Logger.info("NetworkBroadcastReceiver", "network reachable via wwan");
                        reachability = Reachability.NetworkReachableViaWWAN;
                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        Logger.info("NetworkBroadcastReceiver", "network reachable via wifi");
                        reachability = Reachability.NetworkReachableViaWiFi;
                    }
                } else {
                    Logger.info("NetworkBroadcastReceiver", "network not reachable");
                    reachability = Reachability.NetworkNotReachable;
                }
                // Listeners hear only real transitions; for example, a broadcast that still finds
                // Wi-Fi while the state is already Wi-Fi leaves the state and listeners untouched.
                if (!NetworkHelper.this.reachability.equals(reachability)) {
                    NetworkHelper.this.reachability = reachability;
                    NetworkHelper.this.notifyListeners();
                }
            }
        }
    }

    protected void notifyListeners() {
        NetworkListener listener;
        WeakReference<NetworkListener> ref;
        if (listeners.size() != 0) {
            // Iterates a snapshot so that removing cleared references from listeners does not
            // shift the indexes of the loop.
            List<WeakReference<NetworkListener>> copy = new ArrayList<>(listeners);
            for (int i = 0; i < copy.size(); i++) {
                ref = copy.get(i);
                listener = ref.get();
                if (listener != null) {
                    listener.onReachabilityChanged(reachability);
                } else {
                    listeners.remove(ref);
                }
            }
        }
    }
}
