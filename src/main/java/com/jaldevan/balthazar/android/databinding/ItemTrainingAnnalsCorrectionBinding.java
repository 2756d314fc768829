/*
 * Binds the item_training_annals_correction layout, a LinearLayout root with one title TextView.
 * inflate creates the tree and hands it to bind. bind finds the title below the root and wraps
 * both views in an instance, or throws naming the id when the title is absent.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ItemTrainingAnnalsCorrectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemTrainingAnnalsCorrectionTitleTextview;

  private ItemTrainingAnnalsCorrectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemTrainingAnnalsCorrectionTitleTextview) {
    this.rootView = rootView;
    this.itemTrainingAnnalsCorrectionTitleTextview = itemTrainingAnnalsCorrectionTitleTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrainingAnnalsCorrectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrainingAnnalsCorrectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the inflater from attaching. The root is added to parent only by addView,
    // so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.item_training_annals_correction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrainingAnnalsCorrectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.item_training_annals_correction_title_textview;
      TextView itemTrainingAnnalsCorrectionTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemTrainingAnnalsCorrectionTitleTextview == null) {
        break missingId;
      }

      // The root cast comes after the lookup, so a root of another type throws ClassCastException
      // instead of the missing-view error.
      return new ItemTrainingAnnalsCorrectionBinding((LinearLayout) rootView,
          itemTrainingAnnalsCorrectionTitleTextview);
    }
    // With a single lookup, id here is always item_training_annals_correction_title_textview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
