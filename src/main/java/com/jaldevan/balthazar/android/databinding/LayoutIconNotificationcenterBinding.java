/*
 * Binds the notification-center icon layout, a ConstraintLayout root with an image and a text
 * value. The root is also exposed as groupNotificationCenter. bind casts the root first, then
 * looks up the image and the text by id, and throws naming the first child that is missing.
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

public final class LayoutIconNotificationcenterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout groupNotificationCenter;

  @NonNull
  public final ImageView imgNotificationCenter;

  @NonNull
  public final TextView txtNotificationCenterValue;

  private LayoutIconNotificationcenterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout groupNotificationCenter,
      @NonNull ImageView imgNotificationCenter, @NonNull TextView txtNotificationCenterValue) {
    this.rootView = rootView;
    this.groupNotificationCenter = groupNotificationCenter;
    this.imgNotificationCenter = imgNotificationCenter;
    this.txtNotificationCenterValue = txtNotificationCenterValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIconNotificationcenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIconNotificationcenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent is used only for layout params; addView below needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_icon_notificationcenter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIconNotificationcenterBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // The root itself is the group, so it is cast before any lookup: a root that is not a
      // ConstraintLayout throws ClassCastException before any missing-view check.
      ConstraintLayout groupNotificationCenter = (ConstraintLayout) rootView;

      id = R.id.img_notification_center;
      ImageView imgNotificationCenter = ViewBindings.findChildViewById(rootView, id);
      if (imgNotificationCenter == null) {
        break missingId;
      }

      id = R.id.txt_notification_center_value;
      TextView txtNotificationCenterValue = ViewBindings.findChildViewById(rootView, id);
      if (txtNotificationCenterValue == null) {
        break missingId;
      }

      // The same cast root is passed twice, so rootView and groupNotificationCenter refer to one
      // object.
      return new LayoutIconNotificationcenterBinding(groupNotificationCenter,
          groupNotificationCenter, imgNotificationCenter, txtNotificationCenterValue);
    }
    // id was set before each break, so it names the missing child; if both are absent it names
    // img_notification_center.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
