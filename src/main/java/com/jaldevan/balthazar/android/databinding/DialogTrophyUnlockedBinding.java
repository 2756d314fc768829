/*
 * Binds the trophy-unlocked dialog layout to typed fields for its close and more buttons, trophy
 * icon, three text views, an inner container and a confetti overlay. inflate creates
 * dialog_trophy_unlocked and forwards the root to bind, which finds each of the eight required
 * children by id in a fixed order. The first id with no matching view ends the lookup and is
 * reported by resource name in a NullPointerException, so a returned instance holds all eight
 * references.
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
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;
import com.jaldevan.balthazar.android.ui.main.trophies.TrophyImageView;

import nl.dionsegijn.konfetti.xml.KonfettiView;

public final class DialogTrophyUnlockedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ThemedButtonView btnMore;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TrophyImageView icon;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtSubtitle;

  @NonNull
  public final ThemedTextView txtTitle;

  @NonNull
  public final KonfettiView viewConfettiForeground;

  private DialogTrophyUnlockedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull ThemedButtonView btnMore,
      @NonNull ConstraintLayout container, @NonNull TrophyImageView icon,
      @NonNull TextView txtDescription, @NonNull TextView txtSubtitle,
      @NonNull ThemedTextView txtTitle, @NonNull KonfettiView viewConfettiForeground) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnMore = btnMore;
    this.container = container;
    this.icon = icon;
    this.txtDescription = txtDescription;
    this.txtSubtitle = txtSubtitle;
    this.txtTitle = txtTitle;
    this.viewConfettiForeground = viewConfettiForeground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTrophyUnlockedBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTrophyUnlockedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while keeping attach false lets it generate layout params for the root
    // without adding it; the addView below attaches only when requested, and then the parent must
    // be non-null.
    View root = inflater.inflate(R.layout.dialog_trophy_unlocked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are checked in alphabetical order of their names, so when several views are missing only
   * the first one is reported; a layout lacking both icon and txt_subtitle fails with id/icon.
   */
  @NonNull
  public static DialogTrophyUnlockedBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_more;
      ThemedButtonView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.icon;
      TrophyImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_subtitle;
      TextView txtSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtitle == null) {
        break missingId;
      }

      id = R.id.txt_title;
      // Unlike the other two text views this one must be a ThemedTextView; a plain TextView with
      // this id passes the null check only after its cast, which throws ClassCastException
      // instead.
      ThemedTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.view_confetti_foreground;
      KonfettiView viewConfettiForeground = ViewBindings.findChildViewById(rootView, id);
      if (viewConfettiForeground == null) {
        break missingId;
      }

      // The root cast fixes the layout root as a ConstraintLayout; any other type throws
      // ClassCastException.
      return new DialogTrophyUnlockedBinding((ConstraintLayout) rootView, btnClose, btnMore,
          container, icon, txtDescription, txtSubtitle, txtTitle, viewConfettiForeground);
    }
    // Reached only through a break, with id still set to the view that was not found;
    // getResourceName gives its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
