/*
 * Gives typed access to the title, message and three buttons of the dialog_big layout, so dialog
 * code needs no lookups of its own. Both inflate methods end in bind, and bind can also take a
 * root inflated elsewhere. bind checks every required child before the constructor runs, so a
 * built instance never holds a null view, and it throws naming the first missing one.
 */
package com.jaldevan.balthazar.android.ui.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.core.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class DialogBigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThemedTextView btnCancel;

  @NonNull
  public final ThemedTextView btnDontask;

  @NonNull
  public final ThemedButtonView btnOk;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final ThemedTextView txtTitle;

  /**
   * Private, so every instance passes through bind and its presence checks.
   */
  private DialogBigBinding(@NonNull LinearLayout rootView, @NonNull ThemedTextView btnCancel,
      @NonNull ThemedTextView btnDontask, @NonNull ThemedButtonView btnOk,
      @NonNull TextView txtMessage, @NonNull ThemedTextView txtTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDontask = btnDontask;
    this.btnOk = btnOk;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false so the parent only supplies layout params, then adds the
   * view itself when asked; true with a null parent makes parent.addView throw.
   */
  @NonNull
  public static DialogBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBigBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its search, so breaking out leaves id on the missing view; lookups
    // run in field order and only the first missing one is reported.
    missingId: {
      id = R.id.btn_cancel;
      ThemedTextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_dontask;
      ThemedTextView btnDontask = ViewBindings.findChildViewById(rootView, id);
      if (btnDontask == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      ThemedButtonView btnOk = ViewBindings.findChildViewById(rootView, id);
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

      // A root that is not a LinearLayout throws ClassCastException here even when all children
      // were found.
      return new DialogBigBinding((LinearLayout) rootView, btnCancel, btnDontask, btnOk, txtMessage,
          txtTitle);
    }
    // Turns the numeric id into a readable name, for example one ending in :id/btn_ok when the OK
    // button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
