/*
 * Gives typed access to the views of the view_bottom_bar_item layout: a ConstraintLayout root with
 * a badge text, a MediaImageView icon and a title text. The inflate methods build the tree and
 * pass its root to bind. bind requires all three children, checked in a fixed order, and throws if
 * any is missing, so the returned object always holds all three.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;

public final class ViewBottomBarItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView viewBottomBarBadge;

  @NonNull
  public final MediaImageView viewBottomBarItemIcon;

  @NonNull
  public final TextView viewBottomBarItemTitle;

  private ViewBottomBarItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView viewBottomBarBadge, @NonNull MediaImageView viewBottomBarItemIcon,
      @NonNull TextView viewBottomBarItemTitle) {
    this.rootView = rootView;
    this.viewBottomBarBadge = viewBottomBarBadge;
    this.viewBottomBarItemIcon = viewBottomBarItemIcon;
    this.viewBottomBarItemTitle = viewBottomBarItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBottomBarItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached item without a parent. The caller adds getRoot() to a container, and the
    // root gets no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBottomBarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent only affects layout params, because attaching happens separately below.
    // If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.view_bottom_bar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBottomBarItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // The badge is checked first. Any layout used with this binding must contain it as well as
      // the icon and the title.
      id = R.id.view_bottom_bar_badge;
      TextView viewBottomBarBadge = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomBarBadge == null) {
        break missingId;
      }

      id = R.id.view_bottom_bar_item_icon;
      MediaImageView viewBottomBarItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomBarItemIcon == null) {
        break missingId;
      }

      id = R.id.view_bottom_bar_item_title;
      TextView viewBottomBarItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomBarItemTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. A different root type throws ClassCastException here,
      // after all lookups have passed.
      return new ViewBottomBarItemBinding((ConstraintLayout) rootView, viewBottomBarBadge,
          viewBottomBarItemIcon, viewBottomBarItemTitle);
    }
    // For example, a layout missing only the title reports view_bottom_bar_item_title, since id
    // was last set for that lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
