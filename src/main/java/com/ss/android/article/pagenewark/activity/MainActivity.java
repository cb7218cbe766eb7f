/*
 * Main screen, taking all its behavior unchanged from ArticleMainActivity.
 */
package com.ss.android.article.pagenewark.activity;

import com.ss.android.application.app.main.ArticleMainActivity;

public class MainActivity extends ArticleMainActivity {
}
