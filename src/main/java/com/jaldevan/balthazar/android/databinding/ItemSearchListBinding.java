/*
 * Holds the icon, subtitle and title views of one item_search_list row, together with its
 * LinearLayout root. A row comes from inflating the layout or from binding a view that is already
 * inflated. Either way, bind checks the three children in a fixed order and fails on the first
 * absent one, so a partly filled holder is never returned.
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

public final class ItemSearchListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView disciplineIcon;

  @NonNull
  public final TextView searchSubTitle;

  @NonNull
  public final TextView searchTitle;

  private ItemSearchListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView disciplineIcon, @NonNull TextView searchSubTitle,
      @NonNull TextView searchTitle) {
    this.rootView = rootView;
    this.disciplineIcon = disciplineIcon;
    this.searchSubTitle = searchSubTitle;
    this.searchTitle = searchTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_ attributes are not applied; whoever adds the root to a
    // container must supply suitable params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before it runs, so after a break the exception names exactly the
    // child that was not found, e.g. R.id.search_sub_title when only the icon resolved.
    missingId: {
      id = R.id.discipline_icon;
      ImageView disciplineIcon = ViewBindings.findChildViewById(rootView, id);
      if (disciplineIcon == null) {
        break missingId;
      }

      id = R.id.search_sub_title;
      TextView searchSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchSubTitle == null) {
        break missingId;
      }

      id = R.id.search_title;
      TextView searchTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException otherwise.
      return new ItemSearchListBinding((LinearLayout) rootView, disciplineIcon, searchSubTitle,
          searchTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
