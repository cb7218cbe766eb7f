/*
 * Turns an uncaught throwable into a JSON crash report holding the stack trace text, the crash
 * time and the process name, with a flag for processes other than the main one. For crashes on the
 * main thread it also adds per-process Debug memory figures and system-wide ActivityManager memory
 * info. A failure while building is logged, and the partly filled object is still returned.
 */
package com.ss.android.framework.analytics;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Looper;

import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.compat.MemoryInfoCompat;
import com.ss.android.utils.compat.SystemMemoryInfoCompat;
import com.ss.android.utils.kit.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

/**
 * 崩溃处理
 */
public class CrashReporter {
  /**
   * Create crash report
   */
  public static JSONObject buildCrashReport(Context context, Thread t, Throwable e) {
    // A null throwable yields null rather than an empty object.
    if (e == null) {
      return null;
    }

    JSONObject json = new JSONObject();

    try {
      StringWriter writer = new StringWriter();
      PrintWriter pw = new PrintWriter(writer);
      e.printStackTrace(pw);
      // Writes the throwable, its cause and that cause's cause into one buffer, at most three
      // explicit dumps.
      Throwable parent = e.getCause();
      if (parent != null) {
        parent.printStackTrace(pw);

        Throwable top = parent.getCause();
        if (top != null) {
          top.printStackTrace(pw);
        }
      }

      String report = writer.toString();
      pw.close();
      if (report != null) {
        json.put("data", report);
        json.put("crash_time", System.currentTimeMillis());
        json.put("process_name", AppUtils.getProcessName(context));

        // Log background process crash event
        if (!AppUtils.isMainProcess(context)) {
          json.put("remote_process", 1);
        }

        // Memory is sampled only when t is the main looper's thread and a context exists; crashes
        // on other threads get no memory fields.
        if(Looper.getMainLooper().getThread() == t && null != context){
          android.os.Debug.MemoryInfo memoryInfo = new android.os.Debug.MemoryInfo();
          android.os.Debug.getMemoryInfo(memoryInfo);

          JSONObject jMemory = new JSONObject();
          jMemory.put("dalvikPrivateDirty",memoryInfo.dalvikPrivateDirty);
          jMemory.put("dalvikPss",memoryInfo.dalvikPss);
          jMemory.put("dalvikSharedDirty",memoryInfo.dalvikSharedDirty);
          jMemory.put("nativePrivateDirty",memoryInfo.nativePrivateDirty);
          jMemory.put("nativePss",memoryInfo.nativePss);
          jMemory.put("nativeSharedDirty",memoryInfo.nativeSharedDirty);
          jMemory.put("otherPrivateDirty",memoryInfo.otherPrivateDirty);
          jMemory.put("otherPss",memoryInfo.otherPss);
          jMemory.put("otherSharedDirty",memoryInfo.otherSharedDirty);
          jMemory.put("totalPrivateClean", MemoryInfoCompat.getTotalPrivateClean(memoryInfo));
          jMemory.put("totalPrivateDirty",memoryInfo.getTotalPrivateDirty());
          jMemory.put("totalPss",memoryInfo.getTotalPss());
          jMemory.put("totalSharedClean", MemoryInfoCompat.getTotalSharedClean(memoryInfo));
          jMemory.put("totalSharedDirty",memoryInfo.getTotalSharedDirty());
          jMemory.put("totalSwappablePss", MemoryInfoCompat.getTotalSwappablePss(memoryInfo));
          json.put("memory_info",jMemory);


          JSONObject jSysInfo = new JSONObject();
          ActivityManager.MemoryInfo sysMemoryInfo = new ActivityManager.MemoryInfo();
          ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(sysMemoryInfo);
          jSysInfo.put("availMem",sysMemoryInfo.availMem);
          jSysInfo.put("lowMemory",sysMemoryInfo.lowMemory);
          jSysInfo.put("threshold",sysMemoryInfo.threshold);
          jSysInfo.put("totalMem", SystemMemoryInfoCompat.getTotalMem(sysMemoryInfo));
          json.put("sys_memory_info",jSysInfo);
        }

      }
    } catch (Throwable th) {
      // Catching Throwable stops a failure during reporting from raising a second error inside
      // crash handling; whatever fields were already set remain.
      Logger.d("CrashUtil", "handle crash exception: " + th);
    }

    return json;
  }
}
