/*
 * Runs controller.readAnrLog for one path as a JsonUtils task, logging any Throwable instead of
 * letting it escape the worker.
 */
package com.ss.android.framework.analytics;

import com.ss.android.network.api.JsonUtils;
import com.ss.android.utils.kit.Logger;

class AnrLogReader extends JsonUtils {
  final AppInfo controller;
  final String path;

  AnrLogReader(AppInfo controller, String name, boolean lowPriority, String path) {
    super(name, lowPriority);
    this.controller = controller;
    this.path = path;
  }

  @Override
  public void run() {

    try {
      controller.readAnrLog(path);
    } catch (Throwable e) {
      Logger.d("AppLog", "try read ANR log exception: " + e);
    }
  }
}
