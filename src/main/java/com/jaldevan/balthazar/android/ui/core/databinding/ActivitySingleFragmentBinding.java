/*
 * Binds activity_single_fragment, a CoordinatorLayout holding a toolbar, its title and a
 * FrameLayout, fragment_container. inflate defers to bind, which finds the three views in order.
 * It either returns the binding or throws naming the first view absent.
 */
package com.jaldevan.balthazar.android.ui.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.core.R;

public final class ActivitySingleFragmentBinding implements ViewBinding {
    public final Toolbar activityToolbar;
    public final TextView activityToolbarTitle;
    public final FrameLayout fragmentContainer;
    private final CoordinatorLayout rootView;

    private ActivitySingleFragmentBinding(CoordinatorLayout rootView, Toolbar activityToolbar, TextView activityToolbarTitle, FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.activityToolbar = activityToolbar;
        this.activityToolbarTitle = activityToolbarTitle;
        this.fragmentContainer = fragmentContainer;
    }

    @Override // androidx.viewbinding.ViewBinding
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    public static ActivitySingleFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated without attaching; addView is called only when attachToParent is
     * true, and then a null parent throws NullPointerException.
     */
    public static ActivitySingleFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_single_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySingleFragmentBinding bind(View rootView) {
        // Each nested level runs only if the previous view was found, so only one id is ever
        // reported as missing.
        int id = R.id.activity_toolbar;
        Toolbar activityToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
        if (activityToolbar != null) {
            int id2 = R.id.activity_toolbar_title;
            TextView activityToolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id2);
            if (activityToolbarTitle != null) {
                int id3 = R.id.fragment_container;
                FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id3);
                // All three are found, so the root is cast to CoordinatorLayout and the binding is
                // built.
                if (fragmentContainer != null) {
                    return new ActivitySingleFragmentBinding((CoordinatorLayout) rootView, activityToolbar, activityToolbarTitle, fragmentContainer);
                }
                id = id3;
            } else {
                // If the title is missing, id takes id2 and the container lookup is skipped
                // entirely.
                id = id2;
            }
        }
        // The message is the fixed prefix plus the resource name of whatever id was left in id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
