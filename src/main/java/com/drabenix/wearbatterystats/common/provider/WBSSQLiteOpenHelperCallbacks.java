/*
 * Holds hook methods for the create, open and upgrade stages of an SQLite database, each given the
 * context and database; every body is empty, so calling any of them leaves the database untouched.
 */
package com.drabenix.wearbatterystats.common.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Hooks for {@code SQLiteOpenHelper} callbacks.
 */
public class WBSSQLiteOpenHelperCallbacks {


    private static final String TAG = WBSSQLiteOpenHelperCallbacks.class.getSimpleName();

    public void onPreCreate(Context context, SQLiteDatabase db) {
  
    }

    public void onPostCreate(Context context, SQLiteDatabase db) {
    }

    public void onOpen(final Context context, final SQLiteDatabase db) {

    }

    public void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
