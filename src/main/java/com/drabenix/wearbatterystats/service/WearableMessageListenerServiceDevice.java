/*
 * Receives messages and data items sent from the wearable and turns them into local storage and
 * EventBus events. Every message path is first reported to WearApiHelperDevice. A sync request is
 * answered with a GET_DATA message, a pong is turned into an event, and a current-level message is
 * saved to the default shared preferences and posted as a CurrentLevelEvent. Changed data items at
 * the DATA and APP_ACTIVITIES paths carry a JSON FullDataSet, which is parsed with Gson and
 * inserted through the content resolver on new threads. A COMPLETE_DB item carries a database
 * asset that overwrites the local SQLite file.
 */
package com.drabenix.wearbatterystats.service;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;
import com.drabenix.wearbatterystats.common.AppActivityEntity;
import com.drabenix.wearbatterystats.common.DataMapKeys;
import com.drabenix.wearbatterystats.common.FullDataSet;
import com.drabenix.wearbatterystats.common.MeasureEntity;
import com.drabenix.wearbatterystats.common.MessagingPathes;
import com.drabenix.wearbatterystats.common.SharedPreferencesKeys;
import com.drabenix.wearbatterystats.common.provider.WBSSQLiteOpenHelper;
import com.drabenix.wearbatterystats.common.provider.app.AppColumns;
import com.drabenix.wearbatterystats.common.provider.app.AppContentValues;
import com.drabenix.wearbatterystats.common.provider.app.AppCursor;
import com.drabenix.wearbatterystats.common.provider.app.AppSelection;
import com.drabenix.wearbatterystats.common.provider.appactivity.AppActivityColumns;
import com.drabenix.wearbatterystats.common.provider.appactivity.AppActivityContentValues;
import com.drabenix.wearbatterystats.common.provider.measure.MeasureColumns;
import com.drabenix.wearbatterystats.common.provider.measure.MeasureContentValues;
import com.drabenix.wearbatterystats.core.WearApiHelperDevice;
import com.drabenix.wearbatterystats.events.CurrentLevelEvent;
import com.drabenix.wearbatterystats.events.MeasureReceivedEvent;
import com.drabenix.wearbatterystats.events.PongReceivedEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WearableMessageListenerServiceDevice extends WearableListenerService {
    private static final String TAG = WearableMessageListenerServiceDevice.class.getSimpleName();

    public WearableMessageListenerServiceDevice() {
    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        // Reported before dispatch, so paths that match none of the branches below are reported
        // too.
        WearApiHelperDevice.getInstance().receivedMessage(messageEvent.getPath());

        if (messageEvent.getPath().equals(MessagingPathes.SYNC_NEEDED)) {
            // The request carries an empty payload.
            WearApiHelperDevice.getInstance().sendMessage(MessagingPathes.GET_DATA, new byte[0], null);
        } else if (messageEvent.getPath().equals(MessagingPathes.PONG)) {
            EventBus.getDefault().post(new PongReceivedEvent());
        } else if (messageEvent.getPath().equals(MessagingPathes.SEND_CURRENT_LEVEL)) {
            try {
                // The bytes are decoded with the platform default charset. The JSON must hold an
                // int "level" and a boolean "plugged". A missing key or a malformed payload throws
                // before apply, so nothing is saved and no event is posted.
                JSONObject jsonObject = new JSONObject(new String(messageEvent.getData()));
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
                edit.putInt(SharedPreferencesKeys.CURRENT_LEVEL, jsonObject.getInt("level"));
                edit.putBoolean(SharedPreferencesKeys.CURRENT_PLUGGED, jsonObject.getBoolean("plugged"));
                edit.apply();
                // The event values are read again from the JSON, not from the preferences, so
                // subscribers do not depend on the asynchronous apply having finished.
                EventBus.getDefault().post(new CurrentLevelEvent(jsonObject.getInt("level"), jsonObject.getBoolean("plugged")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {

        for (DataEvent event : dataEvents) {
            // Only changed items are handled; other event types in the buffer are skipped.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                if (event.getDataItem().getUri().getPath().equals(MessagingPathes.DATA)) {
                    WearApiHelperDevice.getInstance().receivedMessage(MessagingPathes.DATA);

                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                    String json = dataMapItem.getDataMap().getString(DataMapKeys.DATA_KEY);
                    Gson gson = new Gson();
                    final FullDataSet data = gson.fromJson(json, FullDataSet.class);
                    // The inserts run on a new thread, one insert call per measure.
                    // MeasureReceivedEvent is posted after the loop, even when the set holds no
                    // measures.
                    new Thread(new Runnable() {
                        public void run() {
                            if (data.getMeasures() != null) {
                                for (MeasureEntity measureEntity : data.getMeasures()) {
                                    MeasureContentValues mesureContentValues = new MeasureContentValues();
                                    mesureContentValues.putTime(measureEntity.getTime());
                                    mesureContentValues.putIsplugged(measureEntity.isPlugged());
                                    mesureContentValues.putLevel(measureEntity.getLevel());
                                    mesureContentValues.putScreenstate(measureEntity.getScreenState());
                                    getContentResolver().insert(MeasureColumns.CONTENT_URI, mesureContentValues.values());
                                }
                            }
                            EventBus.getDefault().post(new MeasureReceivedEvent());
                        }
                    }).start();
                } else if (event.getDataItem().getUri().getPath().equals(MessagingPathes.APP_ACTIVITIES)) {
                    WearApiHelperDevice.getInstance().receivedMessage(MessagingPathes.APP_ACTIVITIES);

                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                    String json = dataMapItem.getDataMap().getString(DataMapKeys.DATA_KEY);
                    Gson gson = new Gson();
                    final FullDataSet data = gson.fromJson(json, FullDataSet.class);
                    new Thread(new Runnable() {
                        public void run() {
                            if (data.getAppActivities() != null) {
                                for (AppActivityEntity appActivityEntity : data.getAppActivities()) {
                                    // For each activity, the app row is found by package name.
                                    // When none exists, it is inserted and its id is taken from
                                    // the last segment of the returned uri; for example, a uri
                                    // ending in /7 gives appId 7. Otherwise the first matching
                                    // row's id is used.
                                    long appId = 0;
                                    AppSelection appSelection = new AppSelection();
                                    appSelection.packageName(appActivityEntity.getPackageName());


                                    AppCursor appCursor = appSelection.query(getContentResolver());
                                    if (appCursor.getCount() == 0) {
                                        AppContentValues appContentValues = new AppContentValues();
                                        appContentValues.putPackageName(appActivityEntity.getPackageName());
                                        appContentValues.putName(appActivityEntity.getName());

                                        Uri uri = getContentResolver().insert(AppColumns.CONTENT_URI, appContentValues.values());

                                        appId = Long.parseLong(uri.getLastPathSegment());
                                    } else {
                                        appCursor.moveToFirst();
                                        appId = appCursor.getId();
                                    }
                                    // Closed on both branches before the activity row is inserted
                                    // with the resolved app id.
                                    appCursor.close();
                                    AppActivityContentValues appActivityContentValues = new AppActivityContentValues();
                                    appActivityContentValues.putEventtype(appActivityEntity.getEvent());
                                    appActivityContentValues.putTime(appActivityEntity.getTime());
                                    appActivityContentValues.putAppId(appId);

                                    // Unlike the DATA branch, this branch posts no event after
                                    // inserting.
                                    getContentResolver().insert(AppActivityColumns.CONTENT_URI, appActivityContentValues.values());
                                }
                            }
                        }
                    }).start();
                } else if (event.getDataItem().getUri().getPath().equals(MessagingPathes.COMPLETE_DB)) {
                    // Unlike the other two paths, this one is not reported to WearApiHelperDevice.
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                    Asset db = dataMapItem.getDataMap().getAsset("db");
                    // await() blocks the calling thread until the asset's descriptor has been
                    // fetched.
                    InputStream assetInputStream = Wearable.DataApi.getFdForAsset(WearApiHelperDevice.getInstance().getGoogleApiClient(), db).await().getInputStream();

                    if (assetInputStream == null) {
                        // Returning here ends onDataChanged, so any later events in the buffer are
                        // not processed.
                        return;
                    }
                    // Replace the local database file with the one received from the watch
                    try {
                        WBSSQLiteOpenHelper wbsSqLiteOpenHelper = WBSSQLiteOpenHelper.getInstance(this);
                        // The database is opened only to learn its file path. The FileOutputStream
                        // truncates that file before the database and helper are closed, and the
                        // asset's bytes then become the new file.
                        SQLiteDatabase sqLiteDatabase = wbsSqLiteOpenHelper.getReadableDatabase();
                        FileOutputStream outputStream = new FileOutputStream(new File(sqLiteDatabase.getPath()));
                        sqLiteDatabase.close();
                        wbsSqLiteOpenHelper.close();
                        int length = 0;
                        // Copies in 1024-byte chunks until read returns -1, writing only the bytes
                        // read. For example, a 2500-byte asset is written as 1024, 1024 and 452
                        // bytes.
                        byte[] buffer = new byte[1024];
                        while ((length = assetInputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, length);
                        }
                        outputStream.close();
                        assetInputStream.close();
                        // Only a finished copy records the sync time and posts the event.
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong(SharedPreferencesKeys.LAST_SYNC, System.currentTimeMillis()).apply();
                        EventBus.getDefault().post(new MeasureReceivedEvent());
                    } catch (IOException e) {
                        // On a failed copy the error is logged, and the sync time and event are
                        // skipped.
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }
    }
}
