/*
 * AsyncTask that loads the tip for the first category passed, in the background. It then reports
 * the category to AppData on the main thread and clears AppData's categoryFetching flag.
 */
package com.ss.android.application.app.appdata;

import android.os.AsyncTask;

import com.ss.android.application.article.category.Category;
import com.ss.android.application.article.feed.ArticleQueryTask;

class CategoryLoadTask extends AsyncTask<Category, Void, Category> {
    final AppData owner;

    CategoryLoadTask(AppData owner) {
        this.owner = owner;
    }

    @Override
    protected Category doInBackground(Category... params) {
        Category c = params != null && params.length > 0 ? params[0] : null;
        if (c != null) {
            // Load failures are ignored, so the category is still returned and reported.
            try {
                ArticleQueryTask.loadCategoryTip(owner.appContextAndroid, c);
            } catch (Throwable t) {
                // ignore
            }
            return c;
        }
        // With no category argument, onCategoryLoaded receives null.
        return null;
    }

    @Override
    protected void onPostExecute(Category result) {
        owner.onCategoryLoaded(result);
        owner.categoryFetching = false;
    }
}
