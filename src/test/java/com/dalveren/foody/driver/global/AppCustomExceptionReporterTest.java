package com.dalveren.foody.driver.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.io.IOException;
import java.util.List;
import javax.net.ssl.SSLException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import reporting.ErrorReporter;
import start.AppRunner;

/**
 * The Application adds its own reporter to the app's error hub: a non-fatal error is recorded once a
 * day per kind and message, and SSL errors that differ only in a native address count as one.
 */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class AppCustomExceptionReporterTest {

    @Test
    public void sameErrorIsRecordedOncePerDay() throws Exception {
        ErrorReporter.addReporter(new AppCustomExceptionReporter());
        List<Throwable> recorded = FirebaseCrashlytics.getInstance().recordedExceptions;

        SSLException first = new SSLException("ssl=0x8202dc0: I/O error during system call");
        IOException other = new IOException("timeout");
        ErrorReporter.report(first, "handshake");
        ErrorReporter.report(new SSLException("ssl=0x9f00aa1: I/O error during system call"), "handshake");
        ErrorReporter.report(other, "upload");

        long end = System.currentTimeMillis() + 5000;
        while (recorded.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        assertEquals(2, recorded.size());
        assertTrue(recorded.contains(first));
        assertTrue(recorded.contains(other));
        assertTrue(FirebaseCrashlytics.getInstance().logs.contains("handshake"));
    }
}
