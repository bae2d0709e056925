/*
 * Keeps one open helper per process and creates the three tables on a new file, running the
 * callbacks object before and after its own steps. Times are stored as INTEGER epoch milliseconds
 * and flags as INTEGER 0 or 1, the forms AbstractSelection writes and AbstractCursor reads back.
 * Callers reach the database through getInstance(...).getWritableDatabase(), which opens the file
 * on first use.
 */
package com.drabenix.wearbatterystats.common.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drabenix.wearbatterystats.common.provider.app.AppColumns;
import com.drabenix.wearbatterystats.common.provider.appactivity.AppActivityColumns;
import com.drabenix.wearbatterystats.common.provider.measure.MeasureColumns;

/**
 * The database behind WBSProvider, one helper per process. /COMPLETE_DB closes it and replaces its
 * file; the next getWritableDatabase opens the new file.
 */
public class WBSSQLiteOpenHelper extends SQLiteOpenHelper {
    public static final String DATABASE_FILE_NAME = "wbs.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a new file goes through
     * onCreate, a lower stored version through onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    private static WBSSQLiteOpenHelper sInstance;
    private final Context mContext;
    private final WBSSQLiteOpenHelperCallbacks mOpenHelperCallbacks = new WBSSQLiteOpenHelperCallbacks();

    /**
     * IF NOT EXISTS keeps onCreate from failing when a table of that name is already there.
     */
    private static final String SQL_CREATE_TABLE_MEASURE = "CREATE TABLE IF NOT EXISTS "
            + MeasureColumns.TABLE_NAME + " ( "
            + MeasureColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + MeasureColumns.TIME + " INTEGER, "
            + MeasureColumns.LEVEL + " INTEGER, "
            + MeasureColumns.ISPLUGGED + " INTEGER, "
            + MeasureColumns.SCREENSTATE + " INTEGER )";

    private static final String SQL_CREATE_TABLE_APP = "CREATE TABLE IF NOT EXISTS "
            + AppColumns.TABLE_NAME + " ( "
            + AppColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + AppColumns.NAME + " TEXT, "
            + AppColumns.PACKAGE_NAME + " TEXT, "
            + AppColumns.ISINSTALLED + " INTEGER )";

    private static final String SQL_CREATE_TABLE_APP_ACTIVITY = "CREATE TABLE IF NOT EXISTS "
            + AppActivityColumns.TABLE_NAME + " ( "
            + AppActivityColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + AppActivityColumns.TIME + " INTEGER, "
            + AppActivityColumns.EVENTTYPE + " INTEGER, "
            + AppActivityColumns.APP_ID + " INTEGER )";

    /**
     * Synchronized so two threads asking at once cannot build two helpers over the same file; the
     * application context is kept so the helper does not hold on to whichever activity asked
     * first.
     */
    public static synchronized WBSSQLiteOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WBSSQLiteOpenHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private WBSSQLiteOpenHelper(Context context) {
        super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The pre-create callback sees the database before any table exists, the post-create one
        // after all three are made.
        mOpenHelperCallbacks.onPreCreate(mContext, db);
        db.execSQL(SQL_CREATE_TABLE_MEASURE);
        db.execSQL(SQL_CREATE_TABLE_APP);
        db.execSQL(SQL_CREATE_TABLE_APP_ACTIVITY);
        mOpenHelperCallbacks.onPostCreate(mContext, db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs on every open, including the first open of a file that replaced the previous one.
        mOpenHelperCallbacks.onOpen(mContext, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mOpenHelperCallbacks.onUpgrade(mContext, db, oldVersion, newVersion);
    }
}
