/*
 * Binds a LinearLayout that holds five background image views and gives each one as its own field.
 * inflate creates the layout and then calls bind. bind looks up the five images in numeric order
 * and builds the binding only when all five exist; otherwise it throws, and no partial binding is
 * produced.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class LayoutAdventuresBackgroundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgBackground1;

  @NonNull
  public final ImageView imgBackground2;

  @NonNull
  public final ImageView imgBackground3;

  @NonNull
  public final ImageView imgBackground4;

  @NonNull
  public final ImageView imgBackground5;

  private LayoutAdventuresBackgroundBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgBackground1, @NonNull ImageView imgBackground2,
      @NonNull ImageView imgBackground3, @NonNull ImageView imgBackground4,
      @NonNull ImageView imgBackground5) {
    this.rootView = rootView;
    this.imgBackground1 = imgBackground1;
    this.imgBackground2 = imgBackground2;
    this.imgBackground3 = imgBackground3;
    this.imgBackground4 = imgBackground4;
    this.imgBackground5 = imgBackground5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAdventuresBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAdventuresBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater only borrows the parent's layout params; attachment
    // then depends on attachToParent, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_adventures_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAdventuresBackgroundBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.img_background_1;
      ImageView imgBackground1 = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground1 == null) {
        break missingId;
      }

      id = R.id.img_background_2;
      ImageView imgBackground2 = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground2 == null) {
        break missingId;
      }

      id = R.id.img_background_3;
      ImageView imgBackground3 = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground3 == null) {
        break missingId;
      }

      id = R.id.img_background_4;
      ImageView imgBackground4 = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground4 == null) {
        break missingId;
      }

      id = R.id.img_background_5;
      ImageView imgBackground5 = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground5 == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another root type throws ClassCastException even after
      // all five images were found.
      return new LayoutAdventuresBackgroundBinding((LinearLayout) rootView, imgBackground1,
          imgBackground2, imgBackground3, imgBackground4, imgBackground5);
    }
    // id holds the first absent image in lookup order, so if images 3 and 5 are missing the
    // message names img_background_3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
