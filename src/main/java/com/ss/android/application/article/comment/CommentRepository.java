package com.ss.android.application.article.comment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.article.base.R;
import com.ss.android.framework.network.BaseApiUrls;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.api.JsonUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the signed-in user's own comments: asks for confirmation, then tells the server in the
 * background. The screens take the comment out of their lists themselves.
 */
public class CommentRepository {
    private static final String TAG = "CommentRepository";

    public static final String DELETE_URL = BaseApiUrls.buildApiUrl("/api/217/comment/delete");

    private static CommentRepository instance;

    private final Context context;

    private CommentRepository(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized CommentRepository getInstance(Context context) {
        if (instance == null) {
            instance = new CommentRepository(context);
        }
        return instance;
    }

    /**
     * Asks "delete this comment?"; the listener runs only when the user confirms.
     */
    public void confirmDelete(Context context, DialogInterface.OnClickListener onConfirm) {
        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(context, ThemeManager.getInstance().nightMode);
        builder.setMessage(R.string.detailactivity_comment_delete_text);
        builder.setPositiveButton(R.string.confirm, onConfirm);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Same as {@link #confirmDelete(Context, DialogInterface.OnClickListener)}, running the task on
     * confirmation.
     */
    public void confirmDelete(Context context, final Runnable onConfirm) {
        confirmDelete(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }
        });
    }

    /**
     * Posts comment_id with the session to the delete path on a request thread; a failure is
     * only logged (the comment is already gone from the screen).
     */
    public void deleteComment(final long commentId) {
        if (commentId <= 0) {
            return;
        }
        new JsonUtils(TAG, false) {
            @Override
            public void run() {
                String session = AccountManager.getInstance().getSessionKey();
                if (session == null || !NetworkUtils.isNetworkAvailable(context)) {
                    Logger.w(TAG, "delete skipped: " + (session == null ? "not logged in" : "no network"));
                    return;
                }
                try {
                    List<NameValuePair> form = new ArrayList<NameValuePair>();
                    form.add(new BasicNameValuePair("session_key", session));
                    form.add(new BasicNameValuePair("comment_id", String.valueOf(commentId)));
                    String body = NetworkUtils.postForm(-1, NetworkUtils.addCommonParams(DELETE_URL), form);
                    if (!isApiSuccess(new JSONObject(body))) {
                        Logger.w(TAG, "delete refused: " + body);
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "delete failed: " + e);
                }
            }
        }.start();
    }
}
