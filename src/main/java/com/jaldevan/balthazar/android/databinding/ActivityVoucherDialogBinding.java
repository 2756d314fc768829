/*
 * Gives typed access to a voucher dialog's close ImageView, validate button, text field and title,
 * rooted in a ConstraintLayout. bind looks up these four views in order and builds the binding
 * only when all of them exist; otherwise it fails with the first missing id. The inflate overloads
 * inflate the layout and pass the root straight to bind.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldTextType;
import com.jaldevan.balthazar.android.ui.core.views.CustomCircularProgressButton;

public final class ActivityVoucherDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final CustomCircularProgressButton btnValidate;

  @NonNull
  public final BalthazarFormFieldTextType fieldValue;

  @NonNull
  public final TextView txtTitle;

  /**
   * Called only from bind, after each view has been found, so no field is ever null.
   */
  private ActivityVoucherDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull CustomCircularProgressButton btnValidate,
      @NonNull BalthazarFormFieldTextType fieldValue, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnValidate = btnValidate;
    this.fieldValue = fieldValue;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoucherDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoucherDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used here only to derive layout parameters; attaching is left to the
    // check below, so the returned view is always the layout's root.
    View root = inflater.inflate(R.layout.activity_voucher_dialog, parent, false);
    // Passing true with a null parent fails at addView, so a parent is required in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoucherDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // If btn_close is missing, id is R.id.btn_close when control breaks here, and the remaining
    // three lookups are skipped.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_validate;
      CustomCircularProgressButton btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.field_value;
      BalthazarFormFieldTextType fieldValue = ViewBindings.findChildViewById(rootView, id);
      if (fieldValue == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ActivityVoucherDialogBinding((ConstraintLayout) rootView, btnClose, btnValidate,
          fieldValue, txtTitle);
    }
    // The message carries the id's full resource name, not its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
