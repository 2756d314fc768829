/*
 * Binds the include_challenge_result_with_trophy layout: a LinearLayout root with a
 * TrophyImageView, a ThemedBackgroundTextView for correct answers, and a short-title TextView. The
 * inflate overloads inflate the layout, optionally attach it, and then call bind. bind finds each
 * child by id in that order and builds the binding only when all three are present. Otherwise it
 * throws a NullPointerException whose message carries the resource name of the first missing id.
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
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedBackgroundTextView;
import com.jaldevan.balthazar.android.ui.main.trophies.TrophyImageView;

public final class IncludeChallengeResultWithTrophyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TrophyImageView icon;

  @NonNull
  public final ThemedBackgroundTextView txtCorrectAnswers;

  @NonNull
  public final TextView txtShortTitle;

  private IncludeChallengeResultWithTrophyBinding(@NonNull LinearLayout rootView,
      @NonNull TrophyImageView icon, @NonNull ThemedBackgroundTextView txtCorrectAnswers,
      @NonNull TextView txtShortTitle) {
    this.rootView = rootView;
    this.icon = icon;
    this.txtCorrectAnswers = txtCorrectAnswers;
    this.txtShortTitle = txtShortTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeChallengeResultWithTrophyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeChallengeResultWithTrophyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the layout root, not parent, because attachToRoot is false. The explicit
    // addView below then needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.include_challenge_result_with_trophy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeChallengeResultWithTrophyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The label marks the failure exit: any break skips the return and reaches the throw with id
    // set to the view that was not found. For example, if txt_correct_answers is missing, icon has
    // already been found and txt_short_title is never searched.
    missingId: {
      id = R.id.icon;
      // The lookup's generic result is cast to TrophyImageView on assignment, so a view with this
      // id of another type throws ClassCastException.
      TrophyImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_correct_answers;
      ThemedBackgroundTextView txtCorrectAnswers = ViewBindings.findChildViewById(rootView, id);
      if (txtCorrectAnswers == null) {
        break missingId;
      }

      id = R.id.txt_short_title;
      TextView txtShortTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtShortTitle == null) {
        break missingId;
      }

      // A non-LinearLayout root fails here with ClassCastException.
      return new IncludeChallengeResultWithTrophyBinding((LinearLayout) rootView, icon,
          txtCorrectAnswers, txtShortTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
