/*
 * Binds the item_course_discipline_missing_content layout, a LinearLayout root with an update
 * button and a title text view. bind looks the two children up by id and fails on the first
 * missing one. The root is exposed both by getRoot and by the itemCourseDisciplineLayout field,
 * which refer to one object.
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
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class ItemCourseDisciplineMissingContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThemedButtonView btnUpdate;

  @NonNull
  public final LinearLayout itemCourseDisciplineLayout;

  @NonNull
  public final TextView itemCourseDisciplineTitleTextview;

  private ItemCourseDisciplineMissingContentBinding(@NonNull LinearLayout rootView,
      @NonNull ThemedButtonView btnUpdate, @NonNull LinearLayout itemCourseDisciplineLayout,
      @NonNull TextView itemCourseDisciplineTitleTextview) {
    this.rootView = rootView;
    this.btnUpdate = btnUpdate;
    this.itemCourseDisciplineLayout = itemCourseDisciplineLayout;
    this.itemCourseDisciplineTitleTextview = itemCourseDisciplineTitleTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCourseDisciplineMissingContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent, so the root receives no parent-specific layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCourseDisciplineMissingContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the inflated LinearLayout rather than the parent.
    View root = inflater.inflate(R.layout.item_course_discipline_missing_content, parent, false);
    if (attachToParent) {
      // Fails with NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCourseDisciplineMissingContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_update;
      // The assignment casts to ThemedButtonView, so a different view class under btn_update
      // throws ClassCastException.
      ThemedButtonView btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      // Placed after the button lookup, so a missing btn_update is reported before a wrong root
      // type is detected.
      LinearLayout itemCourseDisciplineLayout = (LinearLayout) rootView;

      id = R.id.item_course_discipline_title_textview;
      TextView itemCourseDisciplineTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemCourseDisciplineTitleTextview == null) {
        break missingId;
      }

      return new ItemCourseDisciplineMissingContentBinding((LinearLayout) rootView, btnUpdate,
          itemCourseDisciplineLayout, itemCourseDisciplineTitleTextview);
    }
    // For example, with btn_update present and the title missing, id is
    // R.id.item_course_discipline_title_textview and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
