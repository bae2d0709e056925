/*
 * Sends a message over the Wearable Message API to every connected node, reporting each outcome to
 * an optional listener. A subclass supplies the GoogleApiClient, the debug sink and the debug
 * switch. If the client is already connected, the send starts at once. Otherwise a one-shot
 * connection callback does the send once the client connects. A static counter of waiting sends
 * decides when the last of them has gone out, and a main-thread handler then schedules a
 * disconnect five seconds later.
 */
package com.drabenix.wearbatterystats.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

public abstract class WearApiHelper {

    private static final boolean DEBUG = true;
    private static final String TAG = WearApiHelper.class.getSimpleName();
    /**
     * Static, so sends from every instance share one count of those still waiting for a
     * connection.
     */
    private static int nbPendingRequest = 0;
    /**
     * Runs on the main looper and holds only the delayed disconnect, which sendMessage clears
     * whenever a new send has to wait.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void sendMessage(final String path, final byte[] data, final IWearApiSendMessageListener listener) {
        Log.d(TAG, "sendMessage: " + path);
        final GoogleApiClient googleApiClient = getGoogleApiClient();

        // A client that is still connecting is treated as not connected, so the send waits for
        // onConnected rather than starting early.
        if (!googleApiClient.isConnecting() && googleApiClient.isConnected()) {
            Log.d(TAG, "Already connected. Sending message: " + path);
            effectivelySendMessage(path, data, listener, googleApiClient);
        } else {
            Log.d(TAG, "Not connected waiting connection");

            // cancel any pending delayed disconnect
            handler.removeCallbacksAndMessages(null);
            // Example: two sends made while disconnected raise the count from 0 to 2. The first
            // onConnected drops it to 1 and schedules nothing, and the second drops it to 0 and
            // schedules the disconnect.
            nbPendingRequest++;
            googleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {
                    nbPendingRequest--;
                    Log.d(TAG, "Finally connected! Sending message: " + path);
                    effectivelySendMessage(path, data, listener, googleApiClient);
                    // Each callback removes itself after its one send, so a later reconnect does
                    // not resend this message.
                    googleApiClient.unregisterConnectionCallbacks(this);
                    Log.d(TAG, "Stack " + nbPendingRequest);
                    if (nbPendingRequest == 0) {
                        // We will disconnect in 5seconds. So if a new message appear meanwhile the handler
                        // will be cancelled
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "Disconnecting");
                                googleApiClient.disconnect();
                            }
                        }, 5000);
                    }
                }

                @Override
                public void onConnectionSuspended(int i) {

                }

            });
        }
    }

    /**
     * Asks for the connected nodes, then sends path and data to each node's id; results arrive
     * later through callbacks.
     */
    private void effectivelySendMessage(final String path, final byte[] data, final IWearApiSendMessageListener listener, final GoogleApiClient googleApiClient) {
        // Now send the message
        Wearable.NodeApi.getConnectedNodes(googleApiClient)
                .setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {

                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                        // The listener gets one call per node, so with two nodes it may receive
                        // both onMessageSucceeded and onMessageFailed.
                        for (Node node : getConnectedNodesResult.getNodes()) {
                            Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), path, data)
                                    .setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                                        @Override
                                        public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                                            if (!sendMessageResult.getStatus().isSuccess()) {
                                                if (listener != null)
                                                    listener.onMessageFailed();
                                                debug("Sending " + path + " failed");
                                            } else {
                                                if (listener != null)
                                                    listener.onMessageSucceeded();
                                                debug("Sending " + path + " succeeded");
                                            }
                                        }
                                    });
                        }
                        // An empty node list sends nothing and calls only onNoNodeAvailable.
                        if (getConnectedNodesResult.getNodes().size() < 1) {
                            if (listener != null)
                                listener.onNoNodeAvailable();
                            debug("Sending " + path + " no node connected");
                        }
                    }
                });
        // Logs right after the node request is queued, before any result arrives; data must not be
        // null here, since the String constructor needs a real array.
        if (isDebug())
            debug("SENDING " + path + ": " + new String(data));
    }

    public void receivedMessage(String messagePath) {
        if (isDebug()) {
        }
    }

    public abstract GoogleApiClient getGoogleApiClient();

    public abstract void debug(String debug);

    public abstract boolean isDebug();

    public interface IWearApiSendMessageListener {

        public void onMessageFailed();

        public void onMessageSucceeded();

        public void onNoNodeAvailable();
    }
}
