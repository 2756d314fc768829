/*
 * Binds the "for you" toolbar layout: a user badge text, a nested family-user binding, a title, a
 * user media icon and a user container under a ConstraintLayout root. The inflate overloads
 * inflate the layout and then call bind. bind resolves the children in field order and wraps the
 * family-user subview in its own binding. A missing child stops the sequence with a
 * NullPointerException naming it.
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

public final class LayoutMainActivityToolbarForyouBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView badgeIconUser;

  @NonNull
  public final IconFamilyUserToolbarBinding familyUser;

  @NonNull
  public final TextView foryouToolbarTitleTextview;

  @NonNull
  public final MediaImageView iconUser;

  @NonNull
  public final ConstraintLayout userView;

  private LayoutMainActivityToolbarForyouBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView badgeIconUser, @NonNull IconFamilyUserToolbarBinding familyUser,
      @NonNull TextView foryouToolbarTitleTextview, @NonNull MediaImageView iconUser,
      @NonNull ConstraintLayout userView) {
    this.rootView = rootView;
    this.badgeIconUser = badgeIconUser;
    this.familyUser = familyUser;
    this.foryouToolbarTitleTextview = foryouToolbarTitleTextview;
    this.iconUser = iconUser;
    this.userView = userView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainActivityToolbarForyouBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainActivityToolbarForyouBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent only supplies layout params; attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_main_activity_toolbar_foryou, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMainActivityToolbarForyouBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.badge_icon_user;
      TextView badgeIconUser = ViewBindings.findChildViewById(rootView, id);
      if (badgeIconUser == null) {
        break missingId;
      }

      id = R.id.family_user;
      // Looked up as a plain View because it is the root of an included layout that gets its own
      // binding below.
      View familyUser = ViewBindings.findChildViewById(rootView, id);
      if (familyUser == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so its own checks apply before this
      // binding checks foryou_toolbar_title_textview.
      IconFamilyUserToolbarBinding binding_familyUser = IconFamilyUserToolbarBinding.bind(familyUser);

      id = R.id.foryou_toolbar_title_textview;
      TextView foryouToolbarTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (foryouToolbarTitleTextview == null) {
        break missingId;
      }

      id = R.id.icon_user;
      MediaImageView iconUser = ViewBindings.findChildViewById(rootView, id);
      if (iconUser == null) {
        break missingId;
      }

      id = R.id.user_view;
      ConstraintLayout userView = ViewBindings.findChildViewById(rootView, id);
      if (userView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and runs only after every child was found.
      return new LayoutMainActivityToolbarForyouBinding((ConstraintLayout) rootView, badgeIconUser,
          binding_familyUser, foryouToolbarTitleTextview, iconUser, userView);
    }
    // Checks run in field order, so with both family_user and icon_user missing the message names
    // family_user.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
