package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Stand-in for the Wear data layer: a data item at wear://NODE/PATH holding a DataMap.
 */
public class DataItem {
    private final Uri uri;
    final DataMap dataMap;

    DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }
}
