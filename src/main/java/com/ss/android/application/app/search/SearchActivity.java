/*
 * Runs a search screen. An autocomplete box backed by SearchTipsAdapter takes the query.
 * Submitting it reports an analytics event, stores the query through SearchHistoryManager and
 * loads a result page into an SSWebView, with day-mode and font-size markers. A JsBridge on the
 * same web view gets the event parameters and is told when theme or font size change. Text edits
 * toggle the clear and search buttons; an empty box hides results and brings the keyboard back.
 * History is saved when the activity is destroyed.
 */
package com.ss.android.application.app.search;

import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.application.app.appdata.ApiUrls;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.article.base.R;
import com.ss.android.framework.base.FrameworkBaseActivity;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.framework.hybird.JsBridge;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.ServerSetting;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.SSAutoCompleteTextView;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

public class SearchActivity extends FrameworkBaseActivity implements View.OnClickListener,SearchListener{
    static String TAG= SearchActivity.class.getSimpleName();
    JsBridge hybridBridge;
    ImageView cancelSearch;
    ImageView btnSearch;
    TextView rightBtnSearch;
    ProgressBar progressBar;
    /**
     * Theme last applied. It starts false, so refreshTheme restyles nothing until night mode is
     * first on; performSearch also reads it for tt_daymode.
     */
    private boolean nightMode = false;
    private TextView backButton;
    SSAutoCompleteTextView searchInput;
    private View root_view;
    private View search_bg_layout;
    private View search_layout;
    private View divider;
    private SearchHistoryManager historyManager;
    InputMethodManager inputMethodManager;
    SearchTipsAdapter suggestionAdapter;
    AppData appManager;
    private SearchWebChromeClient webChromeClient;
    private SearchWebViewClient webViewClient;
    SSWebView webView;
    private String searchSource;//传进来的，可以用于上报
    /**
     * Font setting from AppData, re-read in onResume and mapped to a letter code by
     * getFontSizeParam.
     */
    private int fontSizeLevel;

    @Override
    protected void initViews() {
        super.initViews();

        root_view = findViewById(R.id.root_view);
        search_bg_layout = findViewById(R.id.search_bg_layout);
        search_layout = findViewById(R.id.search_layout);
        divider = findViewById(R.id.divider);
        cancelSearch = (ImageView)findViewById(R.id.cancel_search);
        btnSearch = (ImageView)findViewById(R.id.btn_search);
        rightBtnSearch = (TextView)findViewById(R.id.right_btn_search);
        // The right-hand search button starts disabled until afterTextChanged sees non-empty text.
        rightBtnSearch.setEnabled(false);
        searchInput = (SSAutoCompleteTextView)findViewById(R.id.search_input);
        backButton = (TextView)findViewById(R.id.back);
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        webView = (SSWebView)findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webViewClient = new SearchWebViewClient(this);
        webChromeClient = new SearchWebChromeClient(this);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        hybridBridge = new JsBridge(this);
        hybridBridge.setWebView(webView);
        hybridBridge.setInjectedParams(getEventParams());

        cancelSearch.setOnClickListener(this);
        backButton.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        rightBtnSearch.setOnClickListener(this);
        setupSearchInput();

        setStatusBarColor(ThemeUtils2.getResId(R.color.ssxinmian3, ThemeManager.getInstance().nightMode));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_activity;
    }

