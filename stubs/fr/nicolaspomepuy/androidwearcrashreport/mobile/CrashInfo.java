package fr.nicolaspomepuy.androidwearcrashreport.mobile;

/**
 * Stand-in for the watch crash-report library (not served by any registry): one crash of the
 * watch app and when it arrived. See README.md, "Stand-ins".
 */
public class CrashInfo {
    private final Throwable throwable;
    private final long time;

    CrashInfo(Throwable throwable, long time) {
        this.throwable = throwable;
        this.time = time;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public long getTime() {
        return time;
    }
}
