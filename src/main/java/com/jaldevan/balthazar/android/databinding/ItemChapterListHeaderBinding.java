/*
 * Binds the item_chapter_list_header row layout, a ConstraintLayout with an arrow icon and two
 * texts, to typed fields. bind checks icon_arrow, txt_extra and txt_title in that order and throws
 * on the first absent one. Otherwise it returns a binding whose fields are all non-null.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ItemChapterListHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconArrow;

  @NonNull
  public final TextView txtExtra;

  @NonNull
  public final TextView txtTitle;

  private ItemChapterListHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconArrow, @NonNull TextView txtExtra, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.iconArrow = iconArrow;
    this.txtExtra = txtExtra;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChapterListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChapterListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the header itself and bind
    // receives it rather than the parent.
    View root = inflater.inflate(R.layout.item_chapter_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChapterListHeaderBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // Setting id before each lookup keeps the reported id in step with the failed lookup: if
      // txt_extra is missing, id is left at R.id.txt_extra when the break jumps out.
      id = R.id.icon_arrow;
      ImageView iconArrow = ViewBindings.findChildViewById(rootView, id);
      if (iconArrow == null) {
        break missingId;
      }

      id = R.id.txt_extra;
      TextView txtExtra = ViewBindings.findChildViewById(rootView, id);
      if (txtExtra == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new ItemChapterListHeaderBinding((ConstraintLayout) rootView, iconArrow, txtExtra,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
