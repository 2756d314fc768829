/*
 * Holds typed references to the views of the dialog_confirm_lead layout, whose root is a
 * ScrollView, so callers reach them without repeated lookups. Both inflate overloads build the
 * view tree and pass it to bind. bind finds all ten child views by id in a fixed order and either
 * returns a fully populated instance or throws. Every public field is final and is set once in the
 * private constructor, so an instance never holds a null view.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class DialogConfirmLeadBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnEdit;

  @NonNull
  public final ThemedButtonView btnValidate;

  @NonNull
  public final ConstraintLayout cardContainer;

  @NonNull
  public final LinearLayout groupInfo;

  @NonNull
  public final MediaImageView iconUser;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtMissingPhoneError;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userSurname;

  /**
   * Private, so an instance exists only after bind has found every view; the arguments come in the
   * same order bind looks them up.
   */
  private DialogConfirmLeadBinding(@NonNull ScrollView rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnEdit, @NonNull ThemedButtonView btnValidate,
      @NonNull ConstraintLayout cardContainer, @NonNull LinearLayout groupInfo,
      @NonNull MediaImageView iconUser, @NonNull TextView txtMessage,
      @NonNull TextView txtMissingPhoneError, @NonNull TextView userName,
      @NonNull TextView userSurname) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnEdit = btnEdit;
    this.btnValidate = btnValidate;
    this.cardContainer = cardContainer;
    this.groupInfo = groupInfo;
    this.iconUser = iconUser;
    this.txtMessage = txtMessage;
    this.txtMissingPhoneError = txtMissingPhoneError;
    this.userName = userName;
    this.userSurname = userSurname;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not turned into layout params and nothing is
   * attached, which suits content that is not placed into a known container.
   */
  @NonNull
  public static DialogConfirmLeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmLeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching is asked for, so the returned view is
    // the layout's own top view rather than the parent; a non-null parent still supplies its
    // layout params.
    View root = inflater.inflate(R.layout.dialog_confirm_lead, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmLeadBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    // Each lookup stores its id first, so when a lookup returns null the break leaves id naming
    // exactly that view, and this order decides which one is reported if several are missing.
    // Example: with btn_close present and btn_edit absent, id holds R.id.btn_edit at the break.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      TextView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_validate;
      ThemedButtonView btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.card_container;
      ConstraintLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.group_info;
      LinearLayout groupInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupInfo == null) {
        break missingId;
      }

      id = R.id.icon_user;
      MediaImageView iconUser = ViewBindings.findChildViewById(rootView, id);
      if (iconUser == null) {
        break missingId;
      }

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txt_missing_phone_error;
      TextView txtMissingPhoneError = ViewBindings.findChildViewById(rootView, id);
      if (txtMissingPhoneError == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_surname;
      TextView userSurname = ViewBindings.findChildViewById(rootView, id);
      if (userSurname == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast requires the root to be a ScrollView
      // and throws ClassCastException otherwise.
      return new DialogConfirmLeadBinding((ScrollView) rootView, btnClose, btnEdit, btnValidate,
          cardContainer, groupInfo, iconUser, txtMessage, txtMissingPhoneError, userName,
          userSurname);
    }
    // Maps the integer id to its resource name, so the message reads like "Missing required view
    // with ID: <package>:id/btn_edit".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
