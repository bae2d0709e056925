package fr.nicolaspomepuy.androidwearcrashreport.mobile;

import android.app.ApplicationErrorReport;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the watch crash-report library (not served by any registry): takes the crashes
 * that arrive from the watch, tells the listener, and hands the last one to the system's
 * app-error report. See README.md, "Stand-ins".
 */
public class CrashReport {
    private static CrashReport instance;

    private IOnCrashListener onCrashListener;
    private CrashInfo lastCrash;

    public interface IOnCrashListener {
        void onCrashReceived(CrashInfo crashInfo);
    }

    private CrashReport() {
    }

    public static synchronized CrashReport getInstance(Context context) {
        if (instance == null) {
            instance = new CrashReport();
        }
        return instance;
    }

    public void setOnCrashListener(IOnCrashListener onCrashListener) {
        this.onCrashListener = onCrashListener;
    }

    /**
     * The watch's part: a crash of the watch app arrives.
     */
    public void crashReceived(Throwable throwable) {
        lastCrash = new CrashInfo(throwable, System.currentTimeMillis());
        if (onCrashListener != null) {
            onCrashListener.onCrashReceived(lastCrash);
        }
    }

    /**
     * Starts the system's app-error report with the last crash received; does nothing without one.
     */
    public void reportToPlayStore(Context context) {
        if (lastCrash == null) {
            return;
        }
        ApplicationErrorReport report = new ApplicationErrorReport();
        report.type = ApplicationErrorReport.TYPE_CRASH;
        report.packageName = context.getPackageName();
        report.processName = context.getPackageName();
        report.time = lastCrash.getTime();
        report.crashInfo = new ApplicationErrorReport.CrashInfo(lastCrash.getThrowable());
        Intent intent = new Intent(Intent.ACTION_APP_ERROR);
        intent.putExtra(Intent.EXTRA_BUG_REPORT, report);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
