/*
 * Binds a list footer layout whose root is a single TextView; txtMessage and getRoot return the
 * same object. inflate creates the view and bind wraps it without any child lookup.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;

public final class ItemListFooterBinding implements ViewBinding {
  private final TextView rootView;

  public final TextView txtMessage;

  private ItemListFooterBinding(TextView rootView, TextView txtMessage) {
    this.rootView = rootView;
    this.txtMessage = txtMessage;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static ItemListFooterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemListFooterBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only for layout params, so the returned view is the footer itself;
    // addView attaches it when asked.
    View root = inflater.inflate(R.layout.item_list_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemListFooterBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the message view itself; a root of another type throws ClassCastException here.
    TextView txtMessage = (TextView) rootView;

    return new ItemListFooterBinding((TextView) rootView, txtMessage);
  }
}
