/*
 * Binds a ConstraintLayout root with a start button, a member progression view, an icon and a
 * title. inflate builds the layout and passes it to bind, which looks up the four children by ID
 * in that order. Only if all are found does it build the binding; otherwise it throws with the
 * resource name of the first absent one.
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
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedBorderButtonView;
import com.jaldevan.balthazar.android.ui.main.challenge.views.ChallengeMemberProgressionView;

public final class ItemChallengeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedBorderButtonView btnStart;

  @NonNull
  public final ChallengeMemberProgressionView groupProgression;

  @NonNull
  public final MediaImageView icon;

  @NonNull
  public final TextView txtTitle;

  private ItemChallengeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedBorderButtonView btnStart,
      @NonNull ChallengeMemberProgressionView groupProgression, @NonNull MediaImageView icon,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.groupProgression = groupProgression;
    this.icon = icon;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChallengeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChallengeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root the parent's layout params.
    // The addView below attaches it on request and then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_challenge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChallengeBinding bind(@NonNull View rootView) {
    int id;
    // Updating id before each lookup lets the break path report the exact failure. Say btn_start
    // and group_progression exist but icon does not: txt_title is then never searched, and icon is
    // named.
    missingId: {
      id = R.id.btn_start;
      ThemedBorderButtonView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.group_progression;
      ChallengeMemberProgressionView groupProgression = ViewBindings.findChildViewById(rootView, id);
      if (groupProgression == null) {
        break missingId;
      }

      id = R.id.icon;
      MediaImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new ItemChallengeBinding((ConstraintLayout) rootView, btnStart, groupProgression, icon,
          txtTitle);
    }
    // getResourceName converts the integer ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
