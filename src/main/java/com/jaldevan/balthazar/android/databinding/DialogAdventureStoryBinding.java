/*
 * Maps the dialog_adventure_story layout onto a FrameLayout root holding four children: a nested
 * FrameLayout, an ImageView, a ViewPager and a CircleIndicator from the circleindicator library.
 * inflate creates the tree and bind validates it. The four children are found in a fixed order,
 * and the first absent one stops the process with an exception.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.jaldevan.balthazar.android.R;

import me.relex.circleindicator.CircleIndicator;

public final class DialogAdventureStoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout group;

  @NonNull
  public final ImageView icClose;

  @NonNull
  public final CircleIndicator pagerIndicator;

  @NonNull
  public final ViewPager viewPager;

  private DialogAdventureStoryBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout group,
      @NonNull ImageView icClose, @NonNull CircleIndicator pagerIndicator,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.group = group;
    this.icClose = icClose;
    this.pagerIndicator = pagerIndicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdventureStoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching; the caller owns the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdventureStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while keeping attach false lets layout parameters be resolved without
    // adding the view. The addView below then does the attaching and dereferences parent, so
    // attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_adventure_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdventureStoryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The lookups run in the order group, ic_close, pager_indicator, viewPager. If only viewPager
    // is absent, the three earlier views are found and discarded, and id ends as R.id.viewPager.
    missingId: {
      id = R.id.group;
      FrameLayout group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.ic_close;
      ImageView icClose = ViewBindings.findChildViewById(rootView, id);
      if (icClose == null) {
        break missingId;
      }

      id = R.id.pager_indicator;
      CircleIndicator pagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pagerIndicator == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Fields are assigned only here, after all four children were confirmed non-null.
      return new DialogAdventureStoryBinding((FrameLayout) rootView, group, icClose, pagerIndicator,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
