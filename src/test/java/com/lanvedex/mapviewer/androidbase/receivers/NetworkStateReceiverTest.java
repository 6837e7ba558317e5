/*
 * Drives NetworkStateReceiver through the shadow ConnectivityManager. After doCreate, the test
 * clears the active network and calls onLost on every registered callback. It then adds a Wi-Fi
 * network, makes it active and calls onAvailable. The listener is expected to hear each change
 * once, and getNetworkType then reports Wi-Fi.
 */
package com.lanvedex.mapviewer.androidbase.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lanvedex.mapviewer.ShadowGTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.PlainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The system's network callbacks reach the app's network state listeners: losing the network and
 * getting Wi-Fi back are each told once, with the network type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainApplication.class, shadows = ShadowGTMapViewer.class)
public class NetworkStateReceiverTest {

    @Test
    public void lostAndRegainedNetworkReachListeners() {
        Context context = ApplicationProvider.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkStateReceiver.doCreate(context);
        // Idling lets anything doCreate posted to the main looper run before the callbacks are
        // read from the shadow.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> heard = new ArrayList<>();
        NetworkStateReceiver.getInstance().addNetworkStateListener(
                (hasNetwork, type) -> heard.add(hasNetwork + " " + type), false);

        // The network that the shadow reports as active by default, used as the one that is lost.
        Network mobile = cm.getActiveNetwork();
        // With no active network info, the receiver is expected to report no network, with type
        // -1.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The shadow does not fire callbacks on its own, so each registered callback is called by
        // hand.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(mobile);
        }
        shadowOf(Looper.getMainLooper()).idle();

        Network wifi = ShadowNetwork.newInstance(7);
        // Arguments: detailed state CONNECTED, type Wi-Fi, subtype 0, available, and state
        // CONNECTED.
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).addNetwork(wifi, wifiInfo);
        // The Wi-Fi network is both added and made active, so the receiver can look it up as it
        // handles onAvailable.
        shadowOf(cm).setActiveNetworkInfo(wifiInfo);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(wifi);
        }
        shadowOf(Looper.getMainLooper()).idle();

        List<String> expected = new ArrayList<>();
        // Loss is heard as false with type -1, and the regained network as true with the Wi-Fi
        // type.
        expected.add("false -1");
        expected.add("true " + ConnectivityManager.TYPE_WIFI);
        assertEquals(expected, heard);
        assertEquals(ConnectivityManager.TYPE_WIFI, NetworkStateReceiver.getInstance().getNetworkType());
    }
}
