/*
 * Wraps the views of the fragment_pager layout. inflate builds the layout unattached, adds it to
 * the parent only when asked, then hands the root to bind. bind finds the start button, the
 * ViewPager and the CircleIndicator by id. It either returns a binding holding all three or throws
 * with the resource name of the first id it could not find.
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
import androidx.viewpager.widget.ViewPager;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

import me.relex.circleindicator.CircleIndicator;

public final class FragmentPagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ThemedButtonView btnStart;

  @NonNull
  public final ViewPager listViewPager;

  @NonNull
  public final CircleIndicator pagerIndicator;

  private FragmentPagerBinding(@NonNull LinearLayout rootView, @NonNull ThemedButtonView btnStart,
      @NonNull ViewPager listViewPager, @NonNull CircleIndicator pagerIndicator) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.listViewPager = listViewPager;
    this.pagerIndicator = pagerIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false means the inflated layout root is returned rather than
    // parent; attaching, when asked, happens separately below.
    View root = inflater.inflate(R.layout.fragment_pager, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPagerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block before the constructor runs, with id still naming
    // the missing view.
    missingId: {
      id = R.id.btn_start;
      ThemedButtonView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.list_view_pager;
      ViewPager listViewPager = ViewBindings.findChildViewById(rootView, id);
      if (listViewPager == null) {
        break missingId;
      }

      id = R.id.pager_indicator;
      CircleIndicator pagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pagerIndicator == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new FragmentPagerBinding((LinearLayout) rootView, btnStart, listViewPager,
          pagerIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
