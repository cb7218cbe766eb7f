/*
 * Keeps one process-wide list of past search keys. The list is loaded from the preferences file
 * when the instance is built, and written back only when saveHistory runs. Entries are stored as a
 * single string joined by "@&". New keys are appended at the end, so the newest come last and the
 * 100-entry cap drops the oldest. The mutators hand callers the live list itself.
 */
package com.ss.android.application.app.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHistoryManager {

    private Context context;
    private List<String> history;

    private static SearchHistoryManager instance;

    private static final String TAG = SearchHistoryManager.class.getSimpleName();
    private SharedPreferences preferences;

    private SearchHistoryManager(Context context) {
        this.context = context;
        history = new ArrayList<String>();
        preferences = context.getSharedPreferences("sp_search", Context.MODE_PRIVATE);
        loadHistory();
    }

    /**
     * Creates the single instance lazily from the application context, so the caller's own context
     * is not kept; later calls ignore ctx.
     */
    public static SearchHistoryManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new SearchHistoryManager(ctx.getApplicationContext());
        }
        return instance;
    }

    private String joinHistory(List<String> list) {
        StringBuilder sb = new StringBuilder();
        // Only the newest 100 entries are saved. For example, ["a","b"] becomes "a@&b".
        final int size = list.size();
        for (int i = Math.max(0, size - 100); i < size; i++) {
            String str = list.get(i);
            sb.append(str);
            if (i < size - 1) {
                sb.append("@&");
            }
        }
        return sb.toString();
    }

    /**
     * An empty or null stored value gives an empty list; otherwise the split array is copied into
     * an ArrayList so the list can grow and shrink.
     */
    private List<String> splitHistory(String str) {
        List<String> result = new ArrayList<String>();
        if (!StringUtils.isEmpty(str)) {
            String[] array = str.split("@&");
            result = new ArrayList<String>(Arrays.asList(array));
        }
        return result;
    }

    private void loadHistory() {
        String str = preferences.getString("history", "");
        history = splitHistory(str);
    }

    public List<String> removeHistory(String history1) {
        history.remove(history1);
        return history;
    }

    public void saveHistory() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("history", joinHistory(history));
        editor.apply();
    }

    public List<String> getHistory() {
        return history;
    }

    public List<String> addHistory(String history1) {
        // A duplicate key is skipped, so searching it again keeps its old position instead of
        // moving it to the end.
        if (!history.contains(history1)) {
            history.add(history1);
        }
        return history;
    }

    /**
     * Empties memory only; the stored string stays as it was until saveHistory is called.
     */
    public void clearHistory() {
        history.clear();
    }

    public boolean containsHistory(String key) {
        return history.contains(key);
    }

}
