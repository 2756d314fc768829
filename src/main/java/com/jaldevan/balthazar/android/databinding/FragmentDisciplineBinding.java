/*
 * Binds the fragment_discipline layout to typed references for its CoordinatorLayout root and four
 * child views: an AppBarLayout, a FrameLayout container, a FontTabLayout and a ViewPager. inflate
 * builds the view tree and hands its root to bind, and bind can also be called on a root inflated
 * elsewhere. A binding is only created once all four lookups succeed, so its fields are never
 * null.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.FontTabLayout;

public final class FragmentDisciplineBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final FontTabLayout tablayout;

  @NonNull
  public final ViewPager viewPager;

  private FragmentDisciplineBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout contentContainer,
      @NonNull FontTabLayout tablayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.contentContainer = contentContainer;
    this.tablayout = tablayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDisciplineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDisciplineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but left unattached, so the root gets the parent's LayoutParams.
    // Attaching is done separately below, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_discipline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order app_bar_layout, content_container, tablayout, viewPager. If tablayout
   * is absent, for example, the first two succeed and id holds R.id.tablayout at the break. The
   * message then ends with com.jaldevan.balthazar.android:id/tablayout.
   */
  @NonNull
  public static FragmentDisciplineBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out and is reported by its resource id.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.tablayout;
      FontTabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the root to be a CoordinatorLayout and throws ClassCastException
      // otherwise. The arguments follow the constructor's parameter order.
      return new FragmentDisciplineBinding((CoordinatorLayout) rootView, appBarLayout,
          contentContainer, tablayout, viewPager);
    }
    // Only reached through a break; id still holds the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
