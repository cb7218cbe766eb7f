/*
 * Background task started by PromotionManager.refresh that hands its outcome to the manager's
 * main-looper handler as a message. When force is set, it reads the cached snapshot and posts it
 * as MESSAGE_LOAD, and the manager then clears its fetching flag and calls refresh again.
 */
package com.ss.android.application.app.mine;

import android.os.Message;

import com.ss.android.network.api.JsonUtils;
import com.ss.android.network.api.RequestPriority;

class FetchTask extends JsonUtils {

    boolean force;
    final PromotionManager manager;
    
    public FetchTask(PromotionManager manager, boolean force) {
        super(RequestPriority.LOW);

        this.manager = manager;
        this.force = force;
    }
    
    // Loads the cached data when forced; otherwise only reports a failed fetch.
    @Override
    public void run() {
        if (force) {
            PromotionSnapshot snapshot = manager.loadData();
            // The snapshot travels in msg.obj. A null snapshot fails the type check in handleMsg
            // and is not applied, but fetching is still cleared.
            Message message = manager.handler.obtainMessage(manager.MESSAGE_LOAD, snapshot);
            manager.handler.sendMessage(message);
        } else {
            // handleMsg does not read arg1 for this message; it only clears the fetching flag.
            Message message = manager.handler.obtainMessage(manager.MESSAGE_FETCH_ERROR, 18, 0);
            manager.handler.sendMessage(message);
        }
    }
}
