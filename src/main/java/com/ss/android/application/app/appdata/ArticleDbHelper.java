/*
 * Creates and migrates the local SQLite database "article.db" at schema version 34 through the
 * platform's open-helper callbacks. On first open, onCreate builds every table and index in one
 * pass. When an older version is opened, onUpgrade hands off to applyUpgrades, which replays each
 * schema step whose threshold lies above the stored version. A schema statement that throws is
 * logged and does not propagate to the caller that opened the database.
 */
package com.ss.android.application.app.appdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ss.android.utils.kit.Logger;

class ArticleDbHelper extends SQLiteOpenHelper {

    public ArticleDbHelper(Context context) {
        // The null cursor factory selects the default cursors, and 34 is the target schema: the
        // helper calls onCreate on a new file and onUpgrade when the stored version is lower, so
        // after raising this number a matching block belongs in applyUpgrades.
        super(context, "article.db", null, 34);
    }

    /**
     * Each block tests oldVersion on its own instead of using else-if, so a database several
     * versions behind runs every later step in ascending order: from 31 all three blocks run, from
     * 33 only the card columns are added. The steps depend only on oldVersion.
     */
    private void applyUpgrades(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rebuilds item_action with its timestamp index, matching the definition in onCreate; the
        // DROP discards any rows already stored.
        if (oldVersion < 32) {
            // Each step has its own try, so a step that throws is printed and the following steps
            // still run.
            try {
                db.execSQL("DROP TABLE IF EXISTS item_action");
                db.execSQL(
                        "CREATE TABLE item_action (item_id INTEGER NOT NULL, group_item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, action INTEGER NOT NULL, timestamp INTEGER NOT NULL, target_type INTEGER NOT NULL, ext_json TEXT NOT NULL );");
                db.execSQL("CREATE INDEX idx_action_time ON item_action (timestamp)");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        if (oldVersion < 33) {
            try {
                // Throws if v30_detail already has gallery_detail or does not exist; the catch
                // keeps that from stopping the version 34 step.
                db.execSQL("ALTER TABLE v30_detail ADD COLUMN gallery_detail TEXT");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        if (oldVersion < 34) {
            try {
                // SQLite adds only one column per ALTER TABLE statement
                db.execSQL("ALTER TABLE v30_category_list ADD COLUMN card_id INTEGER NOT NULL DEFAULT 0");
                // Shares the try with the card_id statement, so if adding card_id throws,
                // card_order is not added either.
                db.execSQL("ALTER TABLE v30_category_list ADD COLUMN card_order INTEGER NOT NULL DEFAULT 0");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All statements run in one try, so the first one that throws skips every later table and
        // index; the error is only logged, the helper still stamps version 34, and onUpgrade does
        // not revisit the skipped parts.
        try {
            // Most counters and flags default to 0 so inserts may omit them, while key, item_id,
            // behot_time and the digg, bury, repin and comment counts are NOT NULL without a
            // default and must be supplied.
            db.execSQL(
                    "CREATE TABLE v30_article ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "key VARCHAR NOT NULL, "
                            + "item_id INTEGER NOT NULL, "
                            + "group_item_id INTEGER NOT NULL DEFAULT 0, "
                            + "aggr_type INTEGER NOT NULL DEFAULT 0, "
                            + "tag VARCHAR, "
                            + "level INTEGER NOT NULL DEFAULT 0, "
                            + "behot_time INTEGER NOT NULL, "

                            + "share_url VARCHAR, "
                            + "digg_count INTEGER NOT NULL, bury_count INTEGER NOT NULL, "
                            + "repin_count INTEGER NOT NULL, "
                            + "comment_count INTEGER NOT NULL, user_digg INTEGER, "
                            + "user_bury INTEGER, user_repin INTEGER, user_repin_time INTEGER, "

                            + "source VARCHAR, title VARCHAR, url VARCHAR, city VARCHAR, "
                            + "keywords VARCHAR, "
                            + "publish_time INTEGER, "
                            + "hot INTEGER NOT NULL DEFAULT 0, tip INTEGER NOT NULL DEFAULT 0, "
                            + "has_image INTEGER NOT NULL DEFAULT 0, "
                            + "has_video INTEGER NOT NULL DEFAULT 0, "
                            + "abstract TEXT, image_list TEXT, comment_json TEXT, "
                            + "large_image_json TEXT, middle_image_json TEXT, "
                            + "group_type INTEGER NOT NULL DEFAULT 0, subject_label VARCHAR, "
                            + "item_version INTEGER NOT NULL DEFAULT 0, "
                            + "subject_group_id INTEGER NOT NULL DEFAULT 0, "
                            + "article_type INTEGER NOT NULL DEFAULT 0, "
                            + "article_sub_type INTEGER NOT NULL DEFAULT 0, "
                            + "article_url VARCHAR, article_alt_url VARCHAR, display_url VARCHAR, "
                            + "display_title VARCHAR, "
                            + "preload_web INTEGER NOT NULL DEFAULT 0, "
                            + "ban_comment INTEGER NOT NULL DEFAULT 0, "
                            + "natant_level INTEGER NOT NULL DEFAULT 0,"
                            + "group_flags INTEGER NOT NULL DEFAULT 0,"
                            + "tc_head_text TEXT, "
                            + "open_url VARCHAR, read_timestamp INTEGER, "
                            + "web_type_loadtime INTEGER NOT NULL DEFAULT 0, "
                            + "web_tc_loadtime INTEGER NOT NULL DEFAULT 0, "
                            + "stats_timestamp INTEGER, "
                            + "from_stream INTEGER NOT NULL DEFAULT 0, "
                            + "max_behot_time INTEGER NOT NULL DEFAULT 0, "
                            + "user_dislike INTEGER NOT NULL DEFAULT 0, "
                            + "user_dislike_time INTEGER NOT NULL DEFAULT 0, "
                            + "flag_dislike INTEGER NOT NULL DEFAULT 0, "
                            + "flag_repin INTEGER NOT NULL DEFAULT 0, "
                            + "flag_digg INTEGER NOT NULL DEFAULT 0, "
                            + "user_digg_time INTEGER NOT NULL DEFAULT 0, "
                            + "ext_json TEXT )");
            // gallery_detail is created here directly; it is the same column the version 33 step
            // adds to older databases.
            db.execSQL(
                    " CREATE TABLE v30_detail ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "group_id INTEGER NOT NULL DEFAULT 0, "
                            + "item_id INTEGER NOT NULL DEFAULT 0, "
                            + "aggr_type INTEGER NOT NULL DEFAULT 0, "
                            + "content TEXT, "
                            + "timestamp INTEGER, "
                            + "expire_seconds INTEGER, "
                            + "cache_token VARCHAR, "
                            + "image_detail TEXT, "
                            + "thumb_image TEXT,"
                            + "gallery_detail TEXT )");
            // cell_type defaults to -1 when not given; card_id and card_order default to 0, as in
            // the version 34 step.
            db.execSQL(
                    "CREATE TABLE v30_category_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "category VARCHAR NOT NULL, cell_id VARCHAR NOT NULL, "
                            + "cell_type INTEGER NOT NULL DEFAULT -1, "
                            + "cell_data TEXT, ad_id INTEGER DEFAULT 0, "
                            + "cate_behot_time INTEGER NOT NULL DEFAULT 0, "
                            + "card_id INTEGER DEFAULT 0, "
                            + "card_order INTEGER DEFAULT 0 "
                            + " )");

            // By SQLite's leftmost-prefix rule idx_stream serves lookups on item_id alone or on
            // item_id with group_item_id, and idx_category_rank serves a category filter ordered
            // by cate_behot_time descending.
            db.execSQL("CREATE INDEX idx_stream ON v30_article (item_id, group_item_id)");
            db.execSQL("CREATE INDEX idx_stream_rank ON v30_article (behot_time DESC)");
            db.execSQL(
                    "CREATE INDEX idx_category ON v30_category_list (category, cell_id, cell_type)");
            db.execSQL(
                    "CREATE INDEX idx_category_rank ON v30_category_list (category, cate_behot_time DESC)");
            db.execSQL(
                    "CREATE INDEX idx_max_behot ON v30_article ( max_behot_time DESC)");

            // Same definition as the version 32 upgrade step, so new and migrated databases match;
            // with no primary key, identical rows can be stored more than once.
            db.execSQL(
                    "CREATE TABLE item_action (item_id INTEGER NOT NULL, group_item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, action INTEGER NOT NULL, timestamp INTEGER NOT NULL, target_type INTEGER NOT NULL, ext_json TEXT NOT NULL );");

            // Unlike item_action, this table has an autoincrement _id, a text action and
            // extra_data, and gets no index here.
            db.execSQL(
                    "CREATE TABLE item_action_v3 (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "group_id INTEGER NOT NULL, "
                            + "item_id INTEGER NOT NULL DEFAULT 0, "
                            + "aggr_type INTEGER NOT NULL DEFAULT 0, "
                            + "target_type INTEGER NOT NULL, action VARCHAR NOT NULL, "
                            + "timestamp INTEGER NOT NULL, extra_data TEXT NOT NULL );");
            db.execSQL("CREATE INDEX idx_action_time ON item_action (timestamp)");

            // category has no uniqueness constraint, so the schema does not reject two rows for
            // the same category.
            db.execSQL(
                    "CREATE TABLE article_category (category VARCHAR NOT NULL, "
                            + "last_refresh_time INTEGER NOT NULL DEFAULT 0, "
                            + "last_loadmore_time INTEGER NOT NULL DEFAULT 0, "
                            + "top_time INTEGER NOT NULL DEFAULT 0, "
                            + "bottom_time INTEGER NOT NULL DEFAULT 0 "
                            + " )");

            db.execSQL(
                    "CREATE TABLE impression (key_name VARCHAR, list_type INTEGER NOT NULL DEFAULT 0, session_id INTEGER NOT NULL DEFAULT 0, impression TEXT  )");
        } catch (Exception e) {
            Logger.e("DBHelper", "create db exception " + e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Any Exception escaping applyUpgrades is logged with both versions, e.g. "onUpgrade
            // 31 to 34 exception: ...", and the helper then treats the upgrade as done.
            applyUpgrades(db, oldVersion, newVersion);
        } catch (Exception e) {
            Logger.e("DBHelper", "onUpgrade " + oldVersion + " to " + newVersion + " exception: " + e);
        }
    }
}
