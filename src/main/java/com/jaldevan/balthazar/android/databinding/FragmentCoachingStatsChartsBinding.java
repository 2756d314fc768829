/*
 * Collects the views of the fragment_coaching_stats_charts layout: three checkable day, week and
 * month buttons, a card with section and description texts, and a DirectionAllowedViewPager.
 * Callers inflate the layout or bind an existing tree; both routes go through bind. bind looks up
 * each child by id and hands the seven views to the private constructor. An instance only holds
 * references into one inflated tree and changes nothing in it.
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
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedCheckedTextView;
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager;

public final class FragmentCoachingStatsChartsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedCheckedTextView btnDay;

  @NonNull
  public final ThemedCheckedTextView btnMonth;

  @NonNull
  public final ThemedCheckedTextView btnWeek;

  /**
   * A ConstraintLayout child, separate from the root ConstraintLayout that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout cardCoachingStats;

  @NonNull
  public final TextView txtDescriptionCoachingStats;

  @NonNull
  public final TextView txtSectionCoachingStats;

  @NonNull
  public final DirectionAllowedViewPager viewpagerBarCharts;

  private FragmentCoachingStatsChartsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedCheckedTextView btnDay, @NonNull ThemedCheckedTextView btnMonth,
      @NonNull ThemedCheckedTextView btnWeek, @NonNull ConstraintLayout cardCoachingStats,
      @NonNull TextView txtDescriptionCoachingStats, @NonNull TextView txtSectionCoachingStats,
      @NonNull DirectionAllowedViewPager viewpagerBarCharts) {
    this.rootView = rootView;
    this.btnDay = btnDay;
    this.btnMonth = btnMonth;
    this.btnWeek = btnWeek;
    this.cardCoachingStats = cardCoachingStats;
    this.txtDescriptionCoachingStats = txtDescriptionCoachingStats;
    this.txtSectionCoachingStats = txtSectionCoachingStats;
    this.viewpagerBarCharts = viewpagerBarCharts;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCoachingStatsChartsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCoachingStatsChartsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params to the root; adding it to the parent is left to addView under
    // the attachToParent check.
    View root = inflater.inflate(R.layout.fragment_coaching_stats_charts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCoachingStatsChartsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups follow field order: btn_day, btn_month, btn_week, then the card, the two texts and
    // the pager. A failure at btn_month, for instance, leaves id at R.id.btn_month and skips the
    // remaining five.
    missingId: {
      id = R.id.btn_day;
      ThemedCheckedTextView btnDay = ViewBindings.findChildViewById(rootView, id);
      if (btnDay == null) {
        break missingId;
      }

      id = R.id.btn_month;
      ThemedCheckedTextView btnMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnMonth == null) {
        break missingId;
      }

      id = R.id.btn_week;
      ThemedCheckedTextView btnWeek = ViewBindings.findChildViewById(rootView, id);
      if (btnWeek == null) {
        break missingId;
      }

      id = R.id.card_coaching_stats;
      ConstraintLayout cardCoachingStats = ViewBindings.findChildViewById(rootView, id);
      if (cardCoachingStats == null) {
        break missingId;
      }

      id = R.id.txt_description_coaching_stats;
      TextView txtDescriptionCoachingStats = ViewBindings.findChildViewById(rootView, id);
      if (txtDescriptionCoachingStats == null) {
        break missingId;
      }

      id = R.id.txt_section_coaching_stats;
      TextView txtSectionCoachingStats = ViewBindings.findChildViewById(rootView, id);
      if (txtSectionCoachingStats == null) {
        break missingId;
      }

      id = R.id.viewpager_bar_charts;
      // The generic result of findChildViewById is assigned straight to the custom pager type. A
      // view of another class under this id fails with ClassCastException rather than returning
      // null.
      DirectionAllowedViewPager viewpagerBarCharts = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerBarCharts == null) {
        break missingId;
      }

      // Reached with all seven views found. The cast requires a ConstraintLayout root, otherwise
      // it throws ClassCastException.
      return new FragmentCoachingStatsChartsBinding((ConstraintLayout) rootView, btnDay, btnMonth,
          btnWeek, cardCoachingStats, txtDescriptionCoachingStats, txtSectionCoachingStats,
          viewpagerBarCharts);
    }
    // Only the first missing id reaches this message; later views were never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
