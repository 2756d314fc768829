/*
 * Binds activity_single_compose_toolbar_white, a CoordinatorLayout holding a toolbar, its title
 * TextView and the content ComposeView. inflate builds the layout and calls bind, which looks each
 * view up in turn and builds the binding only when none is null.
 */
package com.jaldevan.balthazar.android.ui.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.core.R;

public final class ActivitySingleComposeToolbarWhiteBinding implements ViewBinding {
    public final Toolbar activityToolbar;
    public final TextView activityToolbarTitle;
    public final ComposeView mainComposeView;
    private final CoordinatorLayout rootView;

    private ActivitySingleComposeToolbarWhiteBinding(CoordinatorLayout rootView, Toolbar activityToolbar, TextView activityToolbarTitle, ComposeView mainComposeView) {
        this.rootView = rootView;
        this.activityToolbar = activityToolbar;
        this.activityToolbarTitle = activityToolbarTitle;
        this.mainComposeView = mainComposeView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    public static ActivitySingleComposeToolbarWhiteBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and attaches afterwards when asked, so the binding wraps the layout root
     * rather than the parent.
     */
    public static ActivitySingleComposeToolbarWhiteBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_single_compose_toolbar_white, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySingleComposeToolbarWhiteBinding bind(View rootView) {
        // Lookups run toolbar, title, then compose view. The first null stops the search, and its
        // id is kept in id for the error.
        int id = R.id.activity_toolbar;
        Toolbar activityToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
        if (activityToolbar != null) {
            int id2 = R.id.activity_toolbar_title;
            TextView activityToolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id2);
            if (activityToolbarTitle != null) {
                int id3 = R.id.main_compose_view;
                ComposeView mainComposeView = (ComposeView) ViewBindings.findChildViewById(rootView, id3);
                if (mainComposeView != null) {
                    // Casting the root to CoordinatorLayout throws ClassCastException if the
                    // layout's root is another type.
                    return new ActivitySingleComposeToolbarWhiteBinding((CoordinatorLayout) rootView, activityToolbar, activityToolbarTitle, mainComposeView);
                }
                id = id3;
            } else {
                id = id2;
            }
        }
        // Example: if the title is missing, id is id2 and the thrown message ends with the
        // resource name of activity_toolbar_title. A missing toolbar keeps the initial id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