    @Override
    protected void initData() {
        super.initData();

        appManager=AppData.getInstance();
        inputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        historyManager = SearchHistoryManager.getInstance(this);

        // Optional JSON string; parseSearchSource turns it into the base of every event's
        // parameters.
        searchSource = getIntent().getStringExtra("search_source");
        fontSizeLevel = appManager.getFontSize();
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
        final boolean nightMode = ThemeManager.getInstance().nightMode;
        // Only acts on a change, so repeated calls with the same mode leave the views untouched.
        if (nightMode != this.nightMode) {
            this.nightMode = nightMode;
            if(hybridBridge != null) {
                // The bridge gets "0" for night and "1" for day, the same convention as tt_daymode
                // in performSearch.
                hybridBridge.notifyThemeChanged(nightMode ? "0" : "1");
            }
            setStatusBarColor(ThemeUtils2.getResId(R.color.ssxinmian3, nightMode));
            root_view.setBackgroundColor(ThemeUtils2.getColor(this, R.color.activity_bg_color,nightMode));
            webView.setBackgroundColor(ThemeUtils2.getColor(this, R.color.activity_bg_color,nightMode));
            ViewUtils.setBackground(search_bg_layout, ThemeUtils2.getDrawable(this, R.drawable.detail_bg_titlebar, nightMode));
            ViewUtils.setBackground(search_layout, ThemeUtils2.getDrawable(this, R.drawable.base_discover_old_input, nightMode));
            backButton.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils2.getResId(R.drawable.btn_back,nightMode), 0, 0, 0);
            btnSearch.setImageDrawable(ThemeUtils2.getDrawable(this, R.drawable.search_discover_normal,nightMode));
            cancelSearch.setImageDrawable(ThemeUtils2.getDrawable(this, R.drawable.close_discover_btn, nightMode));
            searchInput.setTextColor(ThemeUtils2.getColor(this, R.color.search_text,nightMode));
            searchInput.setHintTextColor(ThemeUtils2.getColor(this, R.color.search_text_hint,nightMode));
            rightBtnSearch.setTextColor(ThemeUtils2.getColor(this, R.color.search_cancel_text,nightMode));
            divider.setBackgroundColor(ThemeUtils2.getColor(this, R.color.ssxinxian1,nightMode));
            searchInput.setDropDownBackgroundDrawable(ThemeUtils2.getDrawable(this, R.color.activity_bg_color, nightMode));
            // suggestionAdapter is created in setupSearchInput, so this line relies on initViews
            // having run.
            suggestionAdapter.setNightMode(nightMode);
        }
    }

    private void setupSearchInput(){
        searchInput.requestFocus();
        searchInput.setDropDownBackgroundResource(R.color.activity_bg_color);
        searchInput.setDropDownHorizontalOffset(0);
        searchInput.setDropDownVerticalOffset(0);
        suggestionAdapter = new SearchTipsAdapter(this, this);
        searchInput.setDropDownAnchor(R.id.search_bg_layout);
        searchInput.setDropDownWidth(ViewUtils.getScreenWidth(this));
        searchInput.setAdapter(suggestionAdapter);
        // A threshold of 0 lets the dropdown open while the box is still empty.
        searchInput.setThreshold(0);
        searchInput.setOnClickListener(this);
        // Deferred to the view's message queue; isActive skips the work if the activity is no
        // longer active by then.
        searchInput.post(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    suggestionAdapter.getFilter().filter("");
                    searchInput.showDropDown();
                }
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(isActive()) {
                    AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) v;
                    if (hasFocus) {
                        autoCompleteTextView.showDropDown();
                    }
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only the search key, submits the query.
                performSearch("Input");
                return true;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if(isActive()) {
                    String str = editable.toString().trim();
                    // The dropdown is reshown on every edit so that suggestions follow the text.
                    searchInput.showDropDown();
                    // A blank box resets the screen: buttons off, results hidden and cleared, and
                    // the keyboard reopened after a delay.
                    if (StringUtils.isEmpty(str)) {
                        ViewUtils.setVisibility(cancelSearch, View.GONE);
                        btnSearch.setEnabled(false);
                        rightBtnSearch.setEnabled(false);
                        ViewUtils.setVisibility(webView, View.GONE);
                        webView.loadUrl(null);
                        showKeyboardDelayed();
                    } else {
                        ViewUtils.setVisibility(cancelSearch, View.VISIBLE);
                        btnSearch.setEnabled(true);
                        rightBtnSearch.setEnabled(true);
                    }
                }
            }
        });
    }

    @Override
    public void onSearch(String key) {
        // setText runs afterTextChanged first, which enables the buttons, before the query is
        // submitted with source "History".
        searchInput.setText(key);
        performSearch("History");
    }

    @Override
    public void onClearHistory() {

    }

    @Override
    public void onSuggestionClick(String str) {
        Logger.debug(TAG, "delete string-->"+str);
    }

    /**
     * Produces {"View":"Search"} for true and {"Source":"Search"} for false; null only if building
     * the JSON throws.
     */
    public JSONObject buildEventParams(boolean isView) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put(isView ? "View" : "Source", "Search");
        } catch (Exception e) {
            object = null;
        }
        return object;
    }

    /**
     * Parses searchSource as a JSON object. A null, empty or malformed value yields an empty
     * object, never null.
     */
    JSONObject parseSearchSource(){
        JSONObject ss_json = null;
        try{
            if(!StringUtils.isEmpty(searchSource)){
                ss_json = new JSONObject(searchSource);
            }
        }catch(Exception e){
        }

        if(ss_json == null){
            ss_json = new JSONObject();
        }
        return ss_json;
    }

    /**
     * Merges the search-source object with {"View":"Search"} through AppUtils.mergeJson; returns
     * null if merging throws.
     */
    public JSONObject getEventParams() {
        JSONObject params = null;

        try {
            params = AppUtils.mergeJson(
                    parseSearchSource(), buildEventParams(true));
        } catch (Exception e) {
        }

        return params;
    }

    /**
     * Adds "Search Query" and "Search From" to the event parameters and sends a "Search" event. A
     * null from getEventParams is replaced by an empty object, and any failure is ignored.
     */
    private void reportSearch(String query, String from){
        try{
            JSONObject searchJSON = getEventParams();
            if (searchJSON == null) {
                searchJSON = new JSONObject();
            }
            searchJSON.put("Search Query", query);
            searchJSON.put("Search From", from);
            AnalyticsFacade.trackEvent(this, "Search", searchJSON);
        }catch(Exception e){}
    }

    /**
     * 点了搜索后上报统计，记录历史，并在webview里加载搜索结果
     */
    private void performSearch(String from){
        // isFastClick drops rapid repeat submits, and a blank or whitespace-only query does
        // nothing.
        if(!isFastClick()){
            String key = searchInput.getText().toString().trim();
            if(!StringUtils.isEmpty(key)) {
                reportSearch(key, from);

                searchInput.setSelection(key.length());
                searchInput.dismissDropDown();
                // Checked first so that a repeated query is not stored twice.
                if (!historyManager.containsHistory(key)) {
                    historyManager.addHistory(key);
                }
                ViewUtils.setVisibility(webView, View.VISIBLE);
                String searchUrl = NetworkUtils.addCommonParams(ApiUrls.searchUrl);
                // For example, key "a b" in day mode with fontSizeLevel 0 gives searchUrl +
                // "&query=a%20b#tt_daymode=1&tt_font=m". The theme and font markers sit in the
                // fragment, so they are not part of the HTTP request.
                String url = searchUrl + "&query=" + Uri.encode(key) + "#tt_daymode=" + (nightMode? "0":"1") + "&tt_font="+this.getFontSizeParam();
                webView.loadUrl(ServerSetting.resolve(url));
                hideKeyboard();
                Logger.debug(TAG, "search text-->" + key);
            }
        }
    }

    /**
     * Level 1 gives s, 2 gives l, 3 gives xl, and every other level, including 0, gives m.
     */
    private String getFontSizeParam(){
        String fontSize = "m";
        if (fontSizeLevel == 1) {
            fontSize = "s";
        } else if (fontSizeLevel == 2) {
            fontSize = "l";
        } else if (fontSizeLevel == 3) {
            fontSize = "xl";
        }
        return fontSize;
    }

    final void showKeyboardDelayed(){
        // Posted on the input view with a 200 ms delay, then forces the soft keyboard open for it.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
            }
        }, 200);
    }

    private void hideKeyboard(){
       inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Back closes the screen and both search buttons submit as "Input".
        // Clear empties the box, which runs the blank branch of afterTextChanged, and tapping the
        // box reopens suggestions.
        if(v.getId() == R.id.back){
            finish();
        }else if(v.getId() == R.id.btn_search || v.getId() == R.id.right_btn_search){
            performSearch("Input");
        }else if(v.getId() == R.id.cancel_search){
            searchInput.setText("");
        }else if(v.getId() == R.id.search_input){
            searchInput.showDropDown();
        }
    }

    @Override
    protected void onResume() {
        // Re-reads the font setting before super.onResume, so the bridge hears about a size
        // changed while the activity was paused.
        fontSizeLevel = appManager.getFontSize();
        if (hybridBridge != null) {
            hybridBridge.notifyFontChanged(getFontSizeParam());
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Persists history before teardown; historyManager is assigned in initData.
        historyManager.saveHistory();
        super.onDestroy();
    }
}
