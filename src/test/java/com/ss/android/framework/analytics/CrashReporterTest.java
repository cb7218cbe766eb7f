/*
 * Checks what CrashReporter.buildCrashReport puts into a report for a throwable on the main
 * looper's thread. The data text must contain both the outer message and its cause's message,
 * process_name must equal the package name, there must be no remote_process key, and memory_info
 * must include totalSwappablePss. A null throwable must give a null report.
 */
package com.ss.android.framework.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void aMainThreadCrashReportsItsCausesProcessAndMemory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The nested cause checks that data includes the cause chain and not only the top message.
        Throwable crash = new IllegalStateException("outer", new RuntimeException("inner cause"));

        JSONObject report = CrashReporter.buildCrashReport(context, Looper.getMainLooper().getThread(), crash);

        String data = report.getString("data");
        assertTrue(data.contains("outer"));
        assertTrue(data.contains("inner cause"));
        assertEquals(context.getPackageName(), report.getString("process_name"));
        assertFalse("the main process is not a remote one", report.has("remote_process"));
        assertTrue(report.getJSONObject("memory_info").has("totalSwappablePss"));
    }

    @Test
    public void noThrowableNoReport() {
        assertNull(CrashReporter.buildCrashReport(RuntimeEnvironment.getApplication(), Thread.currentThread(), null));
    }
}
