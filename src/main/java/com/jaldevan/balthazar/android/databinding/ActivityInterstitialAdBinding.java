/*
 * Binds the activity_interstitial_ad layout: a ConstraintLayout root, an ImageView, a NomadAdView
 * and an included progress layout wrapped in its own ProgressOverlayBinding. bind treats the root
 * as the container field, looks up the three child ids in order, and throws, naming the first one
 * missing. The inflate overloads only create the root and pass it on.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.ads.ui.NomadAdView;

public final class ActivityInterstitialAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set from the root itself in bind, not from a lookup, so it is the same object that getRoot()
   * returns.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView interstitialAdCloseButton;

  @NonNull
  public final NomadAdView interstitialAdImageview;

  /**
   * A nested binding, not a view: the found progress view is passed to
   * ProgressOverlayBinding.bind, so its inner views are reached through this field.
   */
  @NonNull
  public final ProgressOverlayBinding progress;

  private ActivityInterstitialAdBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView interstitialAdCloseButton,
      @NonNull NomadAdView interstitialAdImageview, @NonNull ProgressOverlayBinding progress) {
    this.rootView = rootView;
    this.container = container;
    this.interstitialAdCloseButton = interstitialAdCloseButton;
    this.interstitialAdImageview = interstitialAdImageview;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInterstitialAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInterstitialAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_interstitial_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInterstitialAdBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      // The cast runs first, so a root that is not a ConstraintLayout throws ClassCastException
      // before any id is checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.interstitial_ad_close_button;
      ImageView interstitialAdCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (interstitialAdCloseButton == null) {
        break missingId;
      }

      id = R.id.interstitial_ad_imageview;
      NomadAdView interstitialAdImageview = ViewBindings.findChildViewById(rootView, id);
      if (interstitialAdImageview == null) {
        break missingId;
      }

      id = R.id.progress;
      // Found as a plain View and handed to ProgressOverlayBinding.bind below, which produces the
      // typed binding for it.
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      // Runs only after the progress view was found, so it is never handed null from this method.
      ProgressOverlayBinding progressBinding = ProgressOverlayBinding.bind(progress);

      return new ActivityInterstitialAdBinding((ConstraintLayout) rootView, container,
          interstitialAdCloseButton, interstitialAdImageview, progressBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
