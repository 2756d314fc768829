/*
 * Binds a LinearLayout root to two title texts and a header web view, found under it by ID.
 * inflate builds the view tree and hands it to bind, which checks the three children in turn. bind
 * throws on the first one absent, so a returned binding always holds non-null references.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public final class IncludeNomadplusLibrarytTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtLibraryHeaderTitle;

  @NonNull
  public final TextView txtSectionTitle;

  @NonNull
  public final BalthazarWebView webviewHeader;

  private IncludeNomadplusLibrarytTitleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtLibraryHeaderTitle, @NonNull TextView txtSectionTitle,
      @NonNull BalthazarWebView webviewHeader) {
    this.rootView = rootView;
    this.txtLibraryHeaderTitle = txtLibraryHeaderTitle;
    this.txtSectionTitle = txtSectionTitle;
    this.webviewHeader = webviewHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeNomadplusLibrarytTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeNomadplusLibrarytTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params. The view is added to it below when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.include_nomadplus_libraryt_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeNomadplusLibrarytTitleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and id is overwritten before each one, so a break carries out the
    // ID that failed. For instance, a missing txt_section_title is reported even if webview_header
    // is absent too, because the search stops there.
    missingId: {
      id = R.id.txt_library_header_title;
      TextView txtLibraryHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtLibraryHeaderTitle == null) {
        break missingId;
      }

      id = R.id.txt_section_title;
      TextView txtSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSectionTitle == null) {
        break missingId;
      }

      id = R.id.webview_header;
      BalthazarWebView webviewHeader = ViewBindings.findChildViewById(rootView, id);
      if (webviewHeader == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new IncludeNomadplusLibrarytTitleBinding((LinearLayout) rootView, txtLibraryHeaderTitle,
          txtSectionTitle, webviewHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
