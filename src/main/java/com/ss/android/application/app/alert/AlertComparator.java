/*
 * Orders alerts by ascending priority, returning -1, 0 or 1; AlertManager sorts its queue with it,
 * so the head holds the smallest priority, which it treats as seconds of session time to wait
 * before firing.
 */
package com.ss.android.application.app.alert;

import java.util.Comparator;

class AlertComparator implements Comparator<AlertModel> {
    final AlertManager manager;

    AlertComparator(AlertManager manager1) {
        manager = manager1;
    }

    public int comparePriority(AlertModel first, AlertModel second) {
        int firstPriority = first.getPriority();
        int secondPriority = second.getPriority();
        int result;
        if (firstPriority == secondPriority) {
            result = 0;
        } else if (firstPriority < secondPriority) {
            result = -1;
        } else {
            result = 1;
        }
        return result;
    }

    @Override
    public int compare(AlertModel first, AlertModel second) {
        return this.comparePriority(first, second);
    }
}
