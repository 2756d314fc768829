/*
 * Binds the four views of activity_single_compose under a CoordinatorLayout root: toolbar, toolbar
 * title, themed app bar and the content ComposeView. inflate builds the layout and defers to bind.
 * bind looks each view up by id in a fixed nested order and returns a binding only when all four
 * are found.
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
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedAppBarLayout;

public final class ActivitySingleComposeBinding implements ViewBinding {
    public final Toolbar activityToolbar;
    public final TextView activityToolbarTitle;
    public final ThemedAppBarLayout appBarLayout;
    public final ComposeView mainComposeView;
    private final CoordinatorLayout rootView;

    private ActivitySingleComposeBinding(CoordinatorLayout rootView, Toolbar activityToolbar, TextView activityToolbarTitle, ThemedAppBarLayout appBarLayout, ComposeView mainComposeView) {
        this.rootView = rootView;
        this.activityToolbar = activityToolbar;
        this.activityToolbarTitle = activityToolbarTitle;
        this.appBarLayout = appBarLayout;
        this.mainComposeView = mainComposeView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    public static ActivitySingleComposeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated detached and added to the parent only on request, so the view passed
     * to bind is always the layout root.
     */
    public static ActivitySingleComposeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_single_compose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySingleComposeBinding bind(View rootView) {
        // id holds the id of the lookup in progress. Each failing branch below copies the id that
        // came back null into it, so the error names the first missing view.
        int id = R.id.activity_toolbar;
        Toolbar activityToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
        if (activityToolbar != null) {
            int id2 = R.id.activity_toolbar_title;
            TextView activityToolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id2);
            if (activityToolbarTitle != null) {
                int id3 = R.id.app_bar_layout;
                ThemedAppBarLayout appBarLayout = (ThemedAppBarLayout) ViewBindings.findChildViewById(rootView, id3);
                if (appBarLayout != null) {
                    int id4 = R.id.main_compose_view;
                    ComposeView mainComposeView = (ComposeView) ViewBindings.findChildViewById(rootView, id4);
                    if (mainComposeView != null) {
                        return new ActivitySingleComposeBinding((CoordinatorLayout) rootView, activityToolbar, activityToolbarTitle, appBarLayout, mainComposeView);
                    }
                    // Example: toolbar, title and app bar are found but the compose view is null,
                    // so id becomes id4 and the message names main_compose_view.
                    id = id4;
                } else {
                    id = id3;
                }
            } else {
                id = id2;
            }
        }
        // Resolves the id to its full resource name and fails with a NullPointerException. A root
        // lacking the toolbar keeps the initial id, since that branch has no else.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
