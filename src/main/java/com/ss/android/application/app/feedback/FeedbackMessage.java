package com.ss.android.application.app.feedback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's feedback conversation as the server lists it: the user's messages and the
 * replies, oldest first.
 */
public class FeedbackMessage {
    /** Written by the user. */
    public static final int TYPE_USER = 0;
    /** A reply from the server's side. */
    public static final int TYPE_REPLY = 1;
    /** A reply the user has not seen on the feedback screen yet. */
    public static final int STATE_NEW = 1;

    public final List<Item> items = new ArrayList<>();

    public static class Item {
        public long id;
        public String content;
        /** Seconds. */
        public long timestamp;
        public int type;
        public int state;

        public static Item fromJson(JSONObject json) {
            Item item = new Item();
            item.id = json.optLong("id");
            item.content = json.optString("content");
            item.timestamp = json.optLong("timestamp");
            item.type = json.optInt("type", TYPE_USER);
            item.state = json.optInt("state");
            return item;
        }
    }

    public static FeedbackMessage fromJson(JSONArray array) {
        FeedbackMessage message = new FeedbackMessage();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    message.items.add(Item.fromJson(json));
                }
            }
        }
        return message;
    }
}
