/*
 * Shows a list of ImageInfo pictures in a full-screen pager, and the adapter builds each page when
 * it is needed. setImages copies the list and jumps to a start page, and each new page starts a
 * load. The loader's callback finds the page by URL among the pager's current children and puts
 * either the picture or a retry message on it. updateBar recomputes the page number and the save
 * button after page changes, loads and finished downloads. A picture counts as saved when its URL,
 * encoded through Base64Util, names a file the cache can find.
 */
package com.ss.android.application.article.gallery;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.framework.download.DownloadListener;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.framework.image.GalleryImageLoader;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.image.ImageTaskListener;
import com.ss.android.uilib.imagezoom.ImageViewTouch;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.Base64Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Full-screen viewer for the pictures of an article (layout full_image_dlg): a pager of zoomable
 * pictures with an "n/N" page number, and a save button when saving is allowed. Pictures come
 * from the {@link GalleryImageLoader} set with {@link #setImageLoader}, which reports back through
 * {@link #onImageLoaded} and {@link #onResult}. A single tap on a picture closes the viewer.
 */
public class ImageGalleryDialog extends Dialog implements ImageTaskListener, DownloadListener<String> {
    private final Context context;
    /**
     * Serves as both the on-disk cache, looked up by the encoded URL, and the saver used by the
     * button. When it is null, saving and GIF detection are off.
     */
    private final AvatarLoadListener imageCache;
    private final boolean saveEnabled;
    private final LayoutInflater inflater;
    private final List<ImageInfo> images = new ArrayList<ImageInfo>();
    /**
     * Null until setImageLoader is called; a page built before then shows the failure message at
     * once.
     */
    private GalleryImageLoader imageLoader;

    private final View rootView;
    private final ViewPager pager;
    private final TextView pageNumber;
    private final TextView saveView;

    public ImageGalleryDialog(Context context, AvatarLoadListener imageCache, boolean saveEnabled) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        this.imageCache = imageCache;
        this.saveEnabled = saveEnabled;
        this.inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.full_image_dlg, null);
        setContentView(rootView);
        pager = (ViewPager) rootView.findViewById(R.id.image_pager);
        pageNumber = (TextView) rootView.findViewById(R.id.page_number);
        saveView = (TextView) rootView.findViewById(R.id.save_textview);
        // adapter is a field initialiser, so it already holds its instance when this constructor
        // body runs.
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateBar();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageInfo image = currentImage();
                // Nothing happens when there is no current picture or no cache was given;
                // updateBar keeps the button hidden in those cases.
                if (image != null && ImageGalleryDialog.this.imageCache != null) {
                    ImageGalleryDialog.this.imageCache.saveImage(ImageGalleryDialog.this.context,
                            Base64Util.encode(image.url), image.url);
                }
            }
        });
    }

    public void setImageLoader(GalleryImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** Shows {@code images} (copied), starting at {@code index}. */
    public void setImages(List<ImageInfo> images, int index) {
        this.images.clear();
        // A null list empties the viewer.
        if (images != null) {
            this.images.addAll(images);
        }
        // The pager is notified before setCurrentItem so it knows the new count. An index outside
        // 0..size-1 is not applied.
        adapter.notifyDataSetChanged();
        if (index >= 0 && index < this.images.size()) {
            pager.setCurrentItem(index, false);
        }
        // Called directly so the bar also reflects an empty list or an index that was not applied.
        updateBar();
    }

    /** The viewer grows and fades in from the middle of the screen. */
    public void playEnterAnimation() {
        AnimationSet enter = new AnimationSet(true);
        enter.addAnimation(new AlphaAnimation(0f, 1f));
        // Pivots at half of the view's own width and height, so the 80% start size grows from the
        // centre.
        enter.addAnimation(new ScaleAnimation(0.8f, 1f, 0.8f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
        enter.setDuration(200);
        rootView.startAnimation(enter);
    }

    /** A picture is ready (a Bitmap) or could not be had (null). */
    @Override
    public void onImageLoaded(String url, Object result) {
        // Only pages the pager currently holds can be found. A result for a page already destroyed
        // is dropped, and that page loads again when it is rebuilt.
        PageHolder holder = findPage(url);
        if (holder != null) {
            bindResult(holder, result);
        }
        // Refreshed even when no page matched, because the save button depends on whether the
        // current picture's file can now be found.
        updateBar();
    }

    /** A download ended; type 1 means the picture is now on disk, so it can be saved. */
    @Override
    public void onResult(int type, String result) {
        if (type == 1) {
            updateBar();
        }
    }

    private ImageInfo currentImage() {
        int position = pager.getCurrentItem();
        return position >= 0 && position < images.size() ? images.get(position) : null;
    }

    /** Page number "n/N"; the save button shows when allowed and the current picture is on disk. */
    private void updateBar() {
        int count = images.size();
        // Page numbers start at 1 for display, so the third of five pictures reads 3/5. An empty
        // list shows no text.
        pageNumber.setText(count > 0 ? (pager.getCurrentItem() + 1) + "/" + count : "");
        ImageInfo image = currentImage();
        boolean canSave = saveEnabled && image != null && imageCache != null
                && imageCache.findFile(Base64Util.encode(image.url)) != null;
        ViewUtils.setVisibility(saveView, canSave ? View.VISIBLE : View.GONE);
    }

    private PageHolder findPage(String url) {
        if (url == null) {
            return null;
        }
        // Looks only at the child views the pager currently has, through the PageHolder tags set
        // in instantiateItem.
        for (int i = 0; i < pager.getChildCount(); i++) {
            Object tag = pager.getChildAt(i).getTag();
            if (tag instanceof PageHolder && url.equals(((PageHolder) tag).image.url)) {
                return (PageHolder) tag;
            }
        }
        return null;
    }

    private void load(PageHolder holder) {
        ViewUtils.setVisibility(holder.progress, View.VISIBLE);
        ViewUtils.setVisibility(holder.message, View.GONE);
        // Without a loader the page goes straight to the failure state, and tapping its message
        // calls load again.
        if (imageLoader == null) {
            bindResult(holder, null);
            return;
        }
        // The second entry of urlList, when there is one, is passed as an alternative address; a
        // list with fewer entries passes null.
        List<String> mirrors = holder.image.urlList;
        imageLoader.loadImage(holder.image.url, mirrors.size() > 1 ? mirrors.get(1) : null);
    }

    private void bindResult(PageHolder holder, Object result) {
        ViewUtils.setVisibility(holder.progress, View.GONE);
        // Anything but a Bitmap, null included, counts as a failure.
        if (!(result instanceof Bitmap)) {
            // Failed: the message offers another try.
            ViewUtils.setVisibility(holder.picture, View.GONE);
            holder.message.setText(R.string.image_loaded_failure);
            ViewUtils.setVisibility(holder.message, View.VISIBLE);
            return;
        }
        ViewUtils.setVisibility(holder.message, View.GONE);
        ViewUtils.setVisibility(holder.picture, View.VISIBLE);
        // A cached GIF file is shown as an animated drawable in place of the decoded Bitmap, which
        // then goes unused.
        GifDrawable gif = gifOf(holder.image);
        if (gif != null) {
            holder.picture.setImageDrawable(gif);
        } else {
            holder.picture.setImageBitmap((Bitmap) result);
        }
    }

    /** The cached picture as a GifDrawable when its bytes are a GIF, else null. */
    private GifDrawable gifOf(ImageInfo image) {
        File file = imageCache != null ? imageCache.findFile(Base64Util.encode(image.url)) : null;
        if (file == null) {
            return null;
        }
        // Only the first four bytes are read. 'G','I','F','8' begin both the GIF87a and the GIF89a
        // headers; a shorter file or any other bytes fall through to null.
        byte[] head = new byte[4];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            if (in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
                return new GifDrawable(file.getPath());
            }
        } catch (IOException e) {
            // not readable as a GIF: the decoded Bitmap is shown instead
        } finally {
            // finally runs before the GifDrawable is returned, so the stream is closed on every
            // path.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return null;
    }

    /** Views of one page (layout full_image_page) and the picture it shows. */
    static class PageHolder {
        /**
         * The picture this page was built for; findPage matches loader results against its url.
         */
        ImageInfo image;
        ImageViewTouch picture;
        ProgressBar progress;
        TextView message;
    }

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // setImages may replace every picture, so pages are always rebuilt.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.full_image_page, container, false);
            final PageHolder holder = new PageHolder();
            holder.image = images.get(position);
            holder.picture = (ImageViewTouch) view.findViewById(R.id.full_image);
            holder.progress = (ProgressBar) view.findViewById(R.id.progress);
            holder.message = (TextView) view.findViewById(R.id.progress_text);
            holder.picture.setFitToScreen(true);
            holder.picture.setSingleTapListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Tapping the failure message retries the load for this page only.
            holder.message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    load(holder);
                }
            });
            // The tag lets findPage map a loader result back to this page's views.
            view.setTag(holder);
            container.addView(view);
            // The load starts after the view is added, so a callback that comes at once can
            // already find the page by its tag.
            load(holder);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };
}
