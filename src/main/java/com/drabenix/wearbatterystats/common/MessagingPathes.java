/*
 * Path strings that tell apart the kinds of wearable messages and data items exchanged between
 * devices, each matched as an exact string.
 */
package com.drabenix.wearbatterystats.common;

/**
 * Class that stores all android wear pathes
 */
public class MessagingPathes {
    public static final String UPDATE_PREFS = "/UPDATE_PREFS";
    public static final String PING = "/PING";
    public static final String PONG = "/PONG";
    public static final String REQUEST_CURRENT_LEVEL = "/REQUEST_CURRENT_LEVEL";
    public static final String SEND_CURRENT_LEVEL = "SEND_CURRENT_LEVEL";
    public static final String APP_ACTIVITIES = "/APPS_ACTIVITIES";
    public static final String COMPLETE_DB = "/COMPLETE_DB";
    public static final String SYNC_NEEDED = "/SYNC_NEEDED";
    public static final String GET_DATA = "/GET_DATA";
    public static final String DATA = "/DATA";
}
