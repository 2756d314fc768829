/*
 * Maps the dialog_chapter_path_leave layout onto nine typed views under a ConstraintLayout root,
 * several of them app classes such as LoaderView, MediaImageView and the themed button and image
 * views. The inflate overloads build the tree and pass its root to bind. bind looks up the
 * children in a fixed order and constructs the binding only when all nine are present. Fields are
 * public and final, so callers read views straight off the binding once it is built.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedBorderButtonView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTintedImageView;

public final class DialogChapterPathLeaveBinding implements ViewBinding {
  /**
   * Root of the inflated tree; the container field is a separate ConstraintLayout looked up by id
   * within this root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ThemedBorderButtonView btnQuit;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MediaImageView icon;

  @NonNull
  public final ThemedTintedImageView iconBackground;

  @NonNull
  public final LoaderView progress;

  @NonNull
  public final RecyclerView recyclerViewAdaptiveRecommendations;

  @NonNull
  public final TextView txtAdaptiveIntro;

  @NonNull
  public final TextView txtDescription;

  /**
   * Private; the only caller is bind, which passes views already checked to be non-null.
   */
  private DialogChapterPathLeaveBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull ThemedBorderButtonView btnQuit,
      @NonNull ConstraintLayout container, @NonNull MediaImageView icon,
      @NonNull ThemedTintedImageView iconBackground, @NonNull LoaderView progress,
      @NonNull RecyclerView recyclerViewAdaptiveRecommendations,
      @NonNull TextView txtAdaptiveIntro, @NonNull TextView txtDescription) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnQuit = btnQuit;
    this.container = container;
    this.icon = icon;
    this.iconBackground = iconBackground;
    this.progress = progress;
    this.recyclerViewAdaptiveRecommendations = recyclerViewAdaptiveRecommendations;
    this.txtAdaptiveIntro = txtAdaptiveIntro;
    this.txtDescription = txtDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChapterPathLeaveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the root's layout attributes have no
    // parent to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChapterPathLeaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater; the explicit addView below does the
    // attaching. This way bind always receives the inflated layout root rather than the parent,
    // and a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_chapter_path_leave, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChapterPathLeaveBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Lookups follow field order, from btn_close through txt_description. For example, if
    // btn_close, btn_quit and container are found but icon is missing, id holds R.id.icon and the
    // last five views are never searched.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_quit;
      ThemedBorderButtonView btnQuit = ViewBindings.findChildViewById(rootView, id);
      if (btnQuit == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.icon;
      MediaImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_background;
      ThemedTintedImageView iconBackground = ViewBindings.findChildViewById(rootView, id);
      if (iconBackground == null) {
        break missingId;
      }

      id = R.id.progress;
      LoaderView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler_view_adaptive_recommendations;
      // The RecyclerView is only located here; the binding sets no adapter or layout manager on
      // it.
      RecyclerView recyclerViewAdaptiveRecommendations = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewAdaptiveRecommendations == null) {
        break missingId;
      }

      id = R.id.txt_adaptive_intro;
      TextView txtAdaptiveIntro = ViewBindings.findChildViewById(rootView, id);
      if (txtAdaptiveIntro == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the cast requires the layout root to be a
      // ConstraintLayout.
      return new DialogChapterPathLeaveBinding((ConstraintLayout) rootView, btnClose, btnQuit,
          container, icon, iconBackground, progress, recyclerViewAdaptiveRecommendations,
          txtAdaptiveIntro, txtDescription);
    }
    // Only the first missing view is reported, since the first break ends the lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
