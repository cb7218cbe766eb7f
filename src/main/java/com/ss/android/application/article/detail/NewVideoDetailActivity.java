package com.ss.android.application.article.detail;

/**
 * The detail screen the video openers start (DetailIntentRouter, DetailFragment2.openDetail and
 * the other detail fragments' openers). It reads the same extras as NewDetailActivity, which puts
 * DetailFragment2 into R.id.frame for the video detail types (5 and 6).
 */
public class NewVideoDetailActivity extends NewDetailActivity {
}
