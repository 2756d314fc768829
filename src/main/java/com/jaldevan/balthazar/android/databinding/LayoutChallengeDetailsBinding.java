/*
 * Binds the challenge details layout: a close button, an inner container, a member-progression
 * view, an icon and title and description texts under a ConstraintLayout root. The inflate
 * overloads inflate the layout and then call bind, which looks up each child by id in field order.
 * It builds the binding only when all six children exist, and otherwise throws with the name of
 * the first one missing.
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
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedBackgroundTextView;
import com.jaldevan.balthazar.android.ui.main.challenge.views.ChallengeMemberProgressionView;

public final class LayoutChallengeDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedBackgroundTextView btnClose;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ChallengeMemberProgressionView groupProgression;

  @NonNull
  public final MediaImageView icon;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTitle;

  private LayoutChallengeDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedBackgroundTextView btnClose, @NonNull ConstraintLayout container,
      @NonNull ChallengeMemberProgressionView groupProgression, @NonNull MediaImageView icon,
      @NonNull TextView txtDescription, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.container = container;
    this.groupProgression = groupProgression;
    this.icon = icon;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChallengeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChallengeDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; attaching is done separately below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_challenge_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChallengeDetailsBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_close;
      ThemedBackgroundTextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // container is a child found by its own id, separate from the root, even though both are
      // ConstraintLayouts.
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.group_progression;
      // The custom progression view must exist under the root with this id and type, or the lookup
      // yields null and bind reports group_progression.
      ChallengeMemberProgressionView groupProgression = ViewBindings.findChildViewById(rootView, id);
      if (groupProgression == null) {
        break missingId;
      }

      id = R.id.icon;
      MediaImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-view error.
      return new LayoutChallengeDetailsBinding((ConstraintLayout) rootView, btnClose, container,
          groupProgression, icon, txtDescription, txtTitle);
    }
    // The checks run from btn_close to txt_title, so if container and txt_title are both missing
    // the message names container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
