package com.ss.android.application.article.comment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import android.content.Context;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.network.json.JsonUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentLoader {

    Context context;
    CommentList comments;
    private ArticleItem article;
    boolean loading = false;

    public CommentLoader(Context context, ArticleItem article) {
        this.context = context;
        this.comments = new CommentList();
        this.article = article;
    }

    /**
     * Returns only the items of nowItems whose id is absent from current, with repeats inside
     * nowItems also dropped. For example, current ids {1,2} and new ids {2,3,3,4} give {3,4}. Null
     * or empty nowItems gives an empty list, and current is never modified.
     */
    public static List<Comment> mergeNewComments(List<Comment> current, List<Comment> nowItems) {
        List<Comment> result = new ArrayList<>();
        //diff
        if (nowItems != null && !nowItems.isEmpty()) {
            List<Comment> oldItems = (null == current) ? new ArrayList<Comment>() : current;
            final Object obj = new Object();
            HashMap<Long, Object> map = new HashMap<>();
            for (Comment item : oldItems) {
                map.put(item.id, obj);
            }
            // check data
            for (Comment item : nowItems) {
                if (!map.containsKey(item.id)) {
                    map.put(item.id, obj);
                    result.add(item);
                }
            }
        }

        return result;
    }

    /**
     * A null array adds nothing. A comment with groupId of zero or less takes the article's
     * group id instead.
     */
    private static void parseComments(JSONArray array, List<Comment> items, long groupId) throws JSONException {
        Comment comment;
        int length = (array == null) ? 0 : array.length();
        JSONObject obj;
        for (int i = 0; i < length; ++i) {
            obj = array.getJSONObject(i);
            comment = new Comment();
            comment.fillFromJson(obj);
            if (comment.groupId <= 0) {
                comment.groupId = groupId;
            }
            items.add(comment);
        }
    }

    boolean fetchPage(Context ctx, CommentConfig request) {
        boolean success = false;
        // Stays 18 unless no network is detected (12) or an exception is mapped by
        // checkApiException. It is written to errorCode only on failure.
        int errcode = 18;
        try {
            boolean connected = true;
            try {
                // A throwing availability check leaves connected true, so the request is still
                // attempted.
                connected = NetworkUtils.isNetworkAvailable(ctx);
            } catch (Exception ex) {
                // a failing check does not stop the request
            }
            if (!connected) {
                // no network
                errcode = 12;
            } else {
                String url = AccountManager.COMMENT_LIST_URL;
                StringBuilder sBuilder = new StringBuilder(url);
                sBuilder.append("?group_id=").append(request.article.groupId);
                if (request.article != null) {
                    sBuilder.append("&item_id=").append(request.article.itemId);
                    sBuilder.append("&aggr_type=").append(request.article.aggrType);
                }
                sBuilder.append("&count=").append(request.count);
                sBuilder.append("&offset=").append(request.offset);
                sBuilder.append("&sort=").append(request.sort);
                url = sBuilder.toString();

                // The device's parameters let the server tell which comments this reader dug.
                String content = NetworkUtils.executeGet(204800, NetworkUtils.addCommonParams(url));
                if (content != null && content.length() != 0) {
                    JSONObject obj = new JSONObject(content);
                    // A response without "message" throws and ends up in the catch below.
                    String statusMsg = obj.getString("message");
                    if ("success".equals(statusMsg)) {
                        CommentList commentList = new CommentList();
                        JSONObject data = obj.optJSONObject("data");
                        JSONArray array = data.optJSONArray("data");
                        parseComments(array, commentList.items, request.article.groupId);
                        commentList.expanded = JsonUtils.getHasMore(data, false);
                        // total_number becomes totalCount, or -1 when it is missing.
                        request.totalCount = data.optInt("total_number", -1);
                        success = true;
                        request.loading = false;
                        // Only position 1 stores the parsed list as hotList.
                        if (request.sort == 1) {
                            // hot list
                            request.hotList = commentList;
                        }
                    } else {
                        Logger.w("snssdk", "get_comments status: " + statusMsg);
                    }
                }
            }
        } catch (Throwable ex) {
            errcode = NetworkUtils.checkApiException(ctx, ex);
        }
        if (!success) {
            request.errorCode = errcode;
        }

        return success;
    }

    public Observable<CommentState> loadComments() {
        CommentConfig config = new CommentConfig(
                0,
                article,
                1,
                comments.total,
                20,
                0L,
                true
        );
        final CommentFetchAction action = new CommentFetchAction(this, config);
        // The page is fetched off the main thread and joins the list on it, before the screen
        // hears of it.
        return Observable.create(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<CommentState>() {
                    @Override
                    public void call(CommentState state) {
                        action.merge(state);
                    }
                });
    }

    public void addComment(Comment comment) {
        // New comments go to the front. total is not changed.
        comments.items.add(0, comment);
    }

    public boolean removeComment(long commentId) {
        return comments.removeById(commentId);
    }

    public boolean hasMore() {
        // A null list counts as having no more.
        return comments != null && comments.expanded;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * True while no comment has been loaded yet and the server has not said the list is complete:
     * before the first page and after a failed first page. An article known to have no comments
     * is not asked again.
     */
    public boolean needLoad() {
        return comments.items.isEmpty() && comments.expanded;
    }

    public boolean isEmpty() {
        return comments.items.isEmpty();
    }
}
