/*
 * Gives typed access to the title, message, and OK and cancel buttons of the dialog_simple layout.
 * Either inflate method builds the tree and calls bind, which looks up each view by id. bind
 * builds the binding only when all four views exist; otherwise it throws with the first missing
 * id's name.
 */
package com.jaldevan.balthazar.android.ui.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.core.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class DialogSimpleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedTextView btnCancel;

  @NonNull
  public final ThemedTextView btnOk;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final ThemedTextView txtTitle;

  private DialogSimpleBinding(@NonNull ConstraintLayout rootView, @NonNull ThemedTextView btnCancel,
      @NonNull ThemedTextView btnOk, @NonNull TextView txtMessage,
      @NonNull ThemedTextView txtTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly; the view is added to parent afterward only when
   * attachToParent is true, and a null parent then throws.
   */
  @NonNull
  public static DialogSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSimpleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the current lookup so the code after the block can name the view that broke out;
    // the order here decides which missing view is reported first.
    missingId: {
      id = R.id.btn_cancel;
      ThemedTextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      ThemedTextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txt_title;
      ThemedTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast means a layout with a different root type fails here with
      // ClassCastException.
      return new DialogSimpleBinding((ConstraintLayout) rootView, btnCancel, btnOk, txtMessage,
          txtTitle);
    }
    // For a layout without txt_title the message would end in a name like ...:id/txt_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
