/*
 * Binds a layout whose root is a single TextView, so the root and txtTitle are the same view
 * object. Callers inflate the layout through either inflate overload, or pass an existing view to
 * bind, and then reach the text through txtTitle or getRoot.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;

public final class ItemInterdisciplineBinding implements ViewBinding {
  private final TextView rootView;

  public final TextView txtTitle;

  private ItemInterdisciplineBinding(TextView rootView, TextView txtTitle) {
    this.rootView = rootView;
    this.txtTitle = txtTitle;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static ItemInterdisciplineBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemInterdisciplineBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed with attach false so the inflater can build layout params from it and
    // still return the inflated root, which bind needs; attaching, when asked, is done by addView,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_interdiscipline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemInterdisciplineBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup: the root itself is the title, and a root that is not a TextView
    // fails here with ClassCastException.
    TextView txtTitle = (TextView) rootView;

    return new ItemInterdisciplineBinding((TextView) rootView, txtTitle);
  }
}
