/*
 * Shared key name for the data entry in exchanged maps.
 */
package com.drabenix.wearbatterystats.common;

public class DataMapKeys {
    public static final String DATA_KEY = "data";
}
