/*
 * Opens a list of pictures full screen in an image gallery dialog and closes when that dialog is
 * dismissed. getImageBrowserIntent flattens the ImageInfo list into two parallel string arrays
 * (each picture's url and its mirror-list JSON), plus the start index, the save flag and the
 * title. onCreate rebuilds the list from those extras, so both sides must keep the same keys and
 * array order. The dialog does all the showing, and the activity and dialog close together:
 * dismissing the dialog finishes the activity, and destroying the activity dismisses the dialog.
 */
package com.ss.android.application.social;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.application.article.gallery.ImageGalleryDialog;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.common.ImageHolder;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.framework.image.GalleryImageLoader;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures full screen in the image viewer and closes with it. The intent comes from
 * {@link #getImageBrowserIntent}.
 */
public class PhotoViewActivity extends BaseActivity {
    /**
     * Intent extra keys shared by getImageBrowserIntent and onCreate; changing one side alone
     * breaks the round trip.
     */
    private static final String EXTRA_URLS = "image_urls";
    private static final String EXTRA_MIRRORS = "image_url_lists";
    private static final String EXTRA_INDEX = "image_index";
    private static final String EXTRA_SAVE = "save_enabled";
    private static final String EXTRA_TITLE = "title";

    private ImageGalleryDialog dialog;

    /**
     * @param selectedUrl the picture shown first (the first one when it is not in the list)
     * @param images      the pictures
     * @param saveEnabled the viewer offers to save the picture
     * @param title       the screen's title (null or empty for none)
     * @param thumbUrl    a small picture standing in for the selected one until it loads (null or
     *                    empty for none)
     */
    public static Intent getImageBrowserIntent(Context context, String selectedUrl, ArrayList<ImageInfo> images,
                                               boolean saveEnabled, String title, String thumbUrl) {
        // Null images give zero-length arrays, which onCreate treats as nothing to show and
        // finishes at once.
        int count = images != null ? images.size() : 0;
        String[] urls = new String[count];
        String[] mirrors = new String[count];
        int index = 0;
        for (int i = 0; i < count; i++) {
            ImageInfo image = images.get(i);
            urls[i] = image.url;
            mirrors[i] = image.urlListJson;
            // Every entry matching selectedUrl updates index, so with duplicates the last match is
            // shown first, and with no match index stays 0. Example: A, B, C with selectedUrl B
            // and thumbUrl T gives index 1 and mirrors[1] = ["B","T"], which replaces B's own
            // mirror list.
            if (StringUtils.equal(image.url, selectedUrl)) {
                index = i;
                if (!StringUtils.isEmpty(thumbUrl)) {
                    JSONArray list = new JSONArray();
                    list.put(image.url);
                    list.put(thumbUrl);
                    mirrors[i] = list.toString();
                }
            }
        }
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra(EXTRA_URLS, urls);
        intent.putExtra(EXTRA_MIRRORS, mirrors);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_SAVE, saveEnabled);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String[] urls = intent.getStringArrayExtra(EXTRA_URLS);
        String[] mirrors = intent.getStringArrayExtra(EXTRA_MIRRORS);
        List<ImageInfo> images = new ArrayList<ImageInfo>();
        // A missing or shorter mirror array leaves those pictures with a null mirror list rather
        // than failing.
        for (int i = 0; urls != null && i < urls.length; i++) {
            images.add(new ImageInfo(urls[i], mirrors != null && i < mirrors.length ? mirrors[i] : null));
        }
        if (images.isEmpty()) {
            finish();
            return;
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (!StringUtils.isEmpty(title)) {
            setTitle(title);
        }
        AvatarLoadListener cache = new AvatarLoadListener(this);
        dialog = new ImageGalleryDialog(this, cache, intent.getBooleanExtra(EXTRA_SAVE, false));
        dialog.setImageLoader(new GalleryImageLoader(this, new ImageHolder(), cache, dialog, dialog));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.setImages(images, intent.getIntExtra(EXTRA_INDEX, 0));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            // The dismiss listener is removed first so that dismissing here does not call finish
            // on an activity that is already being destroyed.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
