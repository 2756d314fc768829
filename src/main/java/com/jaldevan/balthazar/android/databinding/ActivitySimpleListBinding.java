/*
 * Inflates the activity_simple_list layout and binds a toolbar, its title view and a RecyclerView
 * by id, plus the root itself under a second public name. The inflate overloads feed bind, the
 * sole caller of the private constructor, so no binding exists unless all three lookups succeed. A
 * missing id raises a NullPointerException naming it.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ActivitySimpleListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitle;

  /**
   * Not looked up: bind assigns the root view, so this is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout appScreenCoordinatorlayout;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivitySimpleListBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitle,
      @NonNull LinearLayout appScreenCoordinatorlayout,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.appScreenCoordinatorlayout = appScreenCoordinatorlayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimpleListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without LayoutParams until some container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimpleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes LayoutParams here; attaching is done by hand so bind gets the layout
    // root, not the parent.
    View root = inflater.inflate(R.layout.activity_simple_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimpleListBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // id tracks the lookup in progress, so a break leaves it pointing at the absent view.
    missingId: {
      id = R.id.activity_toolbar;
      Toolbar activityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbar == null) {
        break missingId;
      }

      id = R.id.activity_toolbar_title;
      TextView activityToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbarTitle == null) {
        break missingId;
      }

      // The root is cast, not searched for, so this step cannot break out and id keeps its
      // previous value.
      LinearLayout appScreenCoordinatorlayout = (LinearLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivitySimpleListBinding((LinearLayout) rootView, activityToolbar,
          activityToolbarTitle, appScreenCoordinatorlayout, recyclerView);
    }
    // A missing recycler_view, for example, leaves id at R.id.recycler_view, and the message ends
    // with its name of the form package:id/recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
