/*
 * Runs the report screen for one article. onCreate rebuilds the article from the launch extras,
 * closing at once when group_id is missing, and fills the reason list. send turns the checked row
 * into a report_type, checks the input and starts a ReportTask that answers through this
 * activity's handler. handleMsg closes the screen on success, or shows a toast on failure and lets
 * the reader try again. The send button stays disabled while a report is pending, so one screen
 * has at most one report in flight.
 */
package com.ss.android.application.article.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.application.article.common.BaseTitleActivity;
import com.ss.android.application.article.model.ArticleCategory;
import com.ss.android.application.article.model.ArticleItem;
import com.ss.android.article.base.R;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * The report screen: a list of reasons and a box for the reader's own words, sent through
 * {@link ReportTask}. Extras: group_id, item_id, aggr_type. A reason's report_type is its position
 * in R.array.report_reasons plus 1; the last reason ("Other") needs some words.
 */
public class ReportActivity extends BaseTitleActivity implements MessageHandler {
    /**
     * ReportTask posts its outcome to this handler, which passes it on to handleMsg.
     */
    private final Handler handler = new WeakHandler(this);
    private ArticleItem item;
    private ListView optionsView;
    private EditText contentView;
    private TextView contactView;
    private ArrayAdapter<String> adapter;

    /** Opens the report screen for the item; a null item does nothing. */
    public static void launch(Context context, ArticleItem item) {
        // Without a context there is nothing to start from, and without an item there is nothing
        // to report.
        if (context == null || item == null) {
            return;
        }
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("group_id", item.groupId);
        intent.putExtra("item_id", item.itemId);
        intent.putExtra("aggr_type", item.aggrType);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.report_activity;
    }

    @Override
    protected void init() {
        super.init();
        optionsView = (ListView) findViewById(R.id.report_options);
        contentView = (EditText) findViewById(R.id.report_content);
        contactView = (TextView) findViewById(R.id.tv_report_contact);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        long groupId = intent.getLongExtra("group_id", 0);
        // A missing extra reads as 0, so an intent without a valid group id closes the screen
        // before any view is set up.
        if (groupId <= 0) {
            finish();
            return;
        }
        // The category is always ARTICLE. A missing item_id or aggr_type defaults to 0.
        item = new ArticleItem(ArticleCategory.ARTICLE, groupId, intent.getLongExtra("item_id", 0),
                intent.getIntExtra("aggr_type", 0));

        titleView.setText(R.string.title_report);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
        // Each row's text color is set on every bind from nightMode, so a call to
        // notifyDataSetChanged repaints rows in the current theme.
        adapter = new ArrayAdapter<String>(this, R.layout.report_item,
                getResources().getStringArray(R.array.report_reasons)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(getResources().getColor(nightMode ? R.color.report_item_text_color_night
                        : R.color.report_item_text_color));
                return view;
            }
        };
        optionsView.setAdapter(adapter);
    }

    /** The report_type chosen (1..count), or 0 when no reason is checked. */
    int getReportType() {
        int position = optionsView.getCheckedItemPosition();
        // Positions start at 0, so with five reasons the first row gives 1 and the last gives 5.
        return position == ListView.INVALID_POSITION ? 0 : position + 1;
    }

    void send() {
        int reportType = getReportType();
        // Trimmed, so text that is only spaces counts as empty and the trimmed text is what gets
        // sent.
        String content = contentView.getText().toString().trim();
        if (reportType <= 0) {
            ViewUtils.showToast(this, R.string.toast_report_no_type);
            return;
        }
        // Only the last reason has a type equal to the row count, e.g. 5 of 5, and that one is
        // refused when no words are given.
        if (reportType == adapter.getCount() && StringUtils.isEmpty(content)) {
            ViewUtils.showToast(this, R.string.toast_report_no_content);
            return;
        }
        // Disabled before the task starts, so repeated taps cannot send duplicates. Only a failure
        // message turns it back on.
        rightButton.setEnabled(false);
        new ReportTask(this, handler, reportType, content, item, null).start();
    }

    @Override
    protected int getDayBackgroundColor() {
        return R.color.report_activity_bg;
    }

    @Override
    protected int getNightBackgroundColor() {
        return R.color.report_activity_bg_night;
    }

    @Override
    protected void applyNightMode() {
        super.applyNightMode();
        // contentView is null until init has run. The guard skips the recoloring in that case.
        if (contentView == null) {
            return;
        }
        contentView.setBackgroundResource(nightMode ? R.drawable.report_edit_bg_night : R.drawable.report_edit_bg);
        contentView.setTextColor(getResources().getColor(nightMode ? R.color.report_edit_text_color_night
                : R.color.report_edit_text_color));
        contentView.setHintTextColor(getResources().getColor(nightMode ? R.color.report_edit_hint_color_night
                : R.color.report_edit_hint_color));
        contactView.setTextColor(getResources().getColor(nightMode ? R.color.report_contact_night
                : R.color.report_contact));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // When isViewValid reports false the result is dropped, so there is no toast or finish.
        if (!isViewValid()) {
            return;
        }
        switch (msg.what) {
            case ReportTask.MSG_REPORT_OK:
                ViewUtils.showToast(this, R.string.toast_report_ok);
                finish();
                break;
            case ReportTask.MSG_REPORT_FAILED:
                // The error code in arg1 is not used here. Re-enabling the button lets the reader
                // send again.
                rightButton.setEnabled(true);
                ViewUtils.showToast(this, R.string.toast_report_fail);
                break;
        }
    }
}
