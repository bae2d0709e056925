/*
 * Tests the send path of WearApiHelperDevice against StandInWatch nodes, with the test class
 * acting as the send listener. Each callback is recorded as a word in calls. One test checks that
 * a send waits for the application's GoogleApiClient to connect, then reaches each connected node
 * and reports one outcome per node, or "no node" when there are none. The other test checks that
 * the client disconnects five seconds after the last send, and that a later send still gets
 * through.
 */
package com.drabenix.wearbatterystats.common;

import static com.drabenix.wearbatterystats.AppTestSupport.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabenix.wearbatterystats.AppTestSupport;
import com.drabenix.wearbatterystats.WBSDeviceApplication;
import com.drabenix.wearbatterystats.core.WearApiHelperDevice;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 16: sending to the watch through WearApiHelperDevice. */
@RunWith(RobolectricTestRunner.class)
public class WearApiHelperTest implements WearApiHelper.IWearApiSendMessageListener {
    /**
     * Callback words in arrival order; the first test clears the list before its second phase.
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() {
        AppTestSupport.resetProcess();
    }

    @Override
    public void onMessageFailed() {
        calls.add("failed");
    }

    @Override
    public void onMessageSucceeded() {
        calls.add("succeeded");
    }

    @Override
    public void onNoNodeAvailable() {
        calls.add("no node");
    }

    private static void send(String path, WearApiHelper.IWearApiSendMessageListener listener) {
        WearApiHelperDevice.getInstance().sendMessage(path, path.getBytes(), listener);
    }

    /**
     * Reads WBSDeviceApplication's static googleApiClient field through AppTestSupport, so the
     * test can check connection state directly.
     */
    private static GoogleApiClient client() {
        return (GoogleApiClient) AppTestSupport.getStatic(WBSDeviceApplication.class, "googleApiClient");
    }

    @Test
    public void sendWaitsForTheClientThenReachesEveryNodeAndReportsEach() {
        StandInWatch.connect("a", true);
        StandInWatch.connect("b", true);
        // Node c is registered with false, and its send is expected to fail. Three nodes give
        // three callbacks: one "failed" and two "succeeded".
        StandInWatch.connect("c", false);
        send("/X", this);
        // Right after the call the client is still disconnected, so the message cannot have gone
        // out yet; delivery happens only once the client connects.
        assertFalse(client().isConnected());
        AppTestSupport.waitFor(() -> calls.size() == 3);
        for (String node : new String[]{"a", "b"}) {
            assertEquals("/X", new String(StandInWatch.messagesReceived(node).get(0).getData()));
        }
        // Callbacks may come in any node order, so they are sorted before the comparison.
        Collections.sort(calls);
        assertEquals(Arrays.asList("failed", "succeeded", "succeeded"), calls);

        calls.clear();
        // With every node gone, the only report must be a single "no node".
        StandInWatch.disconnectAll();
        send("/Y", this);
        AppTestSupport.waitFor(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("no node"), calls);
    }

    @Test
    public void clientDisconnectsFiveSecondsAfterTheLastWaitingSend() {
        StandInWatch.connect("a", true);
        send("/A", null);
        send("/B", null);
        AppTestSupport.waitFor(() -> StandInWatch.messagesReceived("a").size() == 2);
        // 4.9 s after the sends the client must still be connected. After 200 ms more, past the 5
        // s mark, it must be disconnected.
        advance(Duration.ofMillis(4900));
        assertTrue(client().isConnected());
        advance(Duration.ofMillis(200));
        assertFalse(client().isConnected());

        // A send after the disconnect must still reach node a, bringing its count to three.
        send("/C", null);
        AppTestSupport.waitFor(() -> StandInWatch.messagesReceived("a").size() == 3);
    }
}
