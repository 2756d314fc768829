/*
 * Wraps a list item that holds one themed button inside a FrameLayout root. The inflate overloads
 * create the tree and forward it to bind, which finds the button by id. Callers set up its text
 * and click handling through the button field.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class ItemListButtonTertiaryColorBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ThemedButtonView button;

  private ItemListButtonTertiaryColorBinding(FrameLayout rootView, ThemedButtonView button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ItemListButtonTertiaryColorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemListButtonTertiaryColorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attach false makes the inflater return the item's own root instead of the parent; the parent
    // still supplies layout params, and addView attaches afterwards if asked.
    View root = inflater.inflate(R.layout.item_list_button_tertiary_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemListButtonTertiaryColorBinding bind(View rootView) {
    // Only one id is checked, so the exception raised after a break always names R.id.button.
    int id;
    missingId: {
      id = R.id.button;
      ThemedButtonView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ItemListButtonTertiaryColorBinding((FrameLayout) rootView, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
