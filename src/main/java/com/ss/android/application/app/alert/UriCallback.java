/*
 * Single-method callback that hands a Uri result to the implementer.
 */
package com.ss.android.application.app.alert;

import android.net.Uri;

public interface UriCallback {
    void onUriReceived(Uri result);
}
