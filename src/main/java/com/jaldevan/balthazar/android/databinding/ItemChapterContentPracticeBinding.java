/*
 * Wraps the item_chapter_content_practice layout so callers get typed references to its download
 * button, divider and title under a ConstraintLayout root. Both inflate overloads end in bind,
 * which resolves each child by id once and passes them to the private constructor, so an instance
 * exists only when every view was found.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTintedImageView;

public final class ItemChapterContentPracticeBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot so the whole item can be attached to or removed
   * from a container.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedTintedImageView btnDownloadPdf;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView txtTitle;

  private ItemChapterContentPracticeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedTintedImageView btnDownloadPdf, @NonNull View divider,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnDownloadPdf = btnDownloadPdf;
    this.divider = divider;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChapterContentPracticeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to resolve the root's layout params
    // against, and the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChapterContentPracticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the item root itself rather than
    // the parent. Attaching is done once, by addView below, and parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_chapter_content_practice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChapterContentPracticeBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of the labeled block past the constructor call. id keeps the last
    // id tried, so the message names the first missing view: if btn_download_pdf and divider
    // resolve but txt_title does not, id is R.id.txt_title at the break.
    missingId: {
      id = R.id.btn_download_pdf;
      ThemedTintedImageView btnDownloadPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadPdf == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root class throws
      // ClassCastException here.
      return new ItemChapterContentPracticeBinding((ConstraintLayout) rootView, btnDownloadPdf,
          divider, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
