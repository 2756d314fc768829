/*
 * Inflates the item_chapter_content_adaptive_recommendation layout and binds seven child views
 * under its ConstraintLayout root to public final fields. Calls flow from inflate to bind to the
 * private constructor. bind accepts only a tree in which each of the seven ids resolves to a view
 * of the declared type; otherwise it throws.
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
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedBackgroundTextView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTintedImageView;

/**
 * Each public field is final, so callers can read the views but cannot swap them.
 */
public final class ItemChapterContentAdaptiveRecommendationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ThemedTintedImageView iconLocked;

  @NonNull
  public final ThemedBackgroundTextView txtChallengeTag;

  @NonNull
  public final TextView txtNotions;

  @NonNull
  public final ThemedBackgroundTextView txtPopular;

  @NonNull
  public final TextView txtTitle;

  private ItemChapterContentAdaptiveRecommendationBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull ImageView icon,
      @NonNull ThemedTintedImageView iconLocked,
      @NonNull ThemedBackgroundTextView txtChallengeTag, @NonNull TextView txtNotions,
      @NonNull ThemedBackgroundTextView txtPopular, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.icon = icon;
    this.iconLocked = iconLocked;
    this.txtChallengeTag = txtChallengeTag;
    this.txtNotions = txtNotions;
    this.txtPopular = txtPopular;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with a null parent and no attach, so the root has no parent and no
   * LayoutParams derived from one.
   */
  @NonNull
  public static ItemChapterContentAdaptiveRecommendationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChapterContentAdaptiveRecommendationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the inflated root itself, which bind then
    // casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.item_chapter_content_adaptive_recommendation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChapterContentAdaptiveRecommendationBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Lookups follow field order; if icon_locked and txt_popular are both absent, the block exits
    // at icon_locked, and txt_popular is never looked up.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_locked;
      // The assignment casts the found view to ThemedTintedImageView; a plain ImageView under
      // icon_locked throws ClassCastException here instead of producing the missing-view message.
      ThemedTintedImageView iconLocked = ViewBindings.findChildViewById(rootView, id);
      if (iconLocked == null) {
        break missingId;
      }

      id = R.id.txt_challenge_tag;
      ThemedBackgroundTextView txtChallengeTag = ViewBindings.findChildViewById(rootView, id);
      if (txtChallengeTag == null) {
        break missingId;
      }

      id = R.id.txt_notions;
      TextView txtNotions = ViewBindings.findChildViewById(rootView, id);
      if (txtNotions == null) {
        break missingId;
      }

      id = R.id.txt_popular;
      ThemedBackgroundTextView txtPopular = ViewBindings.findChildViewById(rootView, id);
      if (txtPopular == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Every lookup has returned non-null by the time this line runs.
      return new ItemChapterContentAdaptiveRecommendationBinding((ConstraintLayout) rootView,
          divider, icon, iconLocked, txtChallengeTag, txtNotions, txtPopular, txtTitle);
    }
    // id holds whichever lookup broke out, and getResourceName turns it into package:type/entry
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
