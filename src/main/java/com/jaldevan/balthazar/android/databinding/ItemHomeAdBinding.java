/*
 * Binds an ad slot whose FrameLayout root is exposed both as the root and as layoutAd, with an ad
 * view and a progress FrameLayout inside it. bind looks up the ad view first, then the progress
 * container, and takes the root itself without a search. inflate always ends in bind, so a layout
 * missing either child fails at inflation time.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.ads.ui.NomadAdView;

public final class ItemHomeAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NomadAdView adImageview;

  @NonNull
  public final FrameLayout adProgress;

  @NonNull
  public final FrameLayout layoutAd;

  private ItemHomeAdBinding(@NonNull FrameLayout rootView, @NonNull NomadAdView adImageview,
      @NonNull FrameLayout adProgress, @NonNull FrameLayout layoutAd) {
    this.rootView = rootView;
    this.adImageview = adImageview;
    this.adProgress = adProgress;
    this.layoutAd = layoutAd;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeAdBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup. If ad_imageview is found but ad_progress is not, the
    // break leaves id at R.id.ad_progress and the message names it.
    missingId: {
      id = R.id.ad_imageview;
      NomadAdView adImageview = ViewBindings.findChildViewById(rootView, id);
      if (adImageview == null) {
        break missingId;
      }

      id = R.id.ad_progress;
      FrameLayout adProgress = ViewBindings.findChildViewById(rootView, id);
      if (adProgress == null) {
        break missingId;
      }

      // layoutAd is the root itself, cast rather than looked up, so layoutAd and getRoot return
      // the same FrameLayout.
      FrameLayout layoutAd = (FrameLayout) rootView;

      return new ItemHomeAdBinding((FrameLayout) rootView, adImageview, adProgress, layoutAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
