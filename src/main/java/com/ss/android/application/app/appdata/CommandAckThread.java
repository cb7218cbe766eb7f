/*
 * Thread that acknowledges queued command ids to the server. It snapshots
 * AppData.pendingCommandIds, posts the positive ids as one comma-separated form field, and removes
 * them from the queue only when the reply's message is "success". It repeats every 10 seconds
 * while the app is active or went inactive less than a minute ago. It stops at the first round
 * that sends nothing or fails, then clears AppData.commandFetching.
 */
package com.ss.android.application.app.appdata;

import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CommandAckThread extends Thread {
    final AppData owner;

    public CommandAckThread(AppData owner) {
        this.owner = owner;
    }

    /**
     * Returns false for an empty id string or an empty reply; a reply without a message key
     * throws, which the caller treats as failure.
     */
    private Boolean postCommandIds(final String cmds) throws Exception {
        if (StringUtils.isEmpty(cmds)) {
            return false;
        }
        String url = ApiUrls.commandAckUrl;
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("command_ids", cmds));
        String response = NetworkUtils.postForm(10 * 1024, url, params);
        if (response != null && response.length() > 0) {
            JSONObject json = new JSONObject(response);
            return "success".equals(json.getString("message"));
        } else {
            return false;
        }
    }

    private boolean ackPendingCommands() {
        LinkedHashSet<Long> query = new LinkedHashSet<Long>();
        // The snapshot is taken under the set's lock so the network call runs without holding it;
        // ids added meanwhile stay queued for a later round.
        synchronized (owner.pendingCommandIds) {
            query.addAll(owner.pendingCommandIds);
        }
        if (query.isEmpty()) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (long l : query) {
            // Ids of zero or below are left out of the string, but they are still in the snapshot,
            // so a successful post removes them too.
            if (l > 0) {
                sb.append(l).append(",");
            }
        }
        if (sb.length() == 0) {
            return false;
        }
        // Drops the trailing comma: ids 5 and 12 give "5,12".
        String cmds = sb.substring(0, sb.length() - 1);
        boolean ok = false;
        try {
            ok = postCommandIds(cmds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!ok) {
            return false;
        }
        synchronized (owner.pendingCommandIds) {
            owner.pendingCommandIds.removeAll(query);
        }
        return true;
    }

    @Override
    public void run() {
        while (true) {
            // Example: if the app went inactive 30 seconds ago with no later activity, 30000 <
            // 60000, so another round runs.
            if (owner.lastActiveTime > owner.lastInactiveTime
                    || (System.currentTimeMillis() - owner.lastInactiveTime) < 60000) {
                if (ackPendingCommands()) {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
            }
            break;
        }

        // Cleared only on exit, so no second ack thread is started while this one loops.
        AppData.commandFetching.set(false);
    }
}
