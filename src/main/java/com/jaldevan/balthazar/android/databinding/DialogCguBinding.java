/*
 * Maps the dialog_cgu layout onto a ThemedButtonView and a BalthazarFormFieldCheckboxType under a
 * LinearLayout root. inflate builds the tree, bind checks that both children exist, and only then
 * is a binding constructed.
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
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldCheckboxType;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class DialogCguBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThemedButtonView btnValidate;

  @NonNull
  public final BalthazarFormFieldCheckboxType checkbox;

  /**
   * Private, so every instance comes from bind with both views already confirmed present.
   */
  private DialogCguBinding(@NonNull LinearLayout rootView,
      @NonNull ThemedButtonView btnValidate, @NonNull BalthazarFormFieldCheckboxType checkbox) {
    this.rootView = rootView;
    this.btnValidate = btnValidate;
    this.checkbox = checkbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCguBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCguBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps bind working on the
    // inflated root itself. If attachToParent is true and parent is null, the addView call throws.
    View root = inflater.inflate(R.layout.dialog_cgu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCguBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // btn_validate is checked first, then checkbox; whichever is missing first is the one left in
    // id when the block is exited.
    missingId: {
      id = R.id.btn_validate;
      ThemedButtonView btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.checkbox;
      BalthazarFormFieldCheckboxType checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new DialogCguBinding((LinearLayout) rootView, btnValidate, checkbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
