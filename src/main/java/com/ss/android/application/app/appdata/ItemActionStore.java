package com.ss.android.application.app.appdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The queue of item actions not yet acknowledged by the server: the item_action table of
 * article.db. A row is kept until the server has taken it; rows are read oldest first and told
 * apart by their SQLite rowid.
 */
public class ItemActionStore {
    private static ItemActionStore instance;

    private final Context context;

    /** One queued action. */
    public static class Row {
        public final long rowId;
        /** The acted-on id: the article's group id, or the comment, panel or alert id. */
        public final long itemId;
        /** The article's item id (0 when none). */
        public final long groupItemId;
        public final int aggrType;
        public final int action;
        /** When the user acted, in milliseconds. */
        public final long timestamp;
        public final int targetType;
        /** The action's other fields as JSON text ("{}" when none). */
        public final String extJson;

        Row(long rowId, long itemId, long groupItemId, int aggrType, int action, long timestamp,
            int targetType, String extJson) {
            this.rowId = rowId;
            this.itemId = itemId;
            this.groupItemId = groupItemId;
            this.aggrType = aggrType;
            this.action = action;
            this.timestamp = timestamp;
            this.targetType = targetType;
            this.extJson = extJson;
        }
    }

    ItemActionStore(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return ArticleStore.getInstance(context).db();
    }

    /** The store of the application's database (a new application, as in tests, gets its own). */
    public static synchronized ItemActionStore getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new ItemActionStore(app);
        }
        return instance;
    }

    /** Queues an action; returns its rowid, or -1 when it could not be stored. */
    public synchronized long add(long itemId, long groupItemId, int aggrType, int action, long timestamp,
                                 int targetType, String extJson) {
        ContentValues values = new ContentValues();
        values.put("item_id", itemId);
        values.put("group_item_id", groupItemId);
        values.put("aggr_type", aggrType);
        values.put("action", action);
        values.put("timestamp", timestamp);
        values.put("target_type", targetType);
        values.put("ext_json", extJson != null ? extJson : "{}");
        return db().insert("item_action", null, values);
    }

    /** Up to {@code limit} queued actions, oldest first. */
    public synchronized List<Row> query(int limit) {
        List<Row> rows = new ArrayList<Row>();
        Cursor cursor = db().rawQuery(
                "SELECT rowid, item_id, group_item_id, aggr_type, action, timestamp, target_type, ext_json"
                        + " FROM item_action ORDER BY timestamp, rowid LIMIT ?",
                new String[]{String.valueOf(limit)});
        try {
            while (cursor.moveToNext()) {
                rows.add(new Row(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getInt(3),
                        cursor.getInt(4), cursor.getLong(5), cursor.getInt(6), cursor.getString(7)));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** Removes the given rows (those the server acknowledged). */
    public synchronized void remove(List<Row> rows) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Row row : rows) {
                db.delete("item_action", "rowid = ?", new String[]{String.valueOf(row.rowId)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** How many actions wait. */
    public synchronized int count() {
        Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM item_action", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
