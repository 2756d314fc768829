/*
 * Binds the email-confirmation dialog layout to typed fields. inflate builds the view tree from
 * the layout resource and hands its root to bind. bind looks up each required child by id, then
 * either returns an instance holding them all or throws naming the first id it could not find.
 * Three children are included sub-layouts, each wrapped in its own
 * ItemDialogConfirmContactFieldBinding, so their inner views are reached through those nested
 * bindings. Every field is final and set once in the constructor; the instance holds references
 * and nothing else.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedBorderButtonView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTintedImageView;

public final class DialogConfirmEmailBinding implements ViewBinding {
  /**
   * Root of the inflated layout, typed as ScrollView; bind casts the view it receives to this
   * type, so a layout with another root type fails there.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ThemedTintedImageView btnEditName;

  @NonNull
  public final ThemedBorderButtonView btnValidate;

  @NonNull
  public final View divider0;

  @NonNull
  public final View divider1;

  @NonNull
  public final TextView txtChangeEmail;

  /**
   * A nested binding rather than a plain view; txtLastName and txtName use the same type, so all
   * three expose the same set of inner views.
   */
  @NonNull
  public final ItemDialogConfirmContactFieldBinding txtEmail;

  @NonNull
  public final ItemDialogConfirmContactFieldBinding txtLastName;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtMessageBottom;

  @NonNull
  public final ItemDialogConfirmContactFieldBinding txtName;

  private DialogConfirmEmailBinding(@NonNull ScrollView rootView,
      @NonNull ThemedTintedImageView btnEditName, @NonNull ThemedBorderButtonView btnValidate,
      @NonNull View divider0, @NonNull View divider1, @NonNull TextView txtChangeEmail,
      @NonNull ItemDialogConfirmContactFieldBinding txtEmail,
      @NonNull ItemDialogConfirmContactFieldBinding txtLastName, @NonNull TextView txtMessage,
      @NonNull TextView txtMessageBottom, @NonNull ItemDialogConfirmContactFieldBinding txtName) {
    this.rootView = rootView;
    this.btnEditName = btnEditName;
    this.btnValidate = btnValidate;
    this.divider0 = divider0;
    this.divider1 = divider1;
    this.txtChangeEmail = txtChangeEmail;
    this.txtEmail = txtEmail;
    this.txtLastName = txtLastName;
    this.txtMessage = txtMessage;
    this.txtMessageBottom = txtMessageBottom;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater returns the layout's own root; with true it would return
    // parent, and bind would search and cast the wrong view. When attachToParent is true, parent
    // must be non-null because it is added by hand below.
    View root = inflater.inflate(R.layout.dialog_confirm_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmEmailBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id of the view that was missing,
    // which the message below reports.
    int id;
    // Lookups run in a fixed order and the first null breaks out of this block, so if several
    // views are missing only the earliest one in this sequence is reported.
    missingId: {
      id = R.id.btn_edit_name;
      ThemedTintedImageView btnEditName = ViewBindings.findChildViewById(rootView, id);
      if (btnEditName == null) {
        break missingId;
      }

      id = R.id.btn_validate;
      ThemedBorderButtonView btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.divider0;
      View divider0 = ViewBindings.findChildViewById(rootView, id);
      if (divider0 == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.txt_change_email;
      TextView txtChangeEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtChangeEmail == null) {
        break missingId;
      }

      id = R.id.txt_email;
      View txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }
      // The included view is wrapped right after its null check; any failure in the nested bind
      // propagates from here before the later ids are checked.
      ItemDialogConfirmContactFieldBinding binding_txtEmail = ItemDialogConfirmContactFieldBinding.bind(txtEmail);

      id = R.id.txt_last_name;
      View txtLastName = ViewBindings.findChildViewById(rootView, id);
      if (txtLastName == null) {
        break missingId;
      }
      ItemDialogConfirmContactFieldBinding binding_txtLastName = ItemDialogConfirmContactFieldBinding.bind(txtLastName);

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txt_message_bottom;
      TextView txtMessageBottom = ViewBindings.findChildViewById(rootView, id);
      if (txtMessageBottom == null) {
        break missingId;
      }

      id = R.id.txt_name;
      View txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }
      ItemDialogConfirmContactFieldBinding binding_txtName = ItemDialogConfirmContactFieldBinding.bind(txtName);

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the view
      // passed to bind is not a ScrollView.
      return new DialogConfirmEmailBinding((ScrollView) rootView, btnEditName, btnValidate,
          divider0, divider1, txtChangeEmail, binding_txtEmail, binding_txtLastName, txtMessage,
          txtMessageBottom, binding_txtName);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, for
    // example ending in id/txt_email when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
