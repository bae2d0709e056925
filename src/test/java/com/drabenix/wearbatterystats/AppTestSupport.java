package com.drabenix.wearbatterystats;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenix.wearbatterystats.common.WearApiHelper;
import com.drabenix.wearbatterystats.common.provider.WBSSQLiteOpenHelper;
import com.google.android.gms.wearable.StandInWatch;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Robolectric keeps static fields from one test to the next: this drops the process-wide
 * singletons that the app and the stand-ins keep, and waits for loaders that run on real threads.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static void resetProcess() {
        WBSSQLiteOpenHelper helper = (WBSSQLiteOpenHelper) getStatic(WBSSQLiteOpenHelper.class, "sInstance");
        if (helper != null) {
            helper.close();
        }
        setStatic(WBSSQLiteOpenHelper.class, "sInstance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(WearApiHelper.class, "nbPendingRequest", 0);
        WBSDeviceApplication.setGoogleApiClient(null);
        StandInWatch.disconnectAll();
    }

    public static Object getStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper (its clock stands still) until the condition holds; fails after 10 s
     * of wall-clock time.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Moves the main looper's clock on, running what falls due.
     */
    public static void advance(Duration duration) {
        shadowOf(getMainLooper()).idleFor(duration);
    }

    /**
     * The texts of the TextViews (buttons too) that are on screen, in layout order.
     */
    public static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
