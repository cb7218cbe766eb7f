package com.ss.android.application.article.detail.ui;

import android.view.View;

class DetailFragment$7 implements View.OnClickListener {
    final DetailFragment fragment;

    DetailFragment$7(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Click handler that switches tab, always passing true.
        this.fragment.switchTab(true);
    }
}
