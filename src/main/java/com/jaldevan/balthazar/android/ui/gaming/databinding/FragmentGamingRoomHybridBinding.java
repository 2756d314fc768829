/*
 * Binds the fragment_gaming_room_hybrid layout, a FrameLayout root with a loader view, a
 * ComposeView, a NestedScrollView and a WrapContentViewPager. The static inflate overloads produce
 * the view tree and pass its root to bind. bind resolves the four children by id in order and
 * builds the binding only if each one is present; otherwise it throws, naming the first absent id.
 */
package com.jaldevan.balthazar.android.ui.gaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.viewpager.WrapContentViewPager;
import com.jaldevan.balthazar.android.ui.gaming.R;

public final class FragmentGamingRoomHybridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LoaderView loaderView;

  @NonNull
  public final ComposeView mainComposeView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final WrapContentViewPager viewPager;

  private FragmentGamingRoomHybridBinding(@NonNull FrameLayout rootView,
      @NonNull LoaderView loaderView, @NonNull ComposeView mainComposeView,
      @NonNull NestedScrollView scrollView, @NonNull WrapContentViewPager viewPager) {
    this.rootView = rootView;
    this.loaderView = loaderView;
    this.mainComposeView = mainComposeView;
    this.scrollView = scrollView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout this binding was built from, the view to return or attach when
    // showing the layout.
    return rootView;
  }

  @NonNull
  public static FragmentGamingRoomHybridBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root view gets no
    // parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGamingRoomHybridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_gaming_room_hybrid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGamingRoomHybridBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.loader_view;
      LoaderView loaderView = ViewBindings.findChildViewById(rootView, id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.main_compose_view;
      ComposeView mainComposeView = ViewBindings.findChildViewById(rootView, id);
      if (mainComposeView == null) {
        break missingId;
      }

      // If the scroll view is absent, id is R.id.scrollView at the break and view_pager is never
      // looked up, though loader_view and main_compose_view were already found.
      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.view_pager;
      WrapContentViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all four lookups returned non-null, so every public field is set, and
      // the cast requires the layout root to be a FrameLayout.
      return new FragmentGamingRoomHybridBinding((FrameLayout) rootView, loaderView,
          mainComposeView, scrollView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
