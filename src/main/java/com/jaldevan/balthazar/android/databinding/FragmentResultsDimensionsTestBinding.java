/*
 * Binds the fragment_results_dimensions_test layout, whose root is a FrameLayout. Its children are
 * two buttons of different view classes, an error view, a ViewPager and a LinearLayout. Both
 * inflate overloads pass the inflated root to bind, which resolves the five children in a fixed
 * order. It throws on the first one it cannot find and otherwise builds a holder whose fields
 * never change.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedBorderButtonView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class FragmentResultsDimensionsTestBinding implements ViewBinding {
  /**
   * Unlike several sibling layouts, this root is a FrameLayout, and getRoot returns that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ThemedBorderButtonView btnReset;

  @NonNull
  public final ThemedButtonView btnShare;

  @NonNull
  public final ErrorView contentErrorView;

  @NonNull
  public final ViewPager resultsViewpager;

  @NonNull
  public final LinearLayout sharingView;

  private FragmentResultsDimensionsTestBinding(@NonNull FrameLayout rootView,
      @NonNull ThemedBorderButtonView btnReset, @NonNull ThemedButtonView btnShare,
      @NonNull ErrorView contentErrorView, @NonNull ViewPager resultsViewpager,
      @NonNull LinearLayout sharingView) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.btnShare = btnShare;
    this.contentErrorView = contentErrorView;
    this.resultsViewpager = resultsViewpager;
    this.sharingView = sharingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResultsDimensionsTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the root's layout params are not taken from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResultsDimensionsTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, so the returned view is the layout's own root even when a parent
    // is supplied; the parent only informs layout params.
    View root = inflater.inflate(R.layout.fragment_results_dimensions_test, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or NullPointerException is
      // thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResultsDimensionsTestBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.btn_reset;
      // The reset and share buttons are different classes (ThemedBorderButtonView and
      // ThemedButtonView). If the layout swaps them, ClassCastException is thrown at assignment
      // rather than null being returned.
      ThemedBorderButtonView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ThemedButtonView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.content_error_view;
      ErrorView contentErrorView = ViewBindings.findChildViewById(rootView, id);
      if (contentErrorView == null) {
        break missingId;
      }

      id = R.id.results_viewpager;
      ViewPager resultsViewpager = ViewBindings.findChildViewById(rootView, id);
      if (resultsViewpager == null) {
        break missingId;
      }

      id = R.id.sharing_view;
      LinearLayout sharingView = ViewBindings.findChildViewById(rootView, id);
      if (sharingView == null) {
        break missingId;
      }

      // Casting to FrameLayout throws ClassCastException when bind is handed a root of another
      // class.
      return new FragmentResultsDimensionsTestBinding((FrameLayout) rootView, btnReset, btnShare,
          contentErrorView, resultsViewpager, sharingView);
    }
    // Names only the first absent id in lookup order. If btn_share and sharing_view are both
    // missing, the message ends in id/btn_share.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
