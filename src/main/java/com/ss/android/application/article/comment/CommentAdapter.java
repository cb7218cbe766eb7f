/*
 * Feeds a ListView of comment rows and tracks which rows count as seen for impression logging.
 * getView reuses or inflates a row, binds it through CommentViewHolder, and starts an impression
 * when the adapter is both resumed and marked ready. refreshVisibility compares each visible row's
 * top with a scroll position, records the result in visibilityMap, and starts or ends an
 * impression only when a row's state flips; onMovedToScrapHeap forgets recycled rows. Lifecycle
 * callbacks pause and resume the avatar loader and impressions, and onDestroy saves the impression
 * group under sourceId. Digg taps toggle the comment locally, log an analytics event and queue a
 * server action.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.batchaction.BatchActionHandler;
import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.framework.image.AvatarLoader;
import com.ss.android.framework.impression.ImpressionAdapter;
import com.ss.android.framework.impression.ImpressionGroup;
import com.ss.android.framework.impression.ImpressionItemHolder;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.lifecycle.LifecycleListener;
import com.ss.android.framework.common.ImageHolder;
import com.ss.android.uilib.host.ScrollableHost;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CommentAdapter extends ImpressionAdapter implements LifecycleListener {
    Context context;
    CommentActionListener listener;
    AvatarLoader avatarLoader;
    /**
     * Format string for the digg count, filled with comment.diggCount here and in
     * CommentViewHolder.
     */
    protected final String diggFormat;
    /**
     * Set by callers. Impressions start only when both this and the resumed flag are true (see
     * isReady).
     */
    public boolean ready = false;
    /**
     * Maps comment id to its last recorded visibility. An entry is added once per id, changed only
     * in refreshVisibility, and removed when its row goes to the scrap heap.
     */
    public HashMap<String, Boolean> visibilityMap = new HashMap();
    /**
     * Replaced wholesale by setCommentList, so it may become null; the count and item lookups
     * treat null as empty.
     */
    private List<Comment> comments = new ArrayList();
    private ScrollableHost scrollHost;
    private ImageHolder tracker;
    private AppData appConfig;
    private AvatarLoadListener imageLoader;
    private CommentContainer callback;
    /**
     * Key under which the impression group is created and saved.
     */
    private String sourceId;
    private BatchActionHandler batchAction;
    private ArticleItem article;
    /**
     * Impression extras kept as a JSON string. Digg analytics parse it back and add the comment
     * id, and no analytics event is sent while it is empty.
     */
    private String extras;

    public CommentAdapter(Context context, CommentContainer callback, CommentActionListener listener) {
        this.context = context;
        // Toasts go through the host when the context can show them itself; otherwise a plain
        // toast is used.
        if (this.context instanceof ScrollableHost) {
            this.scrollHost = (ScrollableHost) this.context;
        } else {
            this.scrollHost = null;
        }

        this.listener = listener;
        Resources res = context.getResources();
        this.tracker = new ImageHolder();
        this.appConfig = AppData.getInstance();
        this.imageLoader = new AvatarLoadListener(context);
        int userAvatarSize = res.getDimensionPixelSize(R.dimen.comment_item_user_avatar_size);
        this.avatarLoader = new AvatarLoader(R.drawable.head_portrait_loading_img, this.tracker, this.imageLoader, 2 * userAvatarSize, false, userAvatarSize / 2, true);
        this.diggFormat = res.getString(R.string.ss_comment_digg_fmt);
        this.callback = callback;
        this.batchAction = new BatchActionHandler(context, this.appConfig, null, null);
    }

    /**
     * Builds the row for one comment. With no convertView it inflates the layout and tags it with
     * a new holder; otherwise it reuses the holder stored in the tag. It then rebinds the content,
     * delete button and impression data. Returns null for a null comment, and getView then skips
     * setting the reuse tag.
     */
    private View createOrReuseView(Comment comment, int position, View convertView, ViewGroup parent) {
        if (comment == null) {
            return null;
        } else {
            CommentViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.comment_item, parent, false);
                holder = new CommentViewHolder(this);
                holder.bindViews(convertView, this.callback);
                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }

            // Computed before rebinding, so a row that already showed this same Comment object and
            // is tagged as reused does not start a second impression.
            boolean isSameComment = holder.comment == comment && isReused(convertView);
            holder.bindComment(comment);
            holder.bindDeleteView(AccountManager.getInstance(), comment);
            // Type 2 matches the impression group created in getImpressionGroup.
            holder.bindImpression(2, String.valueOf(comment.id), this.extras);
            boolean ready = this.isReady(position, holder);
            // An impression starts only when the adapter is resumed and ready and the row is not a
            // repeat of the same comment.
            if (ready && !isSameComment) {
                this.startImpression(holder);
            }

            return convertView;
        }
    }

    /**
     * Returns null for a missing holder, a missing comment or a non-positive id, so such rows are
     * left out of visibility tracking.
     */
    private String getCommentId(CommentViewHolder holder) {
        String id = null;
        if (holder != null && holder.comment != null && holder.comment.id > 0L) {
            id = String.valueOf(holder.comment.id);
        }

        return id;
    }

    private void showMessage(int resId, int gravity) {
        if (this.scrollHost != null) {
            this.scrollHost.showToast(resId, gravity);
        } else {
            ViewUtils.showToast(this.context, gravity);
        }

    }

    /**
     * Records only the first visibility seen for a comment and ignores later calls for the same
     * id, which gives refreshVisibility a baseline entry to compare against.
     */
    private void onVisibilityChanged(CommentViewHolder holder, boolean visible) {
        if (holder != null) {
            if (this.visibilityMap == null) {
                this.visibilityMap = new HashMap();
            }

            String id = this.getCommentId(holder);
            if (!StringUtils.isEmpty(id) && !this.visibilityMap.containsKey(id)) {
                this.visibilityMap.put(id, visible);
            }
        }

    }

    private void dispatchVisibility(ImpressionItemHolder item, boolean visible) {
        if (visible) {
            this.startImpression(item);
        } else {
            this.endImpression(item);
        }

    }

    /**
     * True only when the view's reuse tag is Boolean.TRUE; getView stores false there after every
     * bind.
     */
    private static boolean isReused(View view) {
        return view != null && view.getTag(R.id.item_reuse_tag) == Boolean.TRUE;
    }

    /**
     * position is an index among the ListView's current child views, not an adapter position.
     * Returns null when that child is missing or carries another tag type.
     */
    public CommentViewHolder getViewHolder(int position) {
        ListView listView = this.getListView();
        if (listView != null) {
            View view = listView.getChildAt(position);
            Object tag = view == null ? null : view.getTag();
            if (tag instanceof CommentViewHolder) {
                return (CommentViewHolder) tag;
            }
        }

        return null;
    }

    @Override
    public void onResume() {
        if (this.avatarLoader != null) {
            this.avatarLoader.resume();
        }

        // The inherited resumed flag feeds isReady; impressions resume only when there are
        // comments to show.
        this.resumed = true;
        if (this.comments != null && !this.comments.isEmpty()) {
            this.resumeImpressions();
        }

    }

    public void setArticle(Article article) {
        this.article = article;
    }

    /**
     * Handles a digg tap from a row. If the row still shows this comment, it toggles the digg via
     * digg and, when that succeeds, refreshes the count text and either animates the new digg or
     * clears the selection. If the row has since been rebound to another comment, only the list is
     * redrawn.
     */
    protected void updateDiggView(Comment comment, CommentViewHolder holder) {
        if (comment != null && holder != null) {
            // Every digg tap marks the comment hint as shown, including a tap that digg later
            // refuses.
            this.appConfig.setCommentHintShowed(this.context, true);
            if (holder.comment == comment) {
                boolean hasDiggAction = this.digg(comment);
                if (hasDiggAction) {
                    holder.diggView.setDiggText(String.format(this.diggFormat, new Object[]{Integer.valueOf(comment.diggCount)}));
                    if (comment.userDigg) {
                        holder.diggView.playDiggAnimation();
                    } else {
                        holder.diggView.setSelected(false);
                    }
                }
            } else {
                this.notifyDataSetChanged();
            }

        }
    }

    public void setCommentList(CommentList commentList) {
        // Shares the list's items rather than copying them; a null argument leaves the adapter
        // empty.
        this.comments = commentList == null ? null : commentList.items;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setExtras(JSONObject jsonObject) {
        this.extras = jsonObject == null ? null : jsonObject.toString();
    }

    @Override
    public boolean isReady(int position, ImpressionItemHolder holder) {
        // The position and holder are ignored, because readiness applies to the whole adapter.
        return this.resumed && this.ready;
    }

    /**
     * Refuses to digg the logged-in user's own comment, showing a toast and returning false.
     * Otherwise it flips userDigg and moves diggCount by one (e.g. 4 becomes 5 on digg and returns
     * to 4 on undigg). It then logs the matching analytics event when extras are set, sends the
     * "digg" or "undigg" action for the article, and returns true.
     */
    public boolean digg(Comment comment) {
        boolean ret = false;
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager.isLogin() && accountManager.getUserId() == comment.userId) {
            this.showMessage(0, R.string.ss_hint_digg_self_comment);
        } else {
            comment.userDigg = !comment.userDigg;
            if (comment.userDigg) {
                ++comment.diggCount;
            } else {
                --comment.diggCount;
            }

            String label = comment.userDigg ? "digg" : "undigg";
            if (!TextUtils.isEmpty(this.extras)) {
                // Analytics failures, including unparsable extras, are swallowed so the digg
                // action below is still sent.
                try {
                    JSONObject eventParams = new JSONObject(this.extras);
                    eventParams.put("Comment ID", comment.id);
                    AnalyticsFacade.trackEvent(this.context, comment.userDigg ? "Article Comment Digg" : "Article Comment Undigg", eventParams);
                } catch (Exception ignored) {
                }
            }

            this.batchAction.sendAction(label, comment.id, this.article);
            ret = true;
        }

        return ret;
    }

    @Override
    public void onPause() {
        // Impressions pause before the flag clears; isReady then blocks new impressions until
        // onResume.
        this.pauseImpressions();
        this.resumed = false;
    }

    // Starts or ends impressions of visible items depending on whether their top lies above y.
    public void refreshVisibility(int y) {
        ListView listView = this.listViewRef.get();
        if (listView != null) {
            int headerCount = listView.getHeaderViewsCount();
            int firstPos = listView.getFirstVisiblePosition();
            // i is treated as an adapter position, and i - offset turns it into a child index.
            // Example: 1 header, first visible position 3 and last visible 8 give offset 2 and
            // lastPos 7. i then runs 0..7, mapping to child indices -2..5, and the negative ones
            // return no holder and are skipped.
            int lastPos = listView.getLastVisiblePosition() - headerCount;
            int offset = firstPos - headerCount;

            for (int i = 0; i <= lastPos; ++i) {
                CommentViewHolder holder = this.getViewHolder(i - offset);
                if (holder != null) {
                    View itemView = holder.itemView;
                    if (itemView != null) {
                        // Ensures a baseline entry exists (false for a row seen for the first
                        // time), so the lookup below finds a value for any non-empty id.
                        this.onVisibilityChanged(holder, false);
                        String id = this.getCommentId(holder);
                        if (!StringUtils.isEmpty(id)) {
                            // A row counts as visible once y reaches its top: with y 500, a top of
                            // 480 is visible and a top of 520 is not. Dispatch happens only when
                            // this differs from the recorded state, so each flip starts or ends
                            // one impression.
                            boolean visible = y >= itemView.getTop();
                            if (visible != ((Boolean) this.visibilityMap.get(id)).booleanValue()) {
                                this.visibilityMap.remove(id);
                                this.visibilityMap.put(id, visible);
                                this.dispatchVisibility(holder, visible);
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onStop() {
        if (this.avatarLoader != null) {
            this.avatarLoader.stop();
        }

    }

    @Override
    public void onDestroy() {
        if (this.tracker != null) {
            this.tracker.release();
        }

        if (this.avatarLoader != null) {
            this.avatarLoader.destroy();
        }

        // The group is saved only if it was created and a source id is set.
        if (this.impressionGroup != null && !StringUtils.isEmpty(this.sourceId)) {
            ImpressionManager.getInstance().saveImpressionGroup(this.impressionGroup, this.sourceId);
        }

    }

    @Override
    public ImpressionGroup getImpressionGroup() {
        // Created lazily on first request with type 2 and the sourceId current at that moment;
        // onDestroy saves it under whatever sourceId is set then.
        if (this.impressionGroup == null) {
            this.impressionGroup = ImpressionManager.getInstance().createImpressionGroup(this.context, 2, this.sourceId);
        }

        return this.impressionGroup;
    }

    public boolean isCommentListEmpty() {
        return this.comments == null || this.comments.isEmpty();
    }

    @Override
    public int getCount() {
        return this.comments != null && !this.comments.isEmpty() ? this.comments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Any position goes straight to the list; only a null or empty list returns null.
        return this.comments != null && !this.comments.isEmpty() ? (Comment) this.comments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a comment when the list changes.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comment comment = (Comment) this.getItem(position);
        convertView = this.createOrReuseView(comment, position, convertView, parent);
        if (convertView != null) {
            // Marks each bound row as not reused; isReused reads this tag.
            convertView.setTag(R.id.item_reuse_tag, Boolean.valueOf(false));
        }

        return convertView;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // Dropping the recycled row's entry lets the next refreshVisibility seed it again as not
        // visible, so tracking restarts when the row reappears.
        super.onMovedToScrapHeap(view);
        Object tag = view == null ? null : view.getTag();
        if (tag instanceof CommentViewHolder) {
            String id = this.getCommentId((CommentViewHolder) tag);
            if (!StringUtils.isEmpty(id)) {
                this.visibilityMap.remove(id);
            }
        }

    }
}
