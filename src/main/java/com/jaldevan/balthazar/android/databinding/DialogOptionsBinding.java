/*
 * Binds an options dialog: a cancel text view, a LinearLayout of choices and an included header
 * layout. inflate builds the tree and passes the root to bind. bind resolves these in order, wraps
 * the header view in ItemDialogHeaderBinding, and returns the result or throws naming the first
 * missing id.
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

public final class DialogOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThemedTextView btnCancel;

  /**
   * Exposed as a plain LinearLayout; nothing in this class adds children to it.
   */
  @NonNull
  public final LinearLayout groupChoices;

  /**
   * A nested binding wrapping the view found at R.id.txt_title, not a view itself.
   */
  @NonNull
  public final ItemDialogHeaderBinding txtTitle;

  private DialogOptionsBinding(@NonNull LinearLayout rootView, @NonNull ThemedTextView btnCancel,
      @NonNull LinearLayout groupChoices, @NonNull ItemDialogHeaderBinding txtTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.groupChoices = groupChoices;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root that bind expects; a true attachToParent
    // needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.dialog_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOptionsBinding bind(@NonNull View rootView) {
    int id;
    // Order is btn_cancel, group_choices, txt_title; the first null breaks out with id still
    // naming that view.
    missingId: {
      id = R.id.btn_cancel;
      ThemedTextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.group_choices;
      LinearLayout groupChoices = ViewBindings.findChildViewById(rootView, id);
      if (groupChoices == null) {
        break missingId;
      }

      id = R.id.txt_title;
      View txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }
      // Wrapped only after the null check above, so the nested bind always receives a real view; a
      // failure inside it propagates from this call.
      ItemDialogHeaderBinding binding_txtTitle = ItemDialogHeaderBinding.bind(txtTitle);

      return new DialogOptionsBinding((LinearLayout) rootView, btnCancel, groupChoices,
          binding_txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
