/*
 * Binds a single-choice dialog row made of one TextView and nothing else, so text1 and the root
 * are the same view. Both inflate overloads end in bind, which casts the root rather than
 * searching for children.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;

public final class ItemDialogSingleChoiceBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private ItemDialogSingleChoiceBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogSingleChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogSingleChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. Asking to attach with a null parent fails at addView with
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_dialog_single_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogSingleChoiceBinding bind(@NonNull View rootView) {
    // The non-null annotation is not enforced at runtime, so this explicit check is what rejects a
    // null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a TextView.
    TextView text1 = (TextView) rootView;

    return new ItemDialogSingleChoiceBinding((TextView) rootView, text1);
  }
}
