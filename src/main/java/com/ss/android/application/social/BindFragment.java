/*
 * A login screen variant with two image buttons, for Facebook and Twitter, built on
 * LoginBaseFragment's lifecycle. onCreateView lets the base inflate bind_fragment through
 * getLayoutResId, then looks up the buttons, and onActivityCreated, which runs later, attaches
 * their click handlers. Each click opens SSOActivity for its platform with animation, started by
 * the host activity with request code 1001.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.android.article.base.R;

public class BindFragment extends LoginBaseFragment {
    private ImageView facebookButton;
    private ImageView twitterButton;

    /**
     * Does nothing once detached. Because the activity starts SSOActivity, the result is delivered
     * to the activity's onActivityResult.
     */
    private void startSsoLogin(String platform) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent;
        intent = new Intent(activity, SSOActivity.class);

        intent.putExtra("platform", platform);
        intent.putExtra("use_anim", true);

        activity
                .startActivityForResult(intent,
                        1001);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bind_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSsoLogin("facebook");
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSsoLogin("twitter");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        facebookButton = (ImageView) view.findViewById(R.id.btn_facebook);
        twitterButton = (ImageView) view.findViewById(R.id.btn_twitter);

        return view;
    }

}
