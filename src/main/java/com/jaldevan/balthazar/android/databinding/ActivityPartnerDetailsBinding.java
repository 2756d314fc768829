/*
 * Binds activity_partner_details, a LinearLayout root holding a Toolbar, a title TextView, a
 * ThemedAppBarLayout and a FrameLayout container. Both inflate overloads create the tree and pass
 * it to bind. bind looks up the four children in order and builds the binding only when all of
 * them are present. A missing child ends in a NullPointerException naming its resource.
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
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedAppBarLayout;

public final class ActivityPartnerDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitleTextview;

  @NonNull
  public final ThemedAppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout partnerDetailsFragmentContainer;

  /**
   * Private, so within this class instances come only from bind, which keeps every public field
   * non-null.
   */
  private ActivityPartnerDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar activityToolbar, @NonNull TextView activityToolbarTitleTextview,
      @NonNull ThemedAppBarLayout appBarLayout,
      @NonNull FrameLayout partnerDetailsFragmentContainer) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitleTextview = activityToolbarTitleTextview;
    this.appBarLayout = appBarLayout;
    this.partnerDetailsFragmentContainer = partnerDetailsFragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPartnerDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPartnerDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_partner_details, parent, false);
    // addView appends the root with the LayoutParams made during inflation. These match the
    // parent's type because parent was passed to inflate.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPartnerDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check breaks out with id still set to the lookup that failed, giving all four
    // views one shared error path.
    missingId: {
      id = R.id.activity_toolbar;
      Toolbar activityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbar == null) {
        break missingId;
      }

      id = R.id.activity_toolbar_title_textview;
      TextView activityToolbarTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbarTitleTextview == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      ThemedAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.partner_details_fragment_container;
      FrameLayout partnerDetailsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (partnerDetailsFragmentContainer == null) {
        break missingId;
      }

      // The LinearLayout cast happens last, so a wrong root type is reported only after all four
      // children were found.
      return new ActivityPartnerDetailsBinding((LinearLayout) rootView, activityToolbar,
          activityToolbarTitleTextview, appBarLayout, partnerDetailsFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if app_bar_layout is absent, the message ends with that view's resource name,
    // prefixed by its package and the id type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
