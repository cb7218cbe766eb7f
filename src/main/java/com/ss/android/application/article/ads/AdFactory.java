/*
 * Keeps one shared set of four Facebook NativeAdsManager instances, one per feed or detail slot
 * and image layout, and hands out ads from them while avoiding repeats. init builds and preloads
 * each manager once from the app's Facebook ad config. The next*Ad methods pass their manager to
 * fetchUniqueAd, which compares title-subtitle keys against a shared list of keys already served.
 * Each fetch also updates a static per-slot flag that the has*Ads methods report, and the listener
 * callbacks only log.
 */
package com.ss.android.application.article.ads;

import android.content.Context;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.framework.analytics.FacebookAdConfig;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A Factory created to
 * a) preload and maintain Facebook Ad managers
 * b) filter duplicate ads
 */
public class AdFactory implements NativeAdsManager.Listener {
  private final static String TAG = AdFactory.class.getSimpleName();
  private Context appContext;
  private NativeAdsManager feedLargeAdManager;
  private NativeAdsManager feedRightAdManager;
  private NativeAdsManager detailLargeAdManager;
  private NativeAdsManager detailRightAdManager;
  /**
   * The flags start true, so has*Ads reports ads until a fetch on that slot gets null from its
   * manager.
   */
  private static boolean mHasFeedLargeAds = true;
  private static boolean mHasFeedRightAds = true;
  private static boolean mHasDetailLargeAds = true;
  private static boolean mHasDetailRightAds = true;
  private static int maxFetchAttempts = 10;
  private final int maxKeyCount = 1000;
  /**
   * Keys of served ads, oldest first; fetchUniqueAd uses a key's position in this list to pick the
   * least recently served duplicate.
   */
  private List<String> fetchedAdKeys = new ArrayList<>(maxKeyCount);
  private static AdFactory instance;

  private AdFactory() { }

  /**
   * Creates the single instance on the first call; every later call returns the same object.
   */
  public static AdFactory getInstance() {
    if (instance == null) {
      instance = new AdFactory();
    }
    return instance;
  }

  public static boolean hasFeedLargeAds() {
    Logger.log(TAG, "mHasFeedLargeAds-->" + mHasFeedLargeAds);
    return mHasFeedLargeAds;
  }

  public static boolean hasFeedRightAds() {
    Logger.log(TAG, "mHasFeedRightAds-->" + mHasFeedRightAds);
    return mHasFeedRightAds;
  }

  public static boolean hasDetailLargeAds() {
    return mHasDetailLargeAds;
  }

  public static boolean hasDetailRightAds() {
    return mHasDetailRightAds;
  }

  @Override
  public void onAdsLoaded() {
    //refreshed, do nothing, just tracking
    Logger.log(TAG, "ads refresed");
  }

  /**
   * Managers that already exist are left alone, so repeated calls only fill in missing ones. With
   * no config or no slot ids nothing is created, and the next*Ad methods keep returning null.
   */
  public void init(Context context) {
    this.appContext = context.getApplicationContext();
    AppInfo appInfo = AppInfo.getInstance(context);
    if (appInfo != null) {
      FacebookAdConfig config = appInfo.getFacebookAdConfig();
      if (config != null && config.hasSlotIds()) {
        // Each manager gets this factory through setListener(this) before its own loadAds() call.
        if (feedLargeAdManager == null) {
          feedLargeAdManager = new NativeAdsManager(context, config.streamLargeImage.id, config.streamLargeImage
              .preloadCount);
          feedLargeAdManager.setListener(this);
          feedLargeAdManager.loadAds();
          Logger.log(TAG, "init FeedLargeImageAdManager, id-->" + config.streamLargeImage.id);
        }
        if (feedRightAdManager == null) {
          feedRightAdManager = new NativeAdsManager(context, config.streamRightImage.id, config.streamRightImage.preloadCount);
          feedRightAdManager.setListener(this);
          feedRightAdManager.loadAds();
          Logger.log(TAG, "init FeedRightImageAdManager, id-->" + config.streamRightImage.id);
        }
        if (detailLargeAdManager == null) {
          detailLargeAdManager = new NativeAdsManager(context, config.detailLargeImage.id, config.detailLargeImage
              .preloadCount);
          detailLargeAdManager.setListener(this);
          detailLargeAdManager.loadAds();
          Logger.log(TAG, "init DetailLargeImageAdManager, id-->" + config.detailLargeImage.id);
        }
        if (detailRightAdManager == null) {
          detailRightAdManager = new NativeAdsManager(context, config.detailRightImage.id, config.detailRightImage
              .preloadCount);
          detailRightAdManager.setListener(this);
          detailRightAdManager.loadAds();
          Logger.log(TAG, "init DetailRightImageAdManager, id-->" + config.detailRightImage.id);
        }
      } else {
        Logger.log(TAG, "config is null!!");
      }
    }
  }

