/*
 * Gives typed access to the views of the dialog_rgpd layout, whose root is a ScrollView holding a
 * title, three message texts, two dividers, an ImageView field named btnCancel and an OK button.
 * inflate hands its new tree to bind, which resolves every child by id and throws, naming the id,
 * as soon as one is absent. Only a fully resolved set reaches the private constructor.
 */
package com.jaldevan.balthazar.android.ui.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.core.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class DialogRgpdBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final ThemedButtonView btnOk;

  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtMessage1;

  @NonNull
  public final TextView txtMessage3;

  @NonNull
  public final TextView txtTitle;

  /**
   * Private so every instance comes from bind and carries only non-null views that bind has found.
   */
  private DialogRgpdBinding(@NonNull ScrollView rootView, @NonNull ImageView btnCancel,
      @NonNull ThemedButtonView btnOk, @NonNull View divider, @NonNull View divider2,
      @NonNull TextView txtMessage, @NonNull TextView txtMessage1, @NonNull TextView txtMessage3,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.divider = divider;
    this.divider2 = divider2;
    this.txtMessage = txtMessage;
    this.txtMessage1 = txtMessage1;
    this.txtMessage3 = txtMessage3;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRgpdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, if given, only shapes the root's layout params during inflation; it receives the view
   * only when attachToParent is true, which then requires parent to be non-null.
   */
  @NonNull
  public static DialogRgpdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_rgpd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRgpdBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup first records its id, so leaving the block leaves id on the view that was
    // missing; with several missing, only the first in this order is reported.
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

      // Both dividers are bound as plain View, so any view class under these ids passes; only
      // their presence is checked.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txt_message1;
      TextView txtMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage1 == null) {
        break missingId;
      }

      id = R.id.txt_message3;
      TextView txtMessage3 = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage3 == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // All eight children exist here; the cast still throws ClassCastException if the root is not
      // a ScrollView.
      return new DialogRgpdBinding((ScrollView) rootView, btnCancel, btnOk, divider, divider2,
          txtMessage, txtMessage1, txtMessage3, txtTitle);
    }
    // The message carries the resource name, for example one ending in :id/divider2 when the
    // second divider is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
