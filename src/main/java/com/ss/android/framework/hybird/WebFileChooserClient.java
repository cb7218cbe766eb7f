/*
 * Handles HTML file inputs in a WebView. It turns the accept type and capture hint into a camera,
 * camcorder, sound recorder or content-picker intent and returns the chosen file to the page. An
 * openFileChooser overload stores the page's ValueCallback and calls openChooser, which launches
 * the intent with request code 2048 through the weakly held Fragment or Activity. The host must
 * forward its onActivityResult here; that method resolves a Uri, delivers it and clears the
 * callback. Only one callback is kept at a time, and it also supplies a centered progress spinner
 * as the video loading view.
 */
package com.ss.android.framework.hybird;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;

public class WebFileChooserClient extends WebChromeClient {
    private static final int FILE_CHOOSER_REQUEST_CODE = 2048;
    /**
     * Weak references let the host screen be collected while the WebView still holds this client;
     * each constructor sets only one of the two.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;
    private ValueCallback<Uri> filePathCallback;
    /**
     * Path the image capture intent was told to write to; onActivityResult reads it when the
     * result comes back with no intent.
     */
    private String cameraFilePath;
    /**
     * Set true only when the fallback chooser is launched after an ActivityNotFoundException.
     */
    private boolean awaitingCapture;

    public WebFileChooserClient(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public WebFileChooserClient(Fragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Prefers the fragment's activity, which is null while the fragment is detached, and returns
     * null when neither reference is set or alive.
     */
    private Context getContext() {
        Context context = null;
        if (fragmentRef != null && fragmentRef.get() != null) {
            context = fragmentRef.get().getActivity();
        } else if (activityRef != null && activityRef.get() != null) {
            context = activityRef.get();
        }

        return context;
    }

    /**
     * Used as the main target of the per-type choosers, so the picker lists only files of that
     * MIME type.
     */
    private Intent createContentIntent(String acceptType) {
        // Create an intent filter to only accept openable intents
        // (i.e. not just content providers).
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(acceptType);
        return i;
    }

    /**
     * The given intents appear as extra entries in the chooser; callers add the main EXTRA_INTENT
     * afterwards.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        return chooser;
    }

    /**
     * Launches from the fragment if it is alive, otherwise from the activity; if both are gone
     * nothing starts and the callback stays pending.
     */
    private void launchIntent(Intent intent) {
        if (fragmentRef != null && fragmentRef.get() != null) {
            fragmentRef.get().startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
        } else if (activityRef != null && activityRef.get() != null) {
            activityRef.get().startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
        }
    }

    /**
     * Handle *all* the things
     * Default to just generic things if we don't have or don't understand `capture` value
     *
     * @param acceptType the value of the `accept` property of the input tag
     * @param capture    the value of the `capture` property of the input tag
     */
    private void openChooser(String acceptType, String capture) {
        try {
            if (acceptType == null) {
                // bad, be gentle
                acceptType = "";
            }
            // parse `capture` values
            String captureValue = "filesystem";
            // An empty acceptType splits into a single empty string, so mimeType is "" and the
            // generic chooser is used.
            String[] params = acceptType.split(";");
            String mimeType = params[0];

            if (!TextUtils.isEmpty(capture)) {
                // so long as it's not empty, we have a value there to work on.
                captureValue = capture;
            }

            // look for a capture=value pair among the accept parameters
            if (captureValue.equals("filesystem")) {
                for (String param : params) {
                    String[] keyValue = param.split("=");
                    if (keyValue.length == 2) {
                        // we have a key/value pair for capture
                        if ("capture".equals(keyValue[0])) {
                            // override with what was passed
                            captureValue = keyValue[1];
                        }
                    }
                }
            }

            // Cleared before each request; only createImageCaptureIntent sets it again, so direct
            // video and audio requests leave it null.
            cameraFilePath = null;

            // Each known media type either launches its capture app directly when the capture
            // value matches it, or opens a chooser that offers that capture app plus a picker for
            // the same type.
            if (mimeType.equals("image/*")) {
                if (captureValue.equals("camera")) {
                    // run cam capture
                    launchIntent(createImageCaptureIntent());
                } else {
                    // offer the camera alongside picking an existing file
                    Intent intent = createChooserIntent(createImageCaptureIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, createContentIntent("image/*"));
                    launchIntent(intent);
                }
            } else if (mimeType.equals("video/*")) {
                if (captureValue.equals("camcorder")) {
                    // run cam capture
                    launchIntent(createVideoCaptureIntent());
                } else {
                    // offer the camcorder alongside picking an existing file
                    Intent intent = createChooserIntent(createVideoCaptureIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, createContentIntent("video/*"));
                    launchIntent(intent);
                }
            } else if (mimeType.equals("audio/*")) {
                if (captureValue.equals("microphone")) {
                    // run audio capture
                    launchIntent(createAudioCaptureIntent());
                } else {
                    // offer the sound recorder alongside picking an existing file
                    Intent intent = createChooserIntent(createAudioCaptureIntent());
                    intent.putExtra(Intent.EXTRA_INTENT, createContentIntent("audio/*"));
                    launchIntent(intent);
                }
            } else {
                // create chooser intent
                launchIntent(createCaptureChooserIntent());
            }

        } catch (ActivityNotFoundException e) {

            // The fallback sets awaitingCapture before launching, so a cancelled fallback chooser
            // leaves the input waiting instead of answering null.
            try {
                // fall back to the generic chooser
                awaitingCapture = true;
                launchIntent(createCaptureChooserIntent());
            } catch (ActivityNotFoundException innerE) {
                e.printStackTrace();
                // If even the fallback has no handler, the page receives null and the callback is
                // dropped.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                awaitingCapture = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // answer the input so the page does not keep waiting
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            awaitingCapture = false;
        }
    }

    /**
     * Offers any openable content as the main target, with image, video and audio capture as
     * extras; building the image intent here also sets cameraFilePath.
     */
    private Intent createCaptureChooserIntent() {

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        Intent chooser = createChooserIntent(createImageCaptureIntent(), createVideoCaptureIntent(), createAudioCaptureIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    /**
     * Names a new file in a browser-photos folder under the public DCIM directory, using the
     * current time in milliseconds plus ".jpg". It creates the folder if needed and passes the
     * file to the camera through EXTRA_OUTPUT.
     */
    private Intent createImageCaptureIntent() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() +
                File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        cameraFilePath = cameraDataDir.getAbsolutePath() + File.separator +
                System.currentTimeMillis() + ".jpg";
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFilePath)));
        return i;
    }

    private Intent createVideoCaptureIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createAudioCaptureIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }


