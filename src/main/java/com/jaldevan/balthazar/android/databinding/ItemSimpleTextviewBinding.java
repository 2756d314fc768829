/*
 * Wraps item_simple_textview, a layout that is just one TextView. The root doubles as txtMessage,
 * so bind needs no id lookup and fails only on a null or non-TextView view.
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

public final class ItemSimpleTextviewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final TextView txtMessage;

  private ItemSimpleTextviewBinding(@NonNull TextView rootView, @NonNull TextView txtMessage) {
    this.rootView = rootView;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimpleTextviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimpleTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False returns the TextView itself instead of the parent, which the cast in bind depends on.
    View root = inflater.inflate(R.layout.item_simple_textview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimpleTextviewBinding bind(@NonNull View rootView) {
    // Needed because a cast lets null through without failing.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // ClassCastException if the view is not a TextView.
    TextView txtMessage = (TextView) rootView;
    return new ItemSimpleTextviewBinding((TextView) rootView, txtMessage);
  }
}
