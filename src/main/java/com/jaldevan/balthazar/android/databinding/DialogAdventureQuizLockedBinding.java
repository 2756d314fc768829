/*
 * Maps the dialog_adventure_quiz_locked layout onto three typed views under a LinearLayout root:
 * two ThemedTextView fields and one TextView. Both inflate overloads end in bind, which must find
 * every child before it calls the private constructor.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class DialogAdventureQuizLockedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThemedTextView btnCancel;

  @NonNull
  public final ThemedTextView btnOk;

  @NonNull
  public final TextView txtMessage;

  private DialogAdventureQuizLockedBinding(@NonNull LinearLayout rootView,
      @NonNull ThemedTextView btnCancel, @NonNull ThemedTextView btnOk,
      @NonNull TextView txtMessage) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdventureQuizLockedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdventureQuizLockedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; the parent only supplies layout parameters. The
    // explicit addView below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_adventure_quiz_locked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdventureQuizLockedBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A failed lookup breaks out of this block with id still set to that child's id. For example,
    // if btn_cancel is found but btn_ok is not, the exception names btn_ok and txt_message is
    // never searched.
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

      // The cast needs the layout root to be a LinearLayout, matching the type getRoot returns.
      return new DialogAdventureQuizLockedBinding((LinearLayout) rootView, btnCancel, btnOk,
          txtMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
