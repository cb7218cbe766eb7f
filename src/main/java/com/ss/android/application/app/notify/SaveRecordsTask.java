/*
 * Writes the serialized notification list to shared preferences off the calling thread, by passing
 * its first string argument to MessageShowHandler.saveRecords.
 */
package com.ss.android.application.app.notify;

import android.content.Context;
import android.os.AsyncTask;

//异步保存到SharedPref
class SaveRecordsTask extends AsyncTask<String, Long, Void> {
    Context context;

    SaveRecordsTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... strings) {
        try {
            // A null context or missing argument skips the write; errors are swallowed.
            if (context != null && strings != null && strings.length >= 1) {
                String listJsonStr = strings[0];
                //写入pref
                MessageShowHandler.saveRecords(context, listJsonStr);
            }
        } catch (Exception e) {

        }

        return null;
    }
}