  @Override
  public void onAdError(AdError error) { }

  /**
   * Tries up to maxFetchAttempts - 1 = 9 ads and returns the first one whose key has not been
   * seen, recording that key. If all 9 are seen, it returns the ad whose key sits earliest in
   * fetchedAdKeys. The has-ads flag for this manager is set from whether the first nextNativeAd() result was
   * null.
   */
  private NativeAd fetchUniqueAd(NativeAdsManager manager) {
    // Starts at maxKeyCount so that a duplicate found at a lower position becomes the oldest
    // candidate.
    int oldestIndex = maxKeyCount;
    NativeAd ad = manager.nextNativeAd();
    NativeAd oldestAd = null;
    if (ad != null) {
      setHasAds(manager, true);
      for (int i = 0; i < maxFetchAttempts - 1; i++) {
        if (!fetchedAdKeys.contains(adKey(ad))) {
          fetchedAdKeys.add(adKey(ad));
          Logger.log(TAG, "ad fetched without dulplicate, id-->" + adKey(ad));
          return ad;
        }
        // Example: keys are [A, B, C] and the manager alternates C and B for all nine tries. C
        // sits at 2 and B at 1, so B is kept as oldest; after the loop B is removed and re-added,
        // giving [A, C, B].
        int pos = fetchedAdKeys.indexOf(adKey(ad));
        if (pos < oldestIndex) {
          oldestIndex = pos;
          oldestAd = ad;
        }
        ad = manager.nextNativeAd();
      }
      // only duplicates were found: reuse the one shown longest ago and move its key to the end
      manager.loadAds();
      fetchedAdKeys.remove(oldestIndex);
      fetchedAdKeys.add(adKey(oldestAd));
      // The size cap is checked only here; once the list passes maxKeyCount it is emptied and
      // every ad counts as new again.
      if (fetchedAdKeys.size() > maxKeyCount) {
        fetchedAdKeys.clear();
      }
      Logger.log(TAG, "ad fetched with dulplicate, id==>" + adKey(oldestAd) + ", pos==>" + oldestIndex);
      return oldestAd;
    } else {
      // No ad was available, so a reload is requested and the slot stays marked empty until a
      // later fetch returns one.
      manager.loadAds();
      setHasAds(manager, false);
    }
    return null;
  }

  /**
   * Two ads with equal title and subtitle give the same "title_subtitle" key and count as duplicates.
   */
  private String adKey(NativeAd ad) {
    return ad == null ? "" : ad.getAdTitle() + "_" + ad.getAdSubtitle();
  }

  /**
   * Matches by reference against the four manager fields; a manager that is none of them changes
   * no flag.
   */
  private void setHasAds(NativeAdsManager manager, boolean hasAds) {
    if (manager == feedLargeAdManager) {
      mHasFeedLargeAds = hasAds;
    } else if (manager == feedRightAdManager) {
      mHasFeedRightAds = hasAds;
    } else if (manager == detailLargeAdManager) {
      mHasDetailLargeAds = hasAds;
    } else if (manager == detailRightAdManager) {
      mHasDetailRightAds = hasAds;
    }
  }

  /**
   * Returns null until init has created this manager, otherwise whatever fetchUniqueAd returns.
   */
  public NativeAd nextFeedLargeAd() {
    return feedLargeAdManager == null ? null : fetchUniqueAd(feedLargeAdManager);
  }

  public NativeAd nextFeedRightAd() {
    return feedRightAdManager == null ? null : fetchUniqueAd(feedRightAdManager);
  }

  public NativeAd nextDetailLargeAd() {
    return detailLargeAdManager == null ? null : fetchUniqueAd(detailLargeAdManager);
  }

  public NativeAd nextDetailRightAd() {
    return detailRightAdManager == null ? null : fetchUniqueAd(detailRightAdManager);
  }
}
