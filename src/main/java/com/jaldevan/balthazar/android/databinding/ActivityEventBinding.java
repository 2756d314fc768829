/*
 * Binds the activity_event layout, whose CoordinatorLayout root carries an ErrorView, a
 * FrameLayout container, a Toolbar and two TextViews. The root is exposed twice, as getRoot() and
 * as appScreenCoordinatorlayout, and both are the same object. bind checks the five child ids in
 * order and throws on the first absent one. The inflate overloads just produce a root view and
 * pass it to bind.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public final class ActivityEventBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Not looked up by id: bind assigns the root view itself here, so changes made through this
   * field act on getRoot().
   */
  @NonNull
  public final CoordinatorLayout appScreenCoordinatorlayout;

  @NonNull
  public final ErrorView eventDetailsErrorview;

  @NonNull
  public final FrameLayout eventDetailsFragmentContainer;

  @NonNull
  public final Toolbar eventToolbar;

  @NonNull
  public final TextView eventToolbarEventDateTextview;

  @NonNull
  public final TextView eventToolbarEventTitleTextview;

  private ActivityEventBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout appScreenCoordinatorlayout,
      @NonNull ErrorView eventDetailsErrorview,
      @NonNull FrameLayout eventDetailsFragmentContainer, @NonNull Toolbar eventToolbar,
      @NonNull TextView eventToolbarEventDateTextview,
      @NonNull TextView eventToolbarEventTitleTextview) {
    this.rootView = rootView;
    this.appScreenCoordinatorlayout = appScreenCoordinatorlayout;
    this.eventDetailsErrorview = eventDetailsErrorview;
    this.eventDetailsFragmentContainer = eventDetailsFragmentContainer;
    this.eventToolbar = eventToolbar;
    this.eventToolbarEventDateTextview = eventToolbarEventDateTextview;
    this.eventToolbarEventTitleTextview = eventToolbarEventTitleTextview;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true calls addView on parent, so it needs a non-null parent; with false, the
   * parent only informs the root's layout params.
   */
  @NonNull
  public static ActivityEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type throws ClassCastException even
      // when all ids exist, and that error is not the missing-view one.
      CoordinatorLayout appScreenCoordinatorlayout = (CoordinatorLayout) rootView;

      // If event_details_errorview is absent, id keeps this value when the break runs, so the
      // message names that resource and the other four ids go unchecked.
      id = R.id.event_details_errorview;
      ErrorView eventDetailsErrorview = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailsErrorview == null) {
        break missingId;
      }

      id = R.id.event_details_fragment_container;
      FrameLayout eventDetailsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (eventDetailsFragmentContainer == null) {
        break missingId;
      }

      id = R.id.event_toolbar;
      Toolbar eventToolbar = ViewBindings.findChildViewById(rootView, id);
      if (eventToolbar == null) {
        break missingId;
      }

      id = R.id.event_toolbar_event_date_textview;
      TextView eventToolbarEventDateTextview = ViewBindings.findChildViewById(rootView, id);
      if (eventToolbarEventDateTextview == null) {
        break missingId;
      }

      id = R.id.event_toolbar_event_title_textview;
      TextView eventToolbarEventTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (eventToolbarEventTitleTextview == null) {
        break missingId;
      }

      // Built only when every lookup found a view; the root is passed both as rootView and as
      // appScreenCoordinatorlayout.
      return new ActivityEventBinding((CoordinatorLayout) rootView, appScreenCoordinatorlayout,
          eventDetailsErrorview, eventDetailsFragmentContainer, eventToolbar,
          eventToolbarEventDateTextview, eventToolbarEventTitleTextview);
    }
    // getResourceName turns the saved id into its full package:type/entry name, so the message
    // points at the layout id that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
