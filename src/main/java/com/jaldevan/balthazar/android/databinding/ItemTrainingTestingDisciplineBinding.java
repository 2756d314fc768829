/*
 * Binds the item_training_testing_discipline layout, whose LinearLayout root holds a
 * MediaImageView icon and two TextViews for progression and title. Both inflate overloads end in
 * bind, which searches below the root for the three views in the order icon, progression, title. A
 * complete set yields an instance holding the root and the three views. A gap makes bind throw
 * NullPointerException carrying the resource name of the first id it could not find.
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
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;

public final class ItemTrainingTestingDisciplineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as MediaImageView, so the view under this id must be that class or a subclass. The
   * generic lookup result is cast on assignment in bind.
   */
  @NonNull
  public final MediaImageView itemTrainingTestingDisciplineIconImageview;

  @NonNull
  public final TextView itemTrainingTestingDisciplineProgressionTextview;

  @NonNull
  public final TextView itemTrainingTestingDisciplineTitleTextview;

  private ItemTrainingTestingDisciplineBinding(@NonNull LinearLayout rootView,
      @NonNull MediaImageView itemTrainingTestingDisciplineIconImageview,
      @NonNull TextView itemTrainingTestingDisciplineProgressionTextview,
      @NonNull TextView itemTrainingTestingDisciplineTitleTextview) {
    this.rootView = rootView;
    this.itemTrainingTestingDisciplineIconImageview = itemTrainingTestingDisciplineIconImageview;
    this.itemTrainingTestingDisciplineProgressionTextview = itemTrainingTestingDisciplineProgressionTextview;
    this.itemTrainingTestingDisciplineTitleTextview = itemTrainingTestingDisciplineTitleTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrainingTestingDisciplineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrainingTestingDisciplineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent never reaches the inflater, so parent only supplies layout parameters.
    // addView attaches, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_training_testing_discipline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrainingTestingDisciplineBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.item_training_testing_discipline_icon_imageview;
      // If this id matches a view of another class, this assignment throws ClassCastException
      // rather than the missing-view error.
      MediaImageView itemTrainingTestingDisciplineIconImageview = ViewBindings.findChildViewById(rootView, id);
      if (itemTrainingTestingDisciplineIconImageview == null) {
        break missingId;
      }

      id = R.id.item_training_testing_discipline_progression_textview;
      TextView itemTrainingTestingDisciplineProgressionTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemTrainingTestingDisciplineProgressionTextview == null) {
        break missingId;
      }

      // When both progression and title are absent, the break above fires first, so the message
      // names the progression id.
      id = R.id.item_training_testing_discipline_title_textview;
      TextView itemTrainingTestingDisciplineTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemTrainingTestingDisciplineTitleTextview == null) {
        break missingId;
      }

      return new ItemTrainingTestingDisciplineBinding((LinearLayout) rootView,
          itemTrainingTestingDisciplineIconImageview,
          itemTrainingTestingDisciplineProgressionTextview,
          itemTrainingTestingDisciplineTitleTextview);
    }
    // id holds the lookup that broke out; getResourceName renders it as package:type/name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
