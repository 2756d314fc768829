/*
 * Exposes the views of the fragment_camera2_recording layout: four image buttons, a recording
 * indicator, a countdown overlay and its text, a timer text and a TextureView. The static inflate
 * methods create the view tree and pass its root to bind. bind collects all nine children before
 * the private constructor stores them, so every field of an instance is non-null. getRoot returns
 * the ConstraintLayout that the caller has to place in its own hierarchy.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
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

public final class FragmentCamera2RecordingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnReset;

  @NonNull
  public final ImageView btnStart;

  @NonNull
  public final ImageView btnStop;

  /**
   * Typed as plain View, so only View methods are available on the indicator without a cast.
   */
  @NonNull
  public final View imgRedRecordingIndicator;

  /**
   * Also a plain View, unlike the countdown text, which is a TextView.
   */
  @NonNull
  public final View overlayCountdown;

  @NonNull
  public final TextureView textureView;

  @NonNull
  public final TextView txtCountdown;

  @NonNull
  public final TextView txtTimer;

  private FragmentCamera2RecordingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull ImageView btnReset, @NonNull ImageView btnStart,
      @NonNull ImageView btnStop, @NonNull View imgRedRecordingIndicator,
      @NonNull View overlayCountdown, @NonNull TextureView textureView,
      @NonNull TextView txtCountdown, @NonNull TextView txtTimer) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnReset = btnReset;
    this.btnStart = btnStart;
    this.btnStop = btnStop;
    this.imgRedRecordingIndicator = imgRedRecordingIndicator;
    this.overlayCountdown = overlayCountdown;
    this.textureView = textureView;
    this.txtCountdown = txtCountdown;
    this.txtTimer = txtTimer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCamera2RecordingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent; the caller attaches getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCamera2RecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; adding the root to it happens in the next step and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_camera2_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCamera2RecordingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Nine lookups run in field order, and each failure jumps past the constructor call. If
    // btn_start is absent, id ends as R.id.btn_start, btn_stop through txt_timer are never
    // searched, and the exception names btn_start only, so each run reports one missing id.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      ImageView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btn_start;
      ImageView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btn_stop;
      ImageView btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.img_red_recording_indicator;
      View imgRedRecordingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imgRedRecordingIndicator == null) {
        break missingId;
      }

      id = R.id.overlay_countdown;
      View overlayCountdown = ViewBindings.findChildViewById(rootView, id);
      if (overlayCountdown == null) {
        break missingId;
      }

      id = R.id.texture_view;
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.txt_countdown;
      TextView txtCountdown = ViewBindings.findChildViewById(rootView, id);
      if (txtCountdown == null) {
        break missingId;
      }

      id = R.id.txt_timer;
      TextView txtTimer = ViewBindings.findChildViewById(rootView, id);
      if (txtTimer == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The root cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new FragmentCamera2RecordingBinding((ConstraintLayout) rootView, btnClose, btnReset,
          btnStart, btnStop, imgRedRecordingIndicator, overlayCountdown, textureView, txtCountdown,
          txtTimer);
    }
    // getResourceName gives the full name of the missing id for the message. It throws
    // Resources.NotFoundException if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
