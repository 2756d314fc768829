/*
 * Binds a ConstraintLayout root with download and lock icons, a label text and a circular progress
 * bar. Both inflate overloads end in bind, which resolves the four children by ID one after
 * another. It returns a binding only when all are present, and otherwise throws with the name of
 * the first missing one.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTintedImageView;

public final class ItemAnnalsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedTintedImageView btnDownload;

  @NonNull
  public final ThemedTintedImageView iconLocked;

  @NonNull
  public final TextView itemCourseChapterLabelTextview;

  @NonNull
  public final ProgressBar progressCircular;

  private ItemAnnalsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedTintedImageView btnDownload, @NonNull ThemedTintedImageView iconLocked,
      @NonNull TextView itemCourseChapterLabelTextview, @NonNull ProgressBar progressCircular) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.iconLocked = iconLocked;
    this.itemCourseChapterLabelTextview = itemCourseChapterLabelTextview;
    this.progressCircular = progressCircular;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAnnalsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAnnalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params from that
    // parent. If attachToParent is true the view is added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_annals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnnalsBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its ID before searching, so the break path always knows which view was
    // missing. With btn_download and icon_locked present but the label absent, the label's name
    // goes into the message.
    missingId: {
      id = R.id.btn_download;
      ThemedTintedImageView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.icon_locked;
      ThemedTintedImageView iconLocked = ViewBindings.findChildViewById(rootView, id);
      if (iconLocked == null) {
        break missingId;
      }

      id = R.id.item_course_chapter_label_textview;
      TextView itemCourseChapterLabelTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemCourseChapterLabelTextview == null) {
        break missingId;
      }

      id = R.id.progress_circular;
      ProgressBar progressCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with any other root type throws
      // ClassCastException here.
      return new ItemAnnalsBinding((ConstraintLayout) rootView, btnDownload, iconLocked,
          itemCourseChapterLabelTextview, progressCircular);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
