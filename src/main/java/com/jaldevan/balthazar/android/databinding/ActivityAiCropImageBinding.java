/*
 * Gives typed access to the views of the activity_ai_crop_image layout, whose root is a
 * LinearLayout holding two ComposeViews, a FrameLayout and a LoaderView. Both inflate overloads
 * finish in bind, which finds each child by id and either returns an instance with every field set
 * or throws, so no caller gets a half-filled binding. The constructor is private, leaving bind as
 * the only way to create one.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;

public final class ActivityAiCropImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView composeViewBottom;

  @NonNull
  public final ComposeView composeViewTop;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LoaderView loaderView;

  private ActivityAiCropImageBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView composeViewBottom, @NonNull ComposeView composeViewTop,
      @NonNull FrameLayout fragmentContainer, @NonNull LoaderView loaderView) {
    this.rootView = rootView;
    this.composeViewBottom = composeViewBottom;
    this.composeViewTop = composeViewTop;
    this.fragmentContainer = fragmentContainer;
    this.loaderView = loaderView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiCropImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params for the root, so the root's layout_*
    // attributes from the XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiCropImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the layout root. Attaching happens
    // through addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ai_crop_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiCropImageBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id tried, so a break reports the first missing view in check order.
    missingId: {
      id = R.id.compose_view_bottom;
      ComposeView composeViewBottom = ViewBindings.findChildViewById(rootView, id);
      if (composeViewBottom == null) {
        break missingId;
      }

      id = R.id.compose_view_top;
      ComposeView composeViewTop = ViewBindings.findChildViewById(rootView, id);
      if (composeViewTop == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.loader_view;
      LoaderView loaderView = ViewBindings.findChildViewById(rootView, id);
      if (loaderView == null) {
        break missingId;
      }

      return new ActivityAiCropImageBinding((LinearLayout) rootView, composeViewBottom,
          composeViewTop, fragmentContainer, loaderView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
