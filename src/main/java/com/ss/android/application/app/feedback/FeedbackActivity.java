/*
 * Shows the feedback conversation and posts new messages, all through FeedbackThread requests
 * whose results come back as messages to handleMsg. Every request disables the send button, and
 * each answer enables it again, except a successful post, which starts a fresh list load. That
 * keeps a single request running at a time. A cached list is shown right away and then replaced by
 * the server's list. The items list is shared with the adapter and is rewritten only by showItems.
 */
package com.ss.android.application.app.feedback;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.application.article.common.BaseTitleActivity;
import com.ss.android.article.base.R;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.DateFormatter;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback screen: the device's earlier feedback with the replies, and a box to send a new
 * message. Extras: key_appkey (sent with each request), my_option_only (only the user's own
 * feedback; the only list there is).
 */
public class FeedbackActivity extends BaseTitleActivity implements MessageHandler {
    /**
     * A WeakHandler delivers each FeedbackThread result to handleMsg on the main thread.
     */
    private final Handler handler = new WeakHandler(this);
    private final List<FeedbackMessage.Item> items = new ArrayList<>();
    private FeedbackAdapter adapter;
    private ListView listView;
    private EditText input;
    private View sendButton;
    private String appKey;

    /**
     * Asks the server for the feedback list in the background; the handler gets message
     * {@link FeedbackThread#MSG_LIST_OK} with the FeedbackMessage. New replies stay new.
     */
    public static void openFeedback(Context context, String appKey, Handler handler) {
        // The thread is started here; the caller gets the answer only through the handler it
        // passes in.
        FeedbackThread.list(context, handler, appKey, false).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appKey = getIntent().getStringExtra("key_appkey");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleView.setText(R.string.title_feedback);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new FeedbackAdapter();
        listView.setAdapter(adapter);
        input = (EditText) findViewById(R.id.feedback_dialog_edittext);
        sendButton = findViewById(R.id.feedback_publish);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });

        // The last list shows at once; the server's answer replaces it.
        FeedbackMessage cached = FeedbackManager.getCache();
        if (cached != null) {
            showItems(cached);
        }
        loadList();
    }

    /** One request at a time: sending waits until the list is in. */
    private void loadList() {
        // Enabled again only by MSG_LIST_OK or MSG_LIST_FAILED, so a message cannot be sent while
        // the list is still loading.
        sendButton.setEnabled(false);
        FeedbackThread.list(this, handler, appKey, true).start();
    }

    private void send() {
        // Surrounding spaces are trimmed, so input made only of whitespace counts as empty and is
        // not sent.
        String text = input.getText().toString().trim();
        if (StringUtils.isEmpty(text)) {
            ViewUtils.showToast(this, R.string.info_input_content);
            return;
        }
        // Stays disabled through the whole chain: a successful post leads to loadList, which keeps
        // it off until the list arrives.
        sendButton.setEnabled(false);
        FeedbackThread.post(this, handler, appKey, text).start();
    }

    private void showItems(FeedbackMessage message) {
        // The list is cleared before it is filled, so the result replaces the earlier list (for
        // example the cached one) rather than adding to it.
        items.clear();
        items.addAll(message.items);
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message; an empty list is skipped because its last position would
        // be -1.
        if (!items.isEmpty()) {
            listView.setSelection(items.size() - 1);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Answers that arrive when isViewValid() is false are dropped, so no views are touched
        // then.
        if (!isViewValid()) {
            return;
        }
        switch (msg.what) {
            case FeedbackThread.MSG_LIST_OK:
                sendButton.setEnabled(true);
                showItems((FeedbackMessage) msg.obj);
                break;
            case FeedbackThread.MSG_POST_OK:
                input.setText("");
                // The list again, so the message shows with whatever reply it got.
                loadList();
                break;
            case FeedbackThread.MSG_POST_FAILED:
            case FeedbackThread.MSG_LIST_FAILED:
                sendButton.setEnabled(true);
                // arg1 carries the request's error code, which is turned into the message shown.
                ViewUtils.showToast(this, NetworkUtils.getErrorStringRes(msg.arg1));
                break;
        }
    }

    /** One row per message: the user's on the right, the replies on the left. */
    private class FeedbackAdapter extends BaseAdapter {
        private final DateFormatter dateFormatter = new DateFormatter(FeedbackActivity.this);

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public FeedbackMessage.Item getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so each bind sets every field, both gravity and background, for
            // either sender.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_item, parent, false);
            FeedbackMessage.Item item = getItem(position);
            // Only TYPE_USER items count as the user's own; every other type is shown as a reply.
            boolean mine = item.type == FeedbackMessage.TYPE_USER;
            LinearLayout area = (LinearLayout) row.findViewById(R.id.feedback_item_area);
            area.setGravity(mine ? Gravity.END : Gravity.START);
            TextView text = (TextView) row.findViewById(R.id.feedback_item_text);
            text.setText(item.content);
            text.setBackgroundResource(mine ? R.color.bg_row_normal : R.color.bg_feedback_tab);
            TextView time = (TextView) row.findViewById(R.id.feedback_item_time);
            time.setText(dateFormatter.format(item.timestamp * 1000));
            return row;
        }
    }
}
