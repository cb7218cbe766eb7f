/*
 * Sends freshly collected device info to the controller's reporter, doing nothing when no reporter
 * is set.
 */
package com.ss.android.framework.analytics;

class DeviceInfoReporter implements Runnable {
  final AppInfo controller;

  DeviceInfoReporter(AppInfo controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    if (controller.reporter != null)
      controller.reporter.report(AppInfo.collectDeviceInfo(controller.context));
  }
}
