/*
 * Holds typed references to the web view, icon and title inside the item_result_analysis layout,
 * under its LinearLayout root, so callers reach them without repeated lookups. Both inflate
 * overloads build the view tree and end in bind; callers that already have the root can call bind
 * directly. bind looks up each required child by id and either returns a full holder or throws.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTintedMediaImageView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public final class ItemResultAnalysisBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BalthazarWebView contentWebView;

  @NonNull
  public final ThemedTintedMediaImageView icon;

  @NonNull
  public final ThemedTextView txtTitle;

  private ItemResultAnalysisBinding(@NonNull LinearLayout rootView,
      @NonNull BalthazarWebView contentWebView, @NonNull ThemedTintedMediaImageView icon,
      @NonNull ThemedTextView txtTitle) {
    this.rootView = rootView;
    this.contentWebView = contentWebView;
    this.icon = icon;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemResultAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has nothing to build layout params from, so layout_
    // attributes on the root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemResultAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so inflate returns the layout root itself rather than the parent,
    // and the parent still supplies matching layout params; attaching is done separately by
    // addView.
    View root = inflater.inflate(R.layout.item_result_analysis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemResultAnalysisBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so a break leaves it on the first missing view; e.g. if
    // the web view is found but the icon is not, the message names R.id.icon.
    missingId: {
      id = R.id.content_web_view;
      BalthazarWebView contentWebView = ViewBindings.findChildViewById(rootView, id);
      if (contentWebView == null) {
        break missingId;
      }

      id = R.id.icon;
      ThemedTintedMediaImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_title;
      ThemedTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemResultAnalysisBinding((LinearLayout) rootView, contentWebView, icon, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
