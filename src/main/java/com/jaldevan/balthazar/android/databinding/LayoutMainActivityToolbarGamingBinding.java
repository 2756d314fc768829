/*
 * Binds the gaming toolbar layout, a ConstraintLayout root with a user badge, a nested family-user
 * binding, level and streak groups with their icon and value texts, a gaming-room badge and a
 * Compose-hosted user icon. inflate creates the view and calls bind. bind looks up the nine
 * children in field order and wraps the included family-user view in its own binding. It then
 * exposes the root a second time as viewToolbarWithGaming. It throws naming the first child that
 * is missing, so no binding is built with a null field.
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
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class LayoutMainActivityToolbarGamingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView badgeIconUser;

  @NonNull
  public final IconFamilyUserToolbarBinding familyUser;

  @NonNull
  public final LinearLayout groupLevel;

  @NonNull
  public final LinearLayout groupStreak;

  @NonNull
  public final ImageView icGamingRoomBadge;

  @NonNull
  public final ImageView iconStreak;

  @NonNull
  public final ComposeView iconUser;

  @NonNull
  public final TextView txtLevelValue;

  @NonNull
  public final TextView txtStreakValue;

  @NonNull
  public final ConstraintLayout viewToolbarWithGaming;

  private LayoutMainActivityToolbarGamingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView badgeIconUser, @NonNull IconFamilyUserToolbarBinding familyUser,
      @NonNull LinearLayout groupLevel, @NonNull LinearLayout groupStreak,
      @NonNull ImageView icGamingRoomBadge, @NonNull ImageView iconStreak,
      @NonNull ComposeView iconUser, @NonNull TextView txtLevelValue,
      @NonNull TextView txtStreakValue, @NonNull ConstraintLayout viewToolbarWithGaming) {
    this.rootView = rootView;
    this.badgeIconUser = badgeIconUser;
    this.familyUser = familyUser;
    this.groupLevel = groupLevel;
    this.groupStreak = groupStreak;
    this.icGamingRoomBadge = icGamingRoomBadge;
    this.iconStreak = iconStreak;
    this.iconUser = iconUser;
    this.txtLevelValue = txtLevelValue;
    this.txtStreakValue = txtStreakValue;
    this.viewToolbarWithGaming = viewToolbarWithGaming;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainActivityToolbarGamingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainActivityToolbarGamingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; the manual addView below requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_main_activity_toolbar_gaming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMainActivityToolbarGamingBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.badge_icon_user;
      TextView badgeIconUser = ViewBindings.findChildViewById(rootView, id);
      if (badgeIconUser == null) {
        break missingId;
      }

      id = R.id.family_user;
      // Taken as a plain View because it is the root of an included layout bound through its own
      // binding class on the next line.
      View familyUser = ViewBindings.findChildViewById(rootView, id);
      if (familyUser == null) {
        break missingId;
      }
      // Binding the nested layout here, before group_level is looked up, means its checks run
      // ahead of every lookup after it.
      IconFamilyUserToolbarBinding binding_familyUser = IconFamilyUserToolbarBinding.bind(familyUser);

      id = R.id.group_level;
      LinearLayout groupLevel = ViewBindings.findChildViewById(rootView, id);
      if (groupLevel == null) {
        break missingId;
      }

      id = R.id.group_streak;
      LinearLayout groupStreak = ViewBindings.findChildViewById(rootView, id);
      if (groupStreak == null) {
        break missingId;
      }

      id = R.id.ic_gaming_room_badge;
      ImageView icGamingRoomBadge = ViewBindings.findChildViewById(rootView, id);
      if (icGamingRoomBadge == null) {
        break missingId;
      }

      id = R.id.icon_streak;
      ImageView iconStreak = ViewBindings.findChildViewById(rootView, id);
      if (iconStreak == null) {
        break missingId;
      }

      id = R.id.icon_user;
      // The user icon is a ComposeView, so its content is set through Compose rather than an image
      // resource.
      ComposeView iconUser = ViewBindings.findChildViewById(rootView, id);
      if (iconUser == null) {
        break missingId;
      }

      id = R.id.txt_level_value;
      TextView txtLevelValue = ViewBindings.findChildViewById(rootView, id);
      if (txtLevelValue == null) {
        break missingId;
      }

      id = R.id.txt_streak_value;
      TextView txtStreakValue = ViewBindings.findChildViewById(rootView, id);
      if (txtStreakValue == null) {
        break missingId;
      }

      // The root itself serves as this field; the cast comes after all nine lookups, so a root of
      // the wrong type surfaces as ClassCastException only once every child was found.
      ConstraintLayout viewToolbarWithGaming = (ConstraintLayout) rootView;

      // rootView and viewToolbarWithGaming are the same object, and getRoot returns it.
      return new LayoutMainActivityToolbarGamingBinding((ConstraintLayout) rootView, badgeIconUser,
          binding_familyUser, groupLevel, groupStreak, icGamingRoomBadge, iconStreak, iconUser,
          txtLevelValue, txtStreakValue, viewToolbarWithGaming);
    }
    // id holds the first child missing in lookup order, so if group_streak and txt_level_value are
    // both absent the message names group_streak.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
