/*
 * Binds the full-screen web view layout, whose ConstraintLayout root holds a themed app bar with a
 * toolbar and title, a support button, a loader and the WebView. Inflation goes through bind,
 * which visits the six ids in a fixed order and builds the object only when every view is present.
 * The fields then give typed access that stays fixed for as long as the binding is kept.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedAppBarLayout;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class ActivityWebviewFullscreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitle;

  @NonNull
  public final ThemedAppBarLayout appBarLayout;

  @NonNull
  public final ThemedButtonView btnSupport;

  @NonNull
  public final LoaderView progress;

  @NonNull
  public final WebView webView;

  /**
   * Reachable only from bind, which passes the views in the same order as the fields are declared.
   */
  private ActivityWebviewFullscreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitle,
      @NonNull ThemedAppBarLayout appBarLayout, @NonNull ThemedButtonView btnSupport,
      @NonNull LoaderView progress, @NonNull WebView webView) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.appBarLayout = appBarLayout;
    this.btnSupport = btnSupport;
    this.progress = progress;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers with no container; the root then gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the new root itself; if it were true, the parent
    // would be returned instead and passed to bind.
    View root = inflater.inflate(R.layout.activity_webview_fullscreen, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewFullscreenBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // Only the first missing view is reported; with both btn_support and progress absent, the
    // exception names btn_support because the search stops there.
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

      id = R.id.app_bar_layout;
      ThemedAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_support;
      ThemedButtonView btnSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnSupport == null) {
        break missingId;
      }

      id = R.id.progress;
      LoaderView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ActivityWebviewFullscreenBinding((ConstraintLayout) rootView, activityToolbar,
          activityToolbarTitle, appBarLayout, btnSupport, progress, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
