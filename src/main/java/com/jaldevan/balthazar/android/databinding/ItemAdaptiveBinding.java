/*
 * Inflates the item_adaptive layout, whose root is a CardView, and binds eleven of its child views
 * by id into public final fields. The one-argument inflate delegates to the three-argument one,
 * which delegates to bind. bind also works on a view tree inflated elsewhere, as long as its root
 * is a CardView holding all eleven ids. A returned object never has a null field.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.QuizScoreView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedBackgroundImageView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedBackgroundTextView;

/**
 * Holds no state beyond the view references, and none of them can change after construction.
 */
public final class ItemAdaptiveBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ThemedBackgroundImageView btnStatus;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView iconScoreLeft;

  @NonNull
  public final Space space;

  @NonNull
  public final ThemedBackgroundTextView txtChallengeTag;

  @NonNull
  public final TextView txtNotions;

  @NonNull
  public final ThemedBackgroundTextView txtPopular;

  @NonNull
  public final QuizScoreView txtScore;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtType;

  /**
   * Argument order matches the field list, and bind passes the views in exactly this order;
   * swapping two same-typed parameters such as txtStatus and txtTitle would compile yet bind the
   * wrong views.
   */
  private ItemAdaptiveBinding(@NonNull CardView rootView,
      @NonNull ThemedBackgroundImageView btnStatus, @NonNull ImageView icon,
      @NonNull ImageView iconScoreLeft, @NonNull Space space,
      @NonNull ThemedBackgroundTextView txtChallengeTag, @NonNull TextView txtNotions,
      @NonNull ThemedBackgroundTextView txtPopular, @NonNull QuizScoreView txtScore,
      @NonNull TextView txtStatus, @NonNull TextView txtTitle, @NonNull TextView txtType) {
    this.rootView = rootView;
    this.btnStatus = btnStatus;
    this.icon = icon;
    this.iconScoreLeft = iconScoreLeft;
    this.space = space;
    this.txtChallengeTag = txtChallengeTag;
    this.txtNotions = txtNotions;
    this.txtPopular = txtPopular;
    this.txtScore = txtScore;
    this.txtStatus = txtStatus;
    this.txtTitle = txtTitle;
    this.txtType = txtType;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdaptiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdaptiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching afterwards means bind always gets the inflated CardView itself,
    // never the parent.
    View root = inflater.inflate(R.layout.item_adaptive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdaptiveBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // The first null lookup stops the block with id holding that view's id: a missing txt_score
    // leaves id equal to R.id.txt_score, and txt_status and the ids after it are never looked up.
    missingId: {
      id = R.id.btn_status;
      // findChildViewById is generic, so this assignment casts the found view to
      // ThemedBackgroundImageView; a view of another class under this id throws ClassCastException
      // instead of breaking out.
      ThemedBackgroundImageView btnStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnStatus == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_score_left;
      ImageView iconScoreLeft = ViewBindings.findChildViewById(rootView, id);
      if (iconScoreLeft == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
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

      id = R.id.txt_score;
      QuizScoreView txtScore = ViewBindings.findChildViewById(rootView, id);
      if (txtScore == null) {
        break missingId;
      }

      id = R.id.txt_status;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txt_type;
      TextView txtType = ViewBindings.findChildViewById(rootView, id);
      if (txtType == null) {
        break missingId;
      }

      // The root must be a CardView or a subclass of it for this cast to succeed.
      return new ItemAdaptiveBinding((CardView) rootView, btnStatus, icon, iconScoreLeft, space,
          txtChallengeTag, txtNotions, txtPopular, txtScore, txtStatus, txtTitle, txtType);
    }
    // Only reached after a break, so id here always names the view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
