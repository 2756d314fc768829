/*
 * Binds a LinearLayout root to a label text and a value text found under it by ID. inflate creates
 * the views and hands the root to bind. bind checks the label first and then the value, throwing
 * for whichever is absent first.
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

public final class ItemCardStatsHorizontalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtLabel1;

  @NonNull
  public final TextView txtValue1;

  private ItemCardStatsHorizontalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtLabel1, @NonNull TextView txtValue1) {
    this.rootView = rootView;
    this.txtLabel1 = txtLabel1;
    this.txtValue1 = txtValue1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardStatsHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardStatsHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent feeds layout params only. If attachToParent is true the view is added below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_card_stats_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardStatsHorizontalBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last ID searched, so breaking out names the missing view. With txt_label1 found
    // but txt_value1 absent, the message names txt_value1.
    missingId: {
      id = R.id.txt_label1;
      TextView txtLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (txtLabel1 == null) {
        break missingId;
      }

      id = R.id.txt_value1;
      TextView txtValue1 = ViewBindings.findChildViewById(rootView, id);
      if (txtValue1 == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's root is of
      // another type.
      return new ItemCardStatsHorizontalBinding((LinearLayout) rootView, txtLabel1, txtValue1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
