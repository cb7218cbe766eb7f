/*
 * Keeps lifecycle flags so callbacks that arrive late can check whether the fragment is resumed,
 * still has its view, or is destroyed. isActive joins the resumed flag with the host activity's
 * state, and isViewValid checks that the view and a non-finishing activity are both still there.
 */
package com.ss.android.framework.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.host.HostView;

/**
 * The base of the app's fragments: lifecycle flags that late callbacks check.
 */
public class BaseFragment extends Fragment implements HostView {
    private boolean viewResumed;
    /**
     * viewDestroyed is set in onDestroyView and cleared in onActivityCreated, so a fragment whose
     * view is rebuilt reads valid again; destroyed is never cleared.
     */
    private boolean viewDestroyed;
    private boolean destroyed;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewDestroyed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        viewResumed = true;
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so anything the superclass runs during pause already sees
        // the fragment inactive.
        viewResumed = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /** The host activity is in the foreground. */
    public boolean isActivityActive() {
        FragmentActivity activity = getActivity();
        // A BaseActivity answers through its own isActive; any other host counts while not
        // finishing, and no host gives false.
        return activity instanceof BaseActivity ? ((BaseActivity) activity).isActive()
                : activity != null && !activity.isFinishing();
    }

    @Override
    public boolean isActive() {
        return viewResumed && isActivityActive();
    }

    public boolean isFragmentActive() {
        return isActive();
    }

    public boolean isFragmentVisible() {
        return isVisible() && getUserVisibleHint();
    }

    public boolean isViewResumed() {
        return viewResumed;
    }

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean isAttached() {
        return isAdded() && !destroyed;
    }

    @Override
    public boolean isViewValid() {
        return isAdded() && getView() != null && !viewDestroyed && getActivity() != null
                && !getActivity().isFinishing();
    }
}
