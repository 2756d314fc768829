/*
 * Gives typed access to the title, message, a progress-bar container, and cancel and OK controls
 * of the dialog_with_progress layout. inflate builds the tree and passes it to bind, which looks
 * up children by id and throws, naming the first absent one. Otherwise bind wraps them in a
 * binding whose linearLayout5 field is the root itself.
 */
package com.jaldevan.balthazar.android.ui.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.core.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class DialogWithProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final ThemedButtonView btnOk;

  @NonNull
  public final FrameLayout layoutProgressBar;

  /**
   * Holds the same object that getRoot returns, not a separate child.
   */
  @NonNull
  public final ConstraintLayout linearLayout5;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtTitle;

  private DialogWithProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnCancel, @NonNull ThemedButtonView btnOk,
      @NonNull FrameLayout layoutProgressBar, @NonNull ConstraintLayout linearLayout5,
      @NonNull TextView txtMessage, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.layoutProgressBar = layoutProgressBar;
    this.linearLayout5 = linearLayout5;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWithProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Only adds the inflated view to parent when attachToParent is true; parent must then be
   * non-null, while inflation itself never attaches.
   */
  @NonNull
  public static DialogWithProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_with_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWithProgressBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup assigns id first, so a break leaves id naming the missing view; only the first
    // missing one in this order is reported.
    missingId: {
      id = R.id.btn_cancel;
      ImageView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      ThemedButtonView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.layout_progressBar;
      FrameLayout layoutProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgressBar == null) {
        break missingId;
      }

      // This view is the root itself, so no lookup or null check is needed and id is left
      // unchanged; a root that is not a ConstraintLayout throws ClassCastException at this cast.
      ConstraintLayout linearLayout5 = (ConstraintLayout) rootView;

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new DialogWithProgressBinding((ConstraintLayout) rootView, btnCancel, btnOk,
          layoutProgressBar, linearLayout5, txtMessage, txtTitle);
    }
    // With layout_progressBar absent, the message ends in a name like ...:id/layout_progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
