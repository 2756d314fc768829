/*
 * Wraps the activity_coaching_stats_details layout: a LinearLayout root carrying a Toolbar, a
 * title TextView and two FrameLayout containers. Callers either inflate the layout here or hand an
 * already inflated root to bind. Both routes run the same four lookups, and a successful bind
 * yields an instance whose four view fields are all non-null.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ActivityCoachingStatsDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final FrameLayout containerFragmentLbList;

  @NonNull
  public final FrameLayout containerFragmentStats;

  @NonNull
  public final TextView toolbarTitleTextview;

  private ActivityCoachingStatsDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull FrameLayout containerFragmentLbList,
      @NonNull FrameLayout containerFragmentStats, @NonNull TextView toolbarTitleTextview) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.containerFragmentLbList = containerFragmentLbList;
    this.containerFragmentStats = containerFragmentStats;
    this.toolbarTitleTextview = toolbarTitleTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCoachingStatsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCoachingStatsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root the parent's layout
    // params without adding it yet.
    View root = inflater.inflate(R.layout.activity_coaching_stats_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCoachingStatsDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the throw below with id still set to the missing view. If both
    // containers are absent, container_fragment_lb_list is reported because it is checked first.
    missingId: {
      id = R.id.activity_toolbar;
      Toolbar activityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbar == null) {
        break missingId;
      }

      id = R.id.container_fragment_lb_list;
      FrameLayout containerFragmentLbList = ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentLbList == null) {
        break missingId;
      }

      id = R.id.container_fragment_stats;
      FrameLayout containerFragmentStats = ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentStats == null) {
        break missingId;
      }

      id = R.id.toolbar_title_textview;
      TextView toolbarTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleTextview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout, and this
      // happens only after all lookups have passed.
      return new ActivityCoachingStatsDetailsBinding((LinearLayout) rootView, activityToolbar,
          containerFragmentLbList, containerFragmentStats, toolbarTitleTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the id in package:type/entry form, so the message ends with something
    // like id/toolbar_title_textview.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
