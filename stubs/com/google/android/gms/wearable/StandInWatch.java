package com.google.android.gms.wearable;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the watch, a device that is not rebuilt here; see README.md, "Stand-ins". It
 * connects nodes, keeps the messages sent to each, and builds what a watch sends: message events
 * and changed data items. With no node connected, the phone finds none.
 */
public final class StandInWatch {
    public static final String NODE_ID = "watch";

    /** Messages received by each connected node; null for a node that takes no message. */
    private static final Map<String, List<MessageEvent>> NODES = new LinkedHashMap<>();

    private StandInWatch() {
    }

    /**
     * Connects a node. One that takes no messages makes every send to it fail.
     */
    public static synchronized Node connect(String nodeId, boolean takesMessages) {
        NODES.put(nodeId, takesMessages ? new ArrayList<MessageEvent>() : null);
        return new Node(nodeId);
    }

    public static synchronized void disconnectAll() {
        NODES.clear();
    }

    /**
     * What the node has received so far, oldest first.
     */
    public static synchronized List<MessageEvent> messagesReceived(String nodeId) {
        List<MessageEvent> messages = NODES.get(nodeId);
        return messages == null ? Collections.<MessageEvent>emptyList() : new ArrayList<>(messages);
    }

    static synchronized List<Node> connectedNodes() {
        List<Node> nodes = new ArrayList<>();
        for (String nodeId : NODES.keySet()) {
            nodes.add(new Node(nodeId));
        }
        return nodes;
    }

    static synchronized boolean receive(String nodeId, String path, byte[] data) {
        List<MessageEvent> messages = NODES.get(nodeId);
        if (messages == null) {
            return false;
        }
        messages.add(new MessageEvent(path, data, "phone"));
        return true;
    }

    /**
     * A message from the watch.
     */
    public static MessageEvent message(String path, byte[] data) {
        return new MessageEvent(path, data, NODE_ID);
    }

    /**
     * The watch's data item at path, changed to hold dataMap.
     */
    public static DataEventBuffer dataChanged(String path, DataMap dataMap) {
        DataItem dataItem = new DataItem(Uri.parse("wear://" + NODE_ID + path), dataMap);
        return new DataEventBuffer(Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, dataItem)));
    }
}
