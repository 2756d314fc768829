/*
 * Wraps the main-screen toolbar title layout and exposes its views as typed fields. inflate builds
 * the view tree from the layout resource and hands the root to bind. bind looks up each required
 * child by ID, wraps the family_user child in its own nested binding, and constructs the instance
 * only when every lookup succeeds. A missing child makes bind throw a NullPointerException naming
 * the first absent ID.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;

public final class LayoutMainActivityToolbarTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView badgeIconUser;

  /**
   * Holds a nested binding rather than the raw view, so that child's own subviews are reached
   * through it.
   */
  @NonNull
  public final IconFamilyUserToolbarBinding familyUser;

  @NonNull
  public final MediaImageView iconUser;

  @NonNull
  public final Toolbar mainscreenToolbar;

  @NonNull
  public final TextView mainscreenToolbarTitleTextview;

  private LayoutMainActivityToolbarTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView badgeIconUser, @NonNull IconFamilyUserToolbarBinding familyUser,
      @NonNull MediaImageView iconUser, @NonNull Toolbar mainscreenToolbar,
      @NonNull TextView mainscreenToolbarTitleTextview) {
    this.rootView = rootView;
    this.badgeIconUser = badgeIconUser;
    this.familyUser = familyUser;
    this.iconUser = iconUser;
    this.mainscreenToolbar = mainscreenToolbar;
    this.mainscreenToolbarTitleTextview = mainscreenToolbarTitleTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainActivityToolbarTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainActivityToolbarTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent forced to false lets the inflater apply the parent's
    // layout params to the root without adding it; the add happens below only when requested.
    View root = inflater.inflate(R.layout.layout_main_activity_toolbar_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMainActivityToolbarTitleBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so a break out of this labeled block leaves
    // id set to the view that was not found.
    missingId: {
      id = R.id.badge_icon_user;
      TextView badgeIconUser = ViewBindings.findChildViewById(rootView, id);
      if (badgeIconUser == null) {
        break missingId;
      }

      id = R.id.family_user;
      View familyUser = ViewBindings.findChildViewById(rootView, id);
      if (familyUser == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before icon_user and the toolbar
      // are searched.
      IconFamilyUserToolbarBinding binding_familyUser = IconFamilyUserToolbarBinding.bind(familyUser);

      id = R.id.icon_user;
      MediaImageView iconUser = ViewBindings.findChildViewById(rootView, id);
      if (iconUser == null) {
        break missingId;
      }

      id = R.id.mainscreen_toolbar;
      Toolbar mainscreenToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainscreenToolbar == null) {
        break missingId;
      }

      id = R.id.mainscreen_toolbar_title_textview;
      TextView mainscreenToolbarTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (mainscreenToolbarTitleTextview == null) {
        break missingId;
      }

      return new LayoutMainActivityToolbarTitleBinding((ConstraintLayout) rootView, badgeIconUser,
          binding_familyUser, iconUser, mainscreenToolbar, mainscreenToolbarTitleTextview);
    }
    // Example: if icon_user is missing, id holds R.id.icon_user, and getResourceName yields a name
    // ending in id/icon_user for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
