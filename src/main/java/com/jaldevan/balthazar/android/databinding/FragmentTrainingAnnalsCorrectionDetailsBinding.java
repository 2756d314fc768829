/*
 * Binds the fragment_training_annals_correction_details layout, a LinearLayout root holding one
 * BalthazarWebView. inflate inflates the layout and calls bind, and bind can also take a root
 * inflated elsewhere. bind searches for the web view by id. If the web view is absent, bind throws
 * a NullPointerException naming the id instead of returning a binding with a null field.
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

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public final class FragmentTrainingAnnalsCorrectionDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BalthazarWebView trainingAnnalsCorrectionDetailsWebview;

  private FragmentTrainingAnnalsCorrectionDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull BalthazarWebView trainingAnnalsCorrectionDetailsWebview) {
    this.rootView = rootView;
    this.trainingAnnalsCorrectionDetailsWebview = trainingAnnalsCorrectionDetailsWebview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrainingAnnalsCorrectionDetailsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrainingAnnalsCorrectionDetailsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is a separate addView, so
    // attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_training_annals_correction_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrainingAnnalsCorrectionDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // With a single lookup, a break can only mean the web view id was not found, and id still
    // holds that id for the error message.
    missingId: {
      id = R.id.training_annals_correction_details_webview;
      BalthazarWebView trainingAnnalsCorrectionDetailsWebview = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsCorrectionDetailsWebview == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type fails here with a
      // ClassCastException after the lookup succeeds.
      return new FragmentTrainingAnnalsCorrectionDetailsBinding((LinearLayout) rootView,
          trainingAnnalsCorrectionDetailsWebview);
    }
    // The numeric id is converted to its package:type/entry resource name so the exception names
    // the layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
