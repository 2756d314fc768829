/*
 * View binding for a layout whose root is itself a ComposeView, so bind casts the inflated root
 * once and hands it out both as the root and as mainComposeView.
 */
package com.jaldevan.balthazar.android.ui.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.ui.core.R;

public final class ActivityDialogComposeBinding implements ViewBinding {
    public final ComposeView mainComposeView;
    private final ComposeView rootView;

    private ActivityDialogComposeBinding(ComposeView rootView, ComposeView mainComposeView) {
        this.rootView = rootView;
        this.mainComposeView = mainComposeView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ComposeView getRoot() {
        return this.rootView;
    }

    public static ActivityDialogComposeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityDialogComposeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false and added by hand, so the returned view is the layout
        // root, not the parent. Passing true with a null parent throws a NullPointerException at
        // addView.
        View root = inflater.inflate(R.layout.activity_dialog_compose, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityDialogComposeBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a ComposeView fails here with ClassCastException.
        ComposeView composeView = (ComposeView) rootView;
        return new ActivityDialogComposeBinding((ComposeView) rootView, composeView);
    }
}
