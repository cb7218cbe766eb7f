/*
 * Detail screen for videos. It sets isVideoDetail before the inherited creation so that setup sees
 * the flag.
 */
package com.ss.android.application.article.detail;

import android.os.Bundle;

public class VideoDetailActivity extends DetailActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isVideoDetail = true;
        super.onCreate(savedInstanceState);
    }
}
