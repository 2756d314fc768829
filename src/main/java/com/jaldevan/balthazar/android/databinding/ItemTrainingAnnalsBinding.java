/*
 * Binds the item_training_annals layout, whose LinearLayout root holds two TextViews used as exam
 * and revision buttons, plus title and subtitle TextViews. Either inflate overload builds the tree
 * and passes it to bind. bind looks up the four children in turn and builds an instance only when
 * all are found. Otherwise it throws, naming the first missing id.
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

public final class ItemTrainingAnnalsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemTrainingAnnalsExamButton;

  @NonNull
  public final TextView itemTrainingAnnalsRevisionButton;

  @NonNull
  public final TextView itemTrainingAnnalsSubtitleTextview;

  @NonNull
  public final TextView itemTrainingAnnalsTitleTextview;

  private ItemTrainingAnnalsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemTrainingAnnalsExamButton,
      @NonNull TextView itemTrainingAnnalsRevisionButton,
      @NonNull TextView itemTrainingAnnalsSubtitleTextview,
      @NonNull TextView itemTrainingAnnalsTitleTextview) {
    this.rootView = rootView;
    this.itemTrainingAnnalsExamButton = itemTrainingAnnalsExamButton;
    this.itemTrainingAnnalsRevisionButton = itemTrainingAnnalsRevisionButton;
    this.itemTrainingAnnalsSubtitleTextview = itemTrainingAnnalsSubtitleTextview;
    this.itemTrainingAnnalsTitleTextview = itemTrainingAnnalsTitleTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrainingAnnalsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root takes no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrainingAnnalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, so parent only supplies layout
    // parameters. Attaching happens through addView, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_training_annals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrainingAnnalsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run exam, revision, subtitle, title. If both the exam and the subtitle views are
      // missing, the error names only item_training_annals_exam_button, because the first break
      // ends the block.
      id = R.id.item_training_annals_exam_button;
      TextView itemTrainingAnnalsExamButton = ViewBindings.findChildViewById(rootView, id);
      if (itemTrainingAnnalsExamButton == null) {
        break missingId;
      }

      id = R.id.item_training_annals_revision_button;
      TextView itemTrainingAnnalsRevisionButton = ViewBindings.findChildViewById(rootView, id);
      if (itemTrainingAnnalsRevisionButton == null) {
        break missingId;
      }

      id = R.id.item_training_annals_subtitle_textview;
      TextView itemTrainingAnnalsSubtitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemTrainingAnnalsSubtitleTextview == null) {
        break missingId;
      }

      id = R.id.item_training_annals_title_textview;
      TextView itemTrainingAnnalsTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemTrainingAnnalsTitleTextview == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four views are found, so a wrong root type
      // throws ClassCastException rather than the missing-view error.
      return new ItemTrainingAnnalsBinding((LinearLayout) rootView, itemTrainingAnnalsExamButton,
          itemTrainingAnnalsRevisionButton, itemTrainingAnnalsSubtitleTextview,
          itemTrainingAnnalsTitleTextview);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns it
    // into package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
