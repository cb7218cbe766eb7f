package com.ss.android.application.app.batchaction;

import android.content.Context;
import android.os.Handler;

import com.ss.android.application.app.appdata.AppData;

import org.json.JSONObject;

/**
 * The name the alert code knows the item action queue by; it queues and sends exactly as
 * {@link BatchActionHandler} does.
 */
public class BatchActionHelper extends BatchActionHandler {
    public BatchActionHelper(Context context, AppData appData, Handler handler, JSONObject extra) {
        super(context, appData, handler, extra);
    }
}
