/*
 * Checks DateUtils' relative-time phrases for future and past instants, one band at a time, and
 * checks FileUtils.moveFile. The time tests call now(), which pins the default zone to UTC, so
 * midnight is simply now minus now modulo one day. tearDown puts back the zone captured at
 * construction before resetting process state. Each band is probed inside its range, along with a
 * seconds-based input and an instant on the wrong side of now.
 */
package com.drabenix.wearbatterystats.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.drabenix.wearbatterystats.AppTestSupport;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.TimeZone;
import java.util.function.Function;

/**
 * Shared helpers: relative times (DateUtils) in each band, and FileUtils.moveFile.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {
    /**
     * Minute, hour and day in milliseconds; D is 86,400,000.
     */
    private static final long M = 60_000, H = 60 * M, D = 24 * H;
    private final TimeZone zone = TimeZone.getDefault();
    private final Context c = RuntimeEnvironment.getApplication();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        AppTestSupport.resetProcess();
    }

    /** Now in UTC, at least 2 s away from midnight, so calendar days are fixed 24 h spans. */
    private static long now() throws InterruptedException {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Milliseconds since UTC midnight. Near either end of the day, a probe computed from now
        // could fall on another calendar day than intended, so the helper sleeps past the boundary
        // first. For example, at 23:59:58.500 tod is D - 1500, and 5 s of sleep moves it to
        // 00:00:03.500.
        long tod = System.currentTimeMillis() % D;
        if (tod < 2000 || tod > D - 3000) {
            Thread.sleep(5000);
        }
        return System.currentTimeMillis();
    }

    @Test
    public void timeDifferenceNamesEachBandOfAFutureTime() throws Exception {
        Function<Long, String> f = t -> DateUtils.timeDifference(t, c);
        long now = now(), midnight = now - now % D;
        assertEquals("just now", f.apply(now + 50_000));
        assertEquals("in a minute", f.apply(now + 110_000));
        assertEquals("in 49 minutes", f.apply(now + 49 * M + 30_000));
        assertEquals("in an hour", f.apply(now + 89 * M));
        assertEquals("in 23 hours", f.apply(now + 23 * H + 30 * M));
        // midnight + 2 D - 1000 is one second before tomorrow ends. With now at 10:00 this is
        // tomorrow at 23:59:59, about 38 h ahead, and it must still read tomorrow.
        assertEquals("tomorrow", f.apply(midnight + 2 * D - 1000));
        assertEquals("in 3 days", f.apply(now + 3 * D + H));
        // The same instant divided by 1000 must give the same phrase, so a value in seconds since
        // the epoch is also accepted.
        assertEquals("in 49 minutes", f.apply((now + 49 * M + 30_000) / 1000));
        // A past instant has no future phrase and yields null.
        assertNull(f.apply(now - M));
    }

    @Test
    public void timeDifferenceInvertNamesEachBandOfAPastTime() throws Exception {
        Function<Long, String> f = t -> DateUtils.timeDifferenceInvert(t, c);
        long now = now(), midnight = now - now % D;
        assertEquals("just now", f.apply(now - 50_000));
        assertEquals("a minute ago", f.apply(now - 110_000));
        assertEquals("49 minutes ago", f.apply(now - 49 * M - 30_000));
        assertEquals("an hour ago", f.apply(now - 89 * M));
        assertEquals("23 hours ago", f.apply(now - 23 * H - 30 * M));
        // One second after yesterday's midnight, the earliest instant the yesterday band is probed
        // with.
        assertEquals("yesterday", f.apply(midnight - D + 1000));
        assertEquals("3 days ago", f.apply(now - 3 * D - H));
        assertEquals("49 minutes ago", f.apply((now - 49 * M - 30_000) / 1000));
        // A future instant and zero both read as never in the past form.
        assertEquals("never", f.apply(now + M));
        assertEquals("never", f.apply(0L));
    }

    @Test
    public void moveFileCopiesIntoAFolderItCreatesAndRemovesTheSource() throws Exception {
        byte[] data = new byte[3000];
        new Random(1).nextBytes(data);
        File from = tmp.newFolder("from");
        Files.write(new File(from, "wbs.db").toPath(), data);
        // The target folders do not exist yet. moveFile must create both levels, leave the same
        // 3000 bytes at to/wbs.db, and delete the source file.
        String to = tmp.getRoot() + "/new/dir/";
        FileUtils.moveFile(from + "/", "wbs.db", to);
        assertArrayEquals(data, Files.readAllBytes(new File(to, "wbs.db").toPath()));
        assertFalse(new File(from, "wbs.db").exists());
        // Moving a file that does not exist must not throw and must not create anything at the
        // target.
        FileUtils.moveFile(from + "/", "missing.db", to);
        assertFalse(new File(to, "missing.db").exists());
    }
}
