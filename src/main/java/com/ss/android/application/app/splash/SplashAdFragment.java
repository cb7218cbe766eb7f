/*
 * Builds the page from the guide app that AdManager reports, and falls back to the layout's
 * defaults when there is none. The picture is fetched and decoded on a background thread, then
 * posted to the main thread. There it is set only while the view still exists; onDestroyView
 * clears imageView for that check. Both buttons end in leave, which picks the exit by the host
 * activity's type.
 */
package com.ss.android.application.app.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.article.ads.AdAppInfo;
import com.ss.android.application.article.ads.AdManager;
import com.ss.android.article.base.R;
import com.ss.android.network.NetworkResponse;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * The guide-app page of the splash screens: the guide app's picture, its hint and a button that
 * opens the app's download. Skipping or downloading leaves the page: the cold-start splash goes on
 * to the main screen, any other host closes.
 */
public class SplashAdFragment extends Fragment {
    private static final String TAG = "SplashAdFragment";

    /**
     * Bound to the main looper so the decoded bitmap reaches the ImageView on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdAppInfo info;
    private ImageView imageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.splash_guide_fragment, container, false);
        // The first guide app that is not installed, or null before any configuration arrived;
        // with null, the buttons still leave the page.
        info = AdManager.getInstance(inflater.getContext()).getGuideAppInfo();
        imageView = (ImageView) root.findViewById(R.id.guide_image);
        TextView hint = (TextView) root.findViewById(R.id.guide_hint);
        Button download = (Button) root.findViewById(R.id.guide_button);
        View skip = root.findViewById(R.id.guide_skip);

        if (info != null) {
            // An empty hint falls back to the app's name.
            hint.setText(StringUtils.isEmpty(info.hintText) ? info.name : info.hintText);
            if (!StringUtils.isEmpty(info.buttonText)) {
                download.setText(info.buttonText);
            }
            // A positive value moves the button down by that many pixels, e.g. 300 gives
            // translationY 300; 0 keeps its layout position.
            if (info.buttonTop > 0) {
                download.setTranslationY(info.buttonTop);
            }
            loadPicture(info.url);
        }
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // Only an http URL is opened, but the page is left in every case.
                if (activity != null && info != null && AppUtils.isHttpUrl(info.downloadUrl)) {
                    AppUtils.openUrl(activity, TAG, info.downloadUrl);
                }
                leave();
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
        return root;
    }

    private void leave() {
        Activity activity = getActivity();
        // The cold-start splash goes on to the main screen; a detached fragment does nothing.
        if (activity instanceof BaseSplashActivity) {
            ((BaseSplashActivity) activity).launchMain();
        } else if (activity != null) {
            activity.onBackPressed();
        }
    }

    private void loadPicture(final String url) {
        // Any other URL leaves the picture empty.
        if (!AppUtils.isHttpUrl(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download is capped at 5 * 1024 * 1024 bytes, that is 5 MiB.
                NetworkResponse response = NetworkUtils.download(url, 5 * 1024 * 1024, null);
                final Bitmap bitmap = response != null && response.body != null
                        ? BitmapFactory.decodeByteArray(response.body, 0, response.body.length) : null;
                // A failed download or decode is dropped silently.
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may be gone by the time the download ends, so both checks are
                        // needed.
                        if (imageView != null && isAdded()) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }, TAG).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        imageView = null;
    }
}
