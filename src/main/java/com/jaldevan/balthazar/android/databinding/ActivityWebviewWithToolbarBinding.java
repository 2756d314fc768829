/*
 * Binds the web view with toolbar layout, giving typed access to its toolbar, toolbar title and
 * WebView under a CoordinatorLayout root. bind checks the three ids in order and returns a binding
 * only when all are found; inflate gives it a freshly inflated root.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ActivityWebviewWithToolbarBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitle;

  @NonNull
  public final WebView webView;

  /**
   * Private, because bind is the only caller and has already null-checked each view.
   */
  private ActivityWebviewWithToolbarBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitle,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewWithToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewWithToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the return value as the inflated root even when a parent is given;
    // the parent only shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_webview_with_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewWithToolbarBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // With the title missing, id holds R.id.activity_toolbar_title at the break, so the exception
    // names the title and webView is never searched.
    missingId: {
      id = R.id.activity_toolbar;
      Toolbar activityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbar == null) {
        break missingId;
      }

      id = R.id.activity_toolbar_title;
      TextView activityToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbarTitle == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityWebviewWithToolbarBinding((CoordinatorLayout) rootView, activityToolbar,
          activityToolbarTitle, webView);
    }
    // getResourceName gives the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
