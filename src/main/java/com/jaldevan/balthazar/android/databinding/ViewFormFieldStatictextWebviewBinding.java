/*
 * Binds a static-text field that renders its content in a BalthazarWebView. inflate attaches the
 * layout's views to the given parent and binds that parent, so the binding's root is the caller's
 * container. bind resolves only the web view and throws a NullPointerException carrying its full
 * resource name when it cannot be found.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public final class ViewFormFieldStatictextWebviewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final BalthazarWebView webviewContent;

  private ViewFormFieldStatictextWebviewBinding(@NonNull View rootView,
      @NonNull BalthazarWebView webviewContent) {
    this.rootView = rootView;
    this.webviewContent = webviewContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFormFieldStatictextWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails immediately with the message "parent", before the layout is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_form_field_statictext_webview, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewFormFieldStatictextWebviewBinding bind(@NonNull View rootView) {
    // A view with this ID that is not a BalthazarWebView fails the assignment with
    // ClassCastException.
    BalthazarWebView webviewContent = ViewBindings.findChildViewById(rootView, R.id.webview_content);
    if (webviewContent == null) {
      String missingId = rootView.getResources().getResourceName(R.id.webview_content);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ViewFormFieldStatictextWebviewBinding(rootView, webviewContent);
  }
}
