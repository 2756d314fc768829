/*
 * Binds the fragment_adventures layout, whose ConstraintLayout root holds nine required views: six
 * ImageViews (btn_close, btn_progression, btn_story, icon_sound, pointer, progress_overlay), two
 * FrameLayouts (container, group_circles) and a ScrollView. inflate creates the layout detached,
 * optionally adds it to the parent and then calls bind, which resolves the nine children in
 * declaration order. If all are found, bind returns a binding with typed access to them. Otherwise
 * the first missing child stops the lookups and is reported by resource name in a
 * NullPointerException.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class FragmentAdventuresBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnProgression;

  @NonNull
  public final ImageView btnStory;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout groupCircles;

  @NonNull
  public final ImageView iconSound;

  @NonNull
  public final ImageView pointer;

  @NonNull
  public final ImageView progressOverlay;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Several parameters share a type (six ImageViews, two FrameLayouts), so the argument order in
   * bind is the only thing keeping each field on its own view.
   */
  private FragmentAdventuresBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull ImageView btnProgression, @NonNull ImageView btnStory,
      @NonNull FrameLayout container, @NonNull FrameLayout groupCircles,
      @NonNull ImageView iconSound, @NonNull ImageView pointer,
      @NonNull ImageView progressOverlay, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnProgression = btnProgression;
    this.btnStory = btnStory;
    this.container = container;
    this.groupCircles = groupCircles;
    this.iconSound = iconSound;
    this.pointer = pointer;
    this.progressOverlay = progressOverlay;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdventuresBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and returns a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdventuresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes layout params; a true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_adventures, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdventuresBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_progression;
      ImageView btnProgression = ViewBindings.findChildViewById(rootView, id);
      if (btnProgression == null) {
        break missingId;
      }

      id = R.id.btn_story;
      ImageView btnStory = ViewBindings.findChildViewById(rootView, id);
      if (btnStory == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.group_circles;
      FrameLayout groupCircles = ViewBindings.findChildViewById(rootView, id);
      if (groupCircles == null) {
        break missingId;
      }

      id = R.id.icon_sound;
      ImageView iconSound = ViewBindings.findChildViewById(rootView, id);
      if (iconSound == null) {
        break missingId;
      }

      id = R.id.pointer;
      ImageView pointer = ViewBindings.findChildViewById(rootView, id);
      if (pointer == null) {
        break missingId;
      }

      id = R.id.progress_overlay;
      ImageView progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      // The ScrollView is the last lookup; if it alone is missing, the message names scroll_view
      // after eight successful finds.
      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, and the arguments line up with the
      // constructor's parameter order.
      return new FragmentAdventuresBinding((ConstraintLayout) rootView, btnClose, btnProgression,
          btnStory, container, groupCircles, iconSound, pointer, progressOverlay, scrollView);
    }
    // Example: if btn_story and pointer are both absent, the break happens at btn_story, so only
    // that id appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
