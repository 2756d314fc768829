/*
 * Inflates the activity_single_fragment_no_toolbar layout, whose FrameLayout root holds a single
 * fragment container found by id. Both inflate overloads lead to bind, the sole caller of the
 * private constructor. With one view to find, bind checks it directly instead of using a labeled
 * block and throws a NullPointerException naming the id if it is absent.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ActivitySingleFragmentNoToolbarBinding implements ViewBinding {
  /**
   * getRoot returns this as a FrameLayout; it is a different field from fragmentContainer, which
   * bind finds by id.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivitySingleFragmentNoToolbarBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleFragmentNoToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes give no LayoutParams until a container adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleFragmentNoToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching builds LayoutParams for it while returning the layout
    // root; attachToParent true with a null parent fails at addView below.
    View root = inflater.inflate(R.layout.activity_single_fragment_no_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleFragmentNoToolbarBinding bind(@NonNull View rootView) {
    FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, R.id.fragment_container);
    if (fragmentContainer == null) {
      // The id is named directly because it is the only lookup; the message ends with a name of
      // the form package:id/fragment_container.
      String missingId = rootView.getResources().getResourceName(R.id.fragment_container);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires a FrameLayout root; otherwise it throws ClassCastException.
    return new ActivitySingleFragmentNoToolbarBinding((FrameLayout) rootView, fragmentContainer);
  }
}
