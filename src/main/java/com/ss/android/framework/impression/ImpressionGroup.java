package com.ss.android.framework.impression;

import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The impressions of one list (a category's feed, an article's comments): for each item, when it
 * was first seen, how often it came on screen and how long it stayed there in total.
 */
public class ImpressionGroup {
    /** The kind of list: 1 feed, 2 comments. */
    public final int listType;
    /** The list's key: the category id, the article's group id. */
    public final String key;
    private final Map<String, Record> records = new LinkedHashMap<>();

    static class Record {
        String id;
        int type;
        String value;
        String label;
        String extras;
        long firstTime;
        int count;
        long duration;
        /** When the running impression started (elapsed realtime), 0 when off screen. */
        long startTime;
    }

    public ImpressionGroup(int listType, String key) {
        this.listType = listType;
        this.key = key;
    }

    /** The holder's item came on screen; nothing happens while it is already on screen. */
    public synchronized void start(ImpressionItemHolder holder) {
        if (holder == null || !holder.hasImpression()) {
            return;
        }
        Record record = records.get(holder.impressionId);
        if (record == null) {
            record = new Record();
            record.id = holder.impressionId;
            record.firstTime = System.currentTimeMillis();
            records.put(record.id, record);
        }
        record.type = holder.impressionType;
        record.value = holder.impressionValue;
        record.label = holder.impressionLabel;
        record.extras = holder.impressionExtras;
        if (record.startTime == 0) {
            record.startTime = SystemClock.elapsedRealtime();
            record.count++;
        }
    }

    /** The holder's item went off screen; its time on screen is added up. */
    public synchronized void end(ImpressionItemHolder holder) {
        if (holder != null && holder.hasImpression()) {
            end(records.get(holder.impressionId), SystemClock.elapsedRealtime());
        }
    }

    /** Every item on screen goes off it (the screen paused). */
    public synchronized void endAll() {
        long now = SystemClock.elapsedRealtime();
        for (Record record : records.values()) {
            end(record, now);
        }
    }

    private static void end(Record record, long now) {
        if (record != null && record.startTime > 0) {
            record.duration += Math.max(0, now - record.startTime);
            record.startTime = 0;
        }
    }

    public synchronized boolean isEmpty() {
        return records.isEmpty();
    }

    /**
     * The seen items: {id, type, time (first seen, ms), count, duration (ms on screen)} plus value,
     * label and extra when the list gave them. Items still on screen count up to now.
     */
    public synchronized JSONArray toJson() {
        long now = SystemClock.elapsedRealtime();
        JSONArray array = new JSONArray();
        for (Record record : records.values()) {
            try {
                JSONObject item = new JSONObject();
                item.put("id", record.id);
                item.put("type", record.type);
                item.put("time", record.firstTime);
                item.put("count", record.count);
                item.put("duration", record.duration + (record.startTime > 0 ? now - record.startTime : 0));
                if (record.value != null && record.value.length() > 0) {
                    item.put("value", record.value);
                }
                if (record.label != null && record.label.length() > 0) {
                    item.put("label", record.label);
                }
                if (record.extras != null && record.extras.length() > 0) {
                    item.put("extra", new JSONObject(record.extras));
                }
                array.put(item);
            } catch (JSONException ignored) {
                // an item whose extras are not JSON is left out
            }
        }
        return array;
    }
}
