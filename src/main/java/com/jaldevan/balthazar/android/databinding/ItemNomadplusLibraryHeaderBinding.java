/*
 * Binds item_nomadplus_library_header, whose LinearLayout root holds an AppBarLayout and an
 * included title layout. inflate builds the tree and calls bind, which first finds the app bar. It
 * then finds the include's root view by the include's id and wraps it with
 * IncludeNomadplusLibrarytTitleBinding.bind. Callers therefore reach the title's views through a
 * nested binding instead of a bare View.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.jaldevan.balthazar.android.databinding.IncludeNomadplusLibrarytTitleBinding;
import com.jaldevan.jaldevan.R;

/**
 * Binding for item_nomadplus_library_header: its root and the views the screen reads, looked up by id.
 */
public final class ItemNomadplusLibraryHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Nested binding for the included title layout, created in bind from the view carrying the
   * include's id.
   */
  @NonNull
  public final IncludeNomadplusLibrarytTitleBinding includeLibraryTitle;

  private ItemNomadplusLibraryHeaderBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout, @NonNull IncludeNomadplusLibrarytTitleBinding includeLibraryTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.includeLibraryTitle = includeLibraryTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNomadplusLibraryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNomadplusLibraryHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the layout's own root, not the parent, comes back and can
    // be bound.
    View root = inflater.inflate(R.layout.item_nomadplus_library_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNomadplusLibraryHeaderBinding bind(@NonNull View rootView) {
    AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, R.id.app_bar_layout);
    if (appBarLayout == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.app_bar_layout)));
    }
    View includeLibraryTitleView = ViewBindings.findChildViewById(rootView, R.id.include_library_title);
    if (includeLibraryTitleView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.include_library_title)));
    }
    // The include's view is null-checked first so a missing include reports the include's id. The
    // included layout is then handed to its own binding class.
    IncludeNomadplusLibrarytTitleBinding includeLibraryTitle = IncludeNomadplusLibrarytTitleBinding.bind(includeLibraryTitleView);
    return new ItemNomadplusLibraryHeaderBinding((LinearLayout) rootView, appBarLayout, includeLibraryTitle);
  }
}
