/*
 * Binds the views of the item_superdiscipline layout into typed fields. inflate builds the view
 * tree and hands it to bind. bind finds the icon and title children by id and wraps them, together
 * with the root, in a new instance. The root is expected to be a LinearLayout, and an instance
 * only keeps references to views that the caller displays.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ItemSuperdisciplineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemCourseDisciplineIconImageview;

  /**
   * Same object as rootView: bind fills this field by casting the root, not by a lookup.
   */
  @NonNull
  public final LinearLayout itemCourseDisciplineLayout;

  @NonNull
  public final TextView itemCourseDisciplineTitleTextview;

  private ItemSuperdisciplineBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemCourseDisciplineIconImageview,
      @NonNull LinearLayout itemCourseDisciplineLayout,
      @NonNull TextView itemCourseDisciplineTitleTextview) {
    this.rootView = rootView;
    this.itemCourseDisciplineIconImageview = itemCourseDisciplineIconImageview;
    this.itemCourseDisciplineLayout = itemCourseDisciplineLayout;
    this.itemCourseDisciplineTitleTextview = itemCourseDisciplineTitleTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSuperdisciplineBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSuperdisciplineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so it only uses parent for layout parameters. Attaching is
    // done by addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_superdiscipline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSuperdisciplineBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.item_course_discipline_icon_imageview;
      ImageView itemCourseDisciplineIconImageview = ViewBindings.findChildViewById(rootView, id);
      if (itemCourseDisciplineIconImageview == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root itself is taken by cast. A
      // root that is not a LinearLayout throws ClassCastException here, and no id is recorded for
      // that case.
      LinearLayout itemCourseDisciplineLayout = (LinearLayout) rootView;

      id = R.id.item_course_discipline_title_textview;
      TextView itemCourseDisciplineTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemCourseDisciplineTitleTextview == null) {
        break missingId;
      }

      return new ItemSuperdisciplineBinding((LinearLayout) rootView,
          itemCourseDisciplineIconImageview, itemCourseDisciplineLayout,
          itemCourseDisciplineTitleTextview);
    }
    // Reached only through a break, with id holding the lookup that failed. For example, a missing
    // title gives the name of item_course_discipline_title_textview in package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
