/*
 * Lists the languages and regions the app can switch to and marks the one that matches the current
 * app locale. initViews pairs each label with the locale code at the same index and keeps only the
 * codes the locale restriction flags allow. It builds the list before attaching a LanguageAdapter
 * to the RecyclerView. applyLocale hands a chosen locale to ArticleStore, and night mode changes
 * are forwarded to the adapter.
 */
package com.ss.android.application.app.mine;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleStore;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.framework.base.FrameworkBaseActivity;
import com.ss.android.utils.app.LocaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SwitchLanguageActivity extends FrameworkBaseActivity {

  private LanguageAdapter adapter;
  private RecyclerView recyclerView;

  List<LanguageItem> languageItems = new ArrayList<>();

  /**
   * Paired by index with localeCodes; the loop stops at the shorter array, so an entry without a
   * partner is never shown.
   */
  private Integer[] languageLabels = new Integer[] {
      R.string.language_en,
      R.string.language_en_uk,
      R.string.language_en_canada,
      R.string.language_jp,
      R.string.language_tw,
      R.string.language_pt
  };

  private String[] localeCodes = new String[] {
      "en_us",
      "en_gb",
      "en_ca",
      "ja_jp",
      "zh_hk",
      "pt_br"
  };

  public static void start(Context context) {
    context.startActivity(new Intent(context, SwitchLanguageActivity.class));
  }

  void applyLocale(Locale newLocale) {
    ArticleStore.changeLocale(this, newLocale);
  }

  /**
   * Every code passes unless the locale is restricted and not all locales are unlocked; in that
   * case only "en_us" and "en_ca" are offered.
   */
  private boolean isLanguageSupported(String language) {
    return AppInfo.isAllLocalesUnlocked() || !AppInfo.isLocaleRestricted()
        || "en_us".equals(language) || "en_ca".equals(language);
  }

  @Override
  protected void initViews() {
    super.initViews();
    setTitle(getResources().getString(R.string.setting_language_and_region));

    Resources r = getResources();
    String curLanguageCode =
        LocaleUtils.toCode(AppData.getInstance().getAppLocale());

    for (int i = 0, n = Math.min(languageLabels.length, localeCodes.length); i < n; i++) {
      if(isLanguageSupported(localeCodes[i])) {
        LanguageItem item = new LanguageItem(this);
        item.name = r.getString(languageLabels[i]);
        item.locale = LocaleUtils.toLocale(localeCodes[i]);
        // Both sides go through LocaleUtils.toCode and are compared ignoring case, so a code that
        // differs only in case still marks the current entry.
        item.selected =
            curLanguageCode.equalsIgnoreCase(LocaleUtils.toCode(item.locale));
        languageItems.add(item);
      }
    }
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new LanguageAdapter(this, this);
    recyclerView.setAdapter(adapter);

  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_switch_language;
  }

  @Override
  protected int getDayBackgroundColorId() {
    return R.color.activity_bg_color;
  }

  @Override
  protected int getNightBackgroundColorId() {
    return R.color.activity_bg_color_night;
  }

  @Override
  protected void applyNightMode() {
    super.applyNightMode();
    // The adapter exists only after initViews, so this relies on that having run first.
    adapter.setNightMode(nightMode);
  }


}
