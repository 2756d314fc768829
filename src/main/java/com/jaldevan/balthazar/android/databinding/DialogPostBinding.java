/*
 * Binds a post dialog with a title, a BalthazarWebView for the content and an OK button on a
 * ConstraintLayout root. inflate builds the tree and hands its root to bind. bind checks btn_ok,
 * content_web_view and txt_title in that order and returns the binding or throws naming the first
 * id not found.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public final class DialogPostBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedButtonView btnOk;

  /**
   * The binding only holds this web view; loading content into it is left to callers.
   */
  @NonNull
  public final BalthazarWebView contentWebView;

  @NonNull
  public final TextView txtTitle;

  private DialogPostBinding(@NonNull ConstraintLayout rootView, @NonNull ThemedButtonView btnOk,
      @NonNull BalthazarWebView contentWebView, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.contentWebView = contentWebView;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the ConstraintLayout root that bind casts; with
    // attachToParent true, parent must be non-null for the manual addView.
    View root = inflater.inflate(R.layout.dialog_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPostBinding bind(@NonNull View rootView) {
    int id;
    // The first of the three lookups to return null breaks out with id still set, so the message
    // names that view.
    missingId: {
      id = R.id.btn_ok;
      ThemedButtonView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.content_web_view;
      BalthazarWebView contentWebView = ViewBindings.findChildViewById(rootView, id);
      if (contentWebView == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root given to bind must be a ConstraintLayout, otherwise this cast throws
      // ClassCastException.
      return new DialogPostBinding((ConstraintLayout) rootView, btnOk, contentWebView, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
