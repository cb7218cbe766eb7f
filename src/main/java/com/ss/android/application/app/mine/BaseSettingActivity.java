/*
 * Runs the app's settings screen, where each row either changes a stored preference or starts a
 * related action. initViews looks up the shared AppData, DataManager and AccountManager singletons
 * and registers this activity as a listener on the first two. It also hands itself to a
 * SettingsController, which performs cache clearing and update checks. Font size and notification
 * changes only mark settingsChanged; onPause flushes them through saveSettings, and onDestroy
 * removes the listeners. Some rows and extra release details appear only in debug builds or on the
 * "local_test" channel.
 */
package com.ss.android.application.app.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.AppDataListener;
import com.ss.android.application.app.appdata.FeedApiPaths;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.splash.SplashAdActivity;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.framework.base.FrameworkBaseActivity;
import com.ss.android.framework.data.AvatarLoadListener;
import com.ss.android.framework.data.DataListener;
import com.ss.android.framework.data.DataManager;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.framework.upgrade.UpgradeManager;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.app.MetaDataReader;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseSettingActivity extends FrameworkBaseActivity
    implements AppDataListener, CacheClearedListener, DataListener {

  // Maps between font size choice positions and stored font size values.
  static final int[] fontSizeIndexMap = new int[] { 1, 0, 2, 3 };

  private View clearItem;
  private TextView clearText;
  private ImageView clearArrow;
  private View notifyItem;
  private TextView notifyText;
  private View praiseItem;
  private TextView praiseText;
  private ImageView praiseArrow;
  private View updateItem;
  private TextView updateText;
  private TextView currentVersionText;
  private ImageView updateArrow;

  private View eventHostItem;
  private EditText hostInput;
  private TextView hostOkButton;

  private TextView userAgreementLink;
  private TextView copyrightText;
  private TextView releaseInfoText;
  private ImageView fontSizeArrow;
  private TextView fontSizeText;
  private ImageView languageArrow;
  private TextView languageText;
  private View fontSizeItem;
  private View languageItem;
  protected TextView fontSizeValueText;
  protected CheckedTextView debugFontCheck;
  protected TextView cacheSizeText;
  protected Switch notifySwitch;
  protected View newVersionBadge;

  ColorFilter colorFilter;
  protected AppData settings;
  protected DataManager dataManager;
  protected AccountManager accountManager;
  protected String[] fontSizeChoices;
  /**
   * Current position in fontSizeChoices, shown in the font size row and preselected in the dialog;
   * it starts at 1 until initViews reads the stored value.
   */
  protected int fontSizeIndex = 1;
  /**
   * Falls back to "1.0" whenever the app context reports an empty version, and is formatted into
   * the current-version row.
   */
  String appVersion = "1.0";

  /**
   * Dirty flag set by font size and notification changes; saveSettings persists only when it is
   * set, so an untouched screen writes nothing on pause.
   */
  protected boolean settingsChanged = false;

  /**
   * Read from the "from_notification" extra; together with showSplashAd it decides the flag passed
   * to the splash ad launcher on the first resume.
   */
  private boolean fromNotification = false;
  private boolean showSplashAd = true;

  /**
   * Performs the cache clearing and update checks for this screen; initViews builds it with this
   * activity for all three constructor arguments.
   */
  private SettingsController cacheCleaner;
  /**
   * Context for the confirmation and font size dialogs; initViews sets it to this activity, so
   * dialogs cannot be built before that runs.
   */
  private Context dialogContext;

  /**
   * Invalid input shows a toast, unchecks the Font Debug box and disables FontSizeManager, so the
   * checkbox and manager stay in agreement; a valid list replaces the manager's font sizes, and
   * the dialog id is ignored.
   */
  private void showDebugDialog(Activity activity) {
    FontSizeDialog dialog = new FontSizeDialog(activity, new FontSizeListener() {
      @Override
      public void onInvalidInput() {
        Toast.makeText(BaseSettingActivity.this, "input format error", Toast.LENGTH_LONG).show();
        debugFontCheck.setChecked(false);
        FontSizeManager.getInstance().setEnabled(false);
      }

      @Override
      public void onFontSizesChanged(int dialogId, List<Integer> fontSizes) {
        FontSizeManager.getInstance().setFontSizes(fontSizes);
      }
    });
    dialog.show();
  }

  /**
   * A null context is ignored, and the "tag" extra is added only when the tag is non-empty.
   */
  public static void start(Context context, String tag) {
    if (context == null) return;
    Intent it = new Intent(context, BaseSettingActivity.class);
    if (!StringUtils.isEmpty(tag)) {
      it.putExtra("tag", tag);
    }
    context.startActivity(it);
  }


  /**
   * Applies the switch state to AppData at once but marks the settings dirty, so the change is
   * broadcast and saved on the next pause.
   */
  private void setNotifyEnabled(boolean enabled) {
    settings.setNotifyEnabled(enabled);
    settingsChanged = true;
  }

  final void saveHostInput() {
    if (hostInput != null) {
      String host = hostInput.getEditableText().toString().trim();
      // Expects the form host:port
      Pattern p = Pattern.compile("^\\s*(.*?):(\\d+)\\s*$");
      Matcher match = p.matcher(host);
      if (match.matches()) {
        settings.setEventSenderHost(host);
        ViewUtils.showToast(this, R.string.event_host_success);
      } else if (TextUtils.isEmpty(host)) {
        settings.setEventSenderHost("");
        ViewUtils.showToast(this, R.string.event_host_close);
      } else {
        ViewUtils.showToast(this, R.string.event_host_error);
      }
    }
  }

  /**
   * Only the positive button reaches clearCacheListener; cancel or back just closes the dialog.
   * Nothing is shown once isViewValid reports false.
   */
  final void showClearCacheDialog() {
    if (isViewValid()) {
      AlertDialog.Builder builder = ViewUtils.createDialogBuilder(dialogContext,
          ThemeManager.getInstance().nightMode);
      builder.setTitle(R.string.tip);
      builder.setMessage(R.string.hint_confirm_clear);
      builder.setNegativeButton(R.string.cancel, null);
      builder.setPositiveButton(R.string.confirm, clearCacheListener);
      builder.setCancelable(true);
      builder.show();
    }
  }

  final void checkUpdate() {
    cacheCleaner.checkUpdate();
  }

  /**
   * Called from onResume and again from onSettingsLoaded, so the badge catches up once settings
   * finish loading.
   */
  private void updateVersionBadge() {
    if (!isActivityDestroyed()) {
      UpgradeManager updateInfo = UpgradeManager.getInstance();
      if (updateInfo != null && updateInfo.hasNewVersion()) {
        newVersionBadge.setVisibility(View.VISIBLE);
      } else {
        newVersionBadge.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Dismisses the dialog before starting the clear, so it is gone whatever the controller does
   * next.
   */
  private DialogInterface.OnClickListener clearCacheListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
      dialog.dismiss();
      clearCache();
    }
  };

  final void clearCache() {
    cacheCleaner.clearCache();
  }

  final void openAppStore() {
    AppUtils.openAppMarket(this);
  }

  final void openLanguageSettings() {
    SwitchLanguageActivity.start(this);
  }

  /**
   * Positions outside 0..3 are ignored without marking anything dirty; otherwise position 0 stores
   * value 1, position 1 stores 0, and 2 and 3 store themselves. The value reaches disk only
   * through saveSettings.
   */
  protected void setFontSize(int index) {
    if (index < 0 || index >= fontSizeIndexMap.length) {
      return;
    }

    settingsChanged = true;
    fontSizeIndex = index;
    settings.setFontSize(fontSizeIndexMap[index]);
    updateFontSizeText();
  }

  /**
   * The dbType argument is ignored, and updates are dropped once the activity is destroyed or
   * before the size view exists.
   */
  @Override
  public void onCacheSizeLoaded(int dbType, long sizeInByte) {
    if (!isActivityDestroyed() && cacheSizeText != null) {
      updateCacheSizeText(sizeInByte);
    }
  }

  /**
   * When DataManager has no cache data the size is forced to 0 first, so even an unknown size of
   * -1 shows "0B". Otherwise a negative value shows " - ", 1572864 shows "1.50MB", 2048 shows
   * "2.00KB" and 512 shows "512B", each inserted into the cache_size_fmt string.
   */
  void updateCacheSizeText(long sizeInByte) {
    if (!dataManager.hasCacheData()) {
      sizeInByte = 0L;
    }

    String size;
    if (sizeInByte < 0) {
      size = " - ";
    } else if (sizeInByte >= 1024 * 1024) {
      size = String.format("%.2fMB", (float) sizeInByte / (1024f * 1024f));
    } else if (sizeInByte >= 1024) {
      size = String.format("%.2fKB", (float) sizeInByte / 1024F);
    } else {
      size = String.format("%dB", sizeInByte);
    }
    String fmt = getString(R.string.cache_size_fmt);
    cacheSizeText.setText(String.format(fmt, size));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.setting_activity;
  }

  @Override
  protected int getDayBackgroundColorId() {
    return R.color.activity_bg_color;
  }

  @Override
  protected int getNightBackgroundColorId() {
    return R.color.activity_bg_color_night;
  }

  /**
   * The flag is cleared before notifying and saving, so a second call with no new change does
   * nothing.
   */
  protected void saveSettings() {
    if (!isActivityDestroyed() && settingsChanged) {
      settingsChanged = false;
      settings.notifySettingsChanged();
      settings.saveData(this);
    }
  }

  /**
   * The singleton lookups and listener registrations come first because the row setup below reads
   * AppData. Every view field is assigned here, so applyNightMode and the refresh methods depend
   * on this having run.
   */
  @Override
  protected void initViews() {
    super.initViews();
    dialogContext = this;
    settings = AppData.getInstance();
    dataManager = DataManager.getInstance();
    accountManager = AccountManager.getInstance();
    colorFilter = AppData.getNightModeFilter();
    dataManager.registerListener(this);
    settings.addListener(this);
    cacheCleaner = new SettingsController(this, this, this);
    Intent intent = getIntent();
    if (intent != null) {
      // Defaults to false when the extra is missing; it is read once here rather than on each
      // resume.
      fromNotification = intent.getBooleanExtra("from_notification", false);
    }
    // Reset on each initViews so the splash check can run once per screen setup; onResume clears
    // it after the first check.
    showSplashAd = true;
    titleView.setText(R.string.setting_title);

    final String userAgreementTitle = getString(R.string.user_agreement,
        getString(R.string.app_name));
    userAgreementLink = (TextView) findViewById(R.id.user_agreement_link);
    userAgreementLink.setText(userAgreementTitle);
    userAgreementLink.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(BaseSettingActivity.this, BrowserActivity.class);
        intent.setData(Uri.parse(FeedApiPaths.USER_AGREEMENT_URL));
        intent.putExtra("use_anim", true);
        intent.putExtra("use_swipe", true);
        intent.putExtra("title", userAgreementTitle);
        startActivity(intent);
      }
    });

    copyrightText = (TextView) findViewById(R.id.copyright);
    copyrightText.setText(
        getString(R.string.app_copyright)
            .replace("PageOne", getString(R.string.app_name)));

    releaseInfoText = (TextView) findViewById(R.id.release_info);
    appVersion = settings.getAppContext().getVersion();
    if (StringUtils.isEmpty(appVersion)) {
      appVersion = "1.0";
    }
    // Account and build details are appended only for debug builds or when the manifest channel
    // meta value is "local_test".
    String releaseInfo = settings.buildVersionString();
    if (Logger.isDebug() || "local_test"
        .equals(MetaDataReader.getInstance(getApplicationContext()).getMetaValueOrDefault("meta_umeng_channel", ""))) {
      releaseInfo += "\nuid: " +  AccountManager.getInstance().getUserId();
      releaseInfo += "\ndevice_id: " + AppInfo.getDeviceId();
      releaseInfo += "\nmanifest_version: " + settings.getAppContext().getManifestVersion();
      releaseInfo += "\napi_version: " + settings.getAppContext().getApiVersion();
    }
    releaseInfoText.setText(releaseInfo);

    clearText = (TextView) findViewById(R.id.clear_text);
    clearArrow = (ImageView) findViewById(R.id.clear_arrow);
    clearItem = findViewById(R.id.clear);
    clearItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showClearCacheDialog();
      }
    });

    cacheSizeText = (TextView) findViewById(R.id.cache_size);
    praiseItem = findViewById(R.id.praise);
    praiseText = (TextView) findViewById(R.id.praise_text);
    praiseArrow = (ImageView) findViewById(R.id.praise_arrow);
    praiseItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openAppStore();
      }
    });

    updateText = (TextView) findViewById(R.id.update_text);
    updateArrow = (ImageView) findViewById(R.id.update_arrow);
    updateItem = findViewById(R.id.update);
    updateItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        checkUpdate();
      }
    });
    ViewUtils.setBackground(updateItem,
        ThemeUtils2.getThemedResId(R.drawable.bg_row_head, ThemeManager.getInstance().nightMode));

    // Adds a 15dp top margin, converted to pixels, above the update row.
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) updateItem.getLayoutParams();
    layoutParams.topMargin = (int) ViewUtils.dip2px(this, 15.0F);
    updateItem.setLayoutParams(layoutParams);

    newVersionBadge = findViewById(R.id.version_new);

    String currentVersion = String.format(getString(R.string.current_version), appVersion);
    currentVersionText = (TextView) findViewById(R.id.current_version);
    currentVersionText.setText(currentVersion);

    languageArrow = (ImageView) findViewById(R.id.language_arrow);
    languageText = (TextView) findViewById(R.id.language_text);
    languageItem = findViewById(R.id.setting_language);
    languageItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openLanguageSettings();
      }
    });
    // The language row is hidden only when the locale is not restricted, the build is neither
    // debug nor on the "local_test" channel, and AppData has the language switch off; any one of
    // these shows it.
    boolean isDebugVersion = Logger.isDebug() || "local_test".equals(AppInfo.getChannel());
    boolean inDebug = AppInfo.isLocaleRestricted();
    languageItem.setVisibility(!inDebug && !isDebugVersion && !settings.isLanguageSwitchEnabled() ? View.GONE : View.VISIBLE);

    fontSizeArrow = (ImageView) findViewById(R.id.font_size_arrow);
    fontSizeText = (TextView) findViewById(R.id.font_size_text);
    fontSizeItem = findViewById(R.id.setting_font_size);
    fontSizeValueText = (TextView) findViewById(R.id.font_size);
    debugFontCheck = (CheckedTextView) findViewById(R.id.debug_font);
    ViewUtils.setVisibility(debugFontCheck, isDebugVersion ? View.VISIBLE : View.GONE);
    debugFontCheck.setText("Font Debug");
    debugFontCheck.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // CheckedTextView does not toggle itself on click, so the state is flipped here before
        // being copied into FontSizeManager; turning it on also opens the debug dialog.
        debugFontCheck.toggle();
        FontSizeManager.getInstance().setEnabled(debugFontCheck.isChecked());
        if (debugFontCheck.isChecked()) {
          showDebugDialog(BaseSettingActivity.this);
        }
      }
    });
    // Starts the checkbox in step with the manager's current state.
    debugFontCheck.setChecked(FontSizeManager.getInstance().isEnabled());

    fontSizeItem.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            showFontSizeDialog();
          }
        }
    );

    // The labels come from the same array resource the font size dialog lists, so positions in
    // both agree.
    fontSizeChoices = getResources().getStringArray(R.array.fontsize_choices);
    // The stored value becomes a position through the same table, which works because it is its
    // own inverse: value 0 gives position 1, value 1 gives position 0, and 2 and 3 map to
    // themselves. Negative values and values above the table length fall back to 0, which gives
    // position 1.
    int appFontSize = settings.getFontSize();
    if (appFontSize < 0 || appFontSize > fontSizeIndexMap.length) {
      appFontSize = 0;
    }
    fontSizeIndex = fontSizeIndexMap[appFontSize];
    updateFontSizeText();

    notifyItem = findViewById(R.id.notify);
    notifyText = (TextView) findViewById(R.id.notify_text);
    notifySwitch = (Switch) findViewById(R.id.toggle_button_notify);
    // The initial state is set before the listener is attached, so loading it does not mark the
    // settings dirty.
    notifySwitch.setChecked(settings.isNotifyEnabled());
    notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        setNotifyEnabled(checked);
      }
    });
    // The whole notification row is shown only when AppData allows the setting for this context.
    if (AppData.isAllowSettingsNotify(getApplicationContext())) {
      notifyItem.setVisibility(View.VISIBLE);
    } else {
      notifyItem.setVisibility(View.GONE);
    }

    eventHostItem = findViewById(R.id.event_host);
    hostInput = (EditText) findViewById(R.id.host_input);
    // The host editor is wired only in debug builds or on the "local_test" channel; otherwise the
    // row is hidden and hostOkButton stays null.
    if (Logger.isDebug() || "local_test".equals(
        MetaDataReader.getInstance(getApplicationContext()).getMetaValue("meta_umeng_channel"))) {
      eventHostItem.setVisibility(View.VISIBLE);
      hostInput.setText(settings.getEventSenderHost());
      hostInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
          // IME_NULL covers the Enter key from a hardware keyboard, so both it and the Done action
          // save; other actions fall through to default handling.
          if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            saveHostInput();
            return true;
          }
          return false;
        }
      });

      hostOkButton = (TextView) findViewById(R.id.host_ok);
      hostOkButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          saveHostInput();
        }
      });
    } else {
      eventHostItem.setVisibility(View.GONE);
    }

  }

  /**
   * Sets each row's background, text colors and arrow icon from the themed resource ids for the
   * current nightMode, using view fields that initViews assigns.
   */
  @Override
  protected void applyNightMode() {
    super.applyNightMode();
    Resources resources = getResources();
    fontSizeItem.setBackgroundResource(ThemeUtils2.getThemedResId(R.drawable.bg_row_head, nightMode));
    fontSizeText.setTextColor(resources.getColor(ThemeUtils2.getThemedResId(R.color.setting_item_text, nightMode)));
    fontSizeValueText.setTextColor(resources.getColor(ThemeUtils2.getThemedResId(R.color.setting_item_text, nightMode)));
    fontSizeArrow.setImageResource(ThemeUtils2.getThemedResId(R.drawable.arrow_drawer, nightMode));

    languageItem.setBackgroundResource(ThemeUtils2.getThemedResId(R.drawable.bg_row_sole, nightMode));
    languageText.setTextColor(resources.getColor(ThemeUtils2.getThemedResId(R.color.setting_item_text, nightMode)));
    languageArrow.setImageResource(ThemeUtils2.getThemedResId(R.drawable.arrow_drawer, nightMode));

    clearItem.setBackgroundResource(ThemeUtils2.getThemedResId(R.drawable.bg_row_end, nightMode));
    clearText.setTextColor(resources.getColor(ThemeUtils2.getThemedResId(R.color.setting_item_text, nightMode)));
    cacheSizeText.setTextColor(resources.getColor(ThemeUtils2.getThemedResId(R.color.setting_item_text, nightMode)));
    clearArrow.setImageResource(ThemeUtils2.getThemedResId(R.drawable.arrow_drawer, nightMode));

    notifyItem.setBackgroundResource(ThemeUtils2.getThemedResId(R.drawable.bg_row_head, nightMode));
    notifyText.setTextColor(resources.getColor(ThemeUtils2.getThemedResId(R.color.setting_item_text, nightMode)));

    praiseItem.setBackgroundResource(ThemeUtils2.getThemedResId(R.drawable.bg_row_head, nightMode));
    praiseText.setTextColor(resources.getColor(ThemeUtils2.getThemedResId(R.color.setting_item_text, nightMode)));
    praiseArrow.setImageResource(ThemeUtils2.getThemedResId(R.drawable.arrow_drawer, nightMode));

    updateItem.setBackgroundResource(ThemeUtils2.getThemedResId(R.drawable.bg_row_center, nightMode));
    updateText.setTextColor(resources.getColor(ThemeUtils2.getThemedResId(R.color.setting_item_text, nightMode)));
    currentVersionText.setTextColor(resources.getColor(ThemeUtils2.getThemedResId(R.color.setting_item_text, nightMode)));
    updateArrow.setImageResource(ThemeUtils2.getThemedResId(R.drawable.arrow_drawer, nightMode));

    userAgreementLink.setTextColor(resources.getColorStateList(ThemeUtils2.getThemedResId(R.color.check_link_text, nightMode)));
    copyrightText.setTextColor(resources.getColor(ThemeUtils2.getThemedResId(R.color.setting_copyright, nightMode)));
    releaseInfoText.setTextColor(resources.getColor(ThemeUtils2.getThemedResId(R.color.setting_copyright, nightMode)));
  }

  /**
   * Picking a choice dismisses the dialog and applies it through setFontSize, but only while the
   * views are still valid.
   */
  void showFontSizeDialog() {
    if (isViewValid()) {
      final int selectIndex = fontSizeIndex;
      AlertDialog.Builder builder = ViewUtils.createDialogBuilder(dialogContext, ThemeManager.getInstance().nightMode);
      builder.setTitle(R.string.setting_font_size);
      builder.setSingleChoiceItems(R.array.fontsize_choices, selectIndex,
          new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
               if (isViewValid()) {
                 dialog.dismiss();
                 setFontSize(which);
               }
             }
           }
      );
      builder.setCancelable(true);
      builder.setNegativeButton(R.string.cancel, null);
      builder.show();
    }
  }

  @Override
  public void onSettingsLoaded() {
    updateVersionBadge();
  }

  /**
   * Needs both fontSizeChoices and fontSizeIndex set; it runs after initViews loads the choices
   * and after each setFontSize.
   */
  protected void updateFontSizeText() {
    fontSizeValueText.setText(fontSizeChoices[fontSizeIndex]);
  }

  /**
   * Passes -1 while DataManager has no ready size, so the row shows " - " unless there is no cache
   * data at all.
   */
  protected void refreshCacheSize() {
    if (!isActivityDestroyed() && cacheSizeText != null) {
      if (dataManager.isCacheSizeReady()) {
        updateCacheSizeText(dataManager.getCacheSize());
      } else {
        updateCacheSizeText(-1);
      }
    }
  }

  /**
   * Records the current time as the last clear time and queues an AvatarLoadListener task on
   * DataManager; this is skipped when the views are invalid or settings was never set.
   */
  @Override
  public void onCacheCleared() {
    if (isViewValid()) {
      if (settings != null) {
        dataManager.setLastClearTime(System.currentTimeMillis());
        dataManager.executeTask(new AvatarLoadListener(this));
      }
    }
  }

  /**
   * When this activity is the root of its task, the package's launch intent is fetched before
   * finishing and started afterwards, so backing out opens the app instead of only closing this
   * screen.
   */
  @Override
  public void onBackPressed() {
    if (!isFinishing()) {
      Intent intent = null;
      if (isTaskRoot()) {
        intent = AppUtils.getLaunchIntent(BaseSettingActivity.this, getPackageName());
      }
      finish();
      if (intent != null) {
        startActivity(intent);
      }
    }
  }

  /**
   * The null checks cover a destroy that happens before initViews assigned the managers.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (settings != null) {
      settings.removeListener(this);
    }
    if (dataManager != null) {
      dataManager.unregisterListener(this);
    }
  }

  /**
   * Pausing is where pending font size and notification changes are persisted.
   */
  @Override
  protected void onPause() {
    super.onPause();
    saveSettings();
  }


  /**
   * The splash flag is true only on the first resume after initViews, and only when the screen was
   * opened from a notification.
   */
  @Override
  protected void onResume() {
    super.onResume();
    updateVersionBadge();
    refreshCacheSize();
    SplashAdActivity.launchIfNeeded(this, showSplashAd && fromNotification);
    showSplashAd = false;
  }
}