    /**
     * The host must call this with its activity results. With RESULT_OK the Uri is the intent's
     * data, or the camera file when no intent came back. Any other outcome delivers null, except a
     * cancel while awaitingCapture is set.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes, or when no callback is pending, are ignored.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null) return;

        if (Activity.RESULT_CANCELED == resultCode && awaitingCapture) {

            // the fallback chooser was cancelled; keep the callback pending
            awaitingCapture = false;

        } else {
            Uri result = null;

            if (intent != null && resultCode == Activity.RESULT_OK) {

                result = intent.getData();
            }

            // A null intent with RESULT_OK is treated as a camera capture written to
            // cameraFilePath; a non-null intent without data yields null instead.
            if (result == null && intent == null &&
                    resultCode == Activity.RESULT_OK) {

                // try to find the file
                File cameraFile = new File(cameraFilePath);
                // If the camera wrote nothing, result stays null and the page receives null.
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    // let the media scanner pick up the captured file
                    getContext().sendBroadcast(
                            new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    result
                            ));
                }

            }

            // The callback is cleared after delivery, so the check at the top ignores any further
            // results for this request.
            filePathCallback.onReceiveValue(result);
            awaitingCapture = false;
            filePathCallback = null;
        }

    }

    /**
     * Returns a full-size frame with a ProgressBar centered in it, or null when no context can be
     * reached.
     */
    @Override
    public View getVideoLoadingProgressView() {
        Context context = getContext();
        if (context != null) {
            FrameLayout layout = new FrameLayout(context);

            layout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ProgressBar progressBar = new ProgressBar(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layout.addView(progressBar, layoutParams);

            return layout;
        }

        return null;
    }

    /**
     * The one- and two-argument forms pass empty strings, which open the generic chooser unless
     * acceptType names an image, video or audio type.
     */
    public void openFileChooser(ValueCallback<Uri> filePathCallback) {
        this.filePathCallback = filePathCallback;

        openChooser("", "");
    }

    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
        this.filePathCallback = filePathCallback;
        openChooser(acceptType, "");
    }

    /**
     * Receives both the accept and capture values of the input tag; the stored callback is
     * answered later by onActivityResult, or by openChooser when launching fails.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        this.filePathCallback = filePathCallback;
        openChooser(acceptType, capture);
    }

}
