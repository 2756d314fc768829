/*
 * Binds the item_chapter_list row layout, rooted in a ConstraintLayout, to seven typed child
 * views: download button and its progress bar, lock icon, a second progress bar, score view, title
 * and divider. inflate creates the row, optionally adds it to a parent, and delegates to bind.
 * bind looks up each child by id in a fixed order and throws, naming the first one that is absent.
 * A successful bind yields non-null fields that stay fixed for the life of the binding.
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
import com.jaldevan.balthazar.android.ui.core.views.QuizScoreView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTintedImageView;

public final class ItemChapterListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedTintedImageView btnDownloadPdf;

  /**
   * Typed as plain View, so callers get only generic View methods, such as setting visibility,
   * without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ThemedTintedImageView iconLocked;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ProgressBar progressDownloadPdf;

  @NonNull
  public final QuizScoreView scoreView;

  @NonNull
  public final TextView txtTitle;

  private ItemChapterListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedTintedImageView btnDownloadPdf, @NonNull View divider,
      @NonNull ThemedTintedImageView iconLocked, @NonNull ProgressBar progress,
      @NonNull ProgressBar progressDownloadPdf, @NonNull QuizScoreView scoreView,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnDownloadPdf = btnDownloadPdf;
    this.divider = divider;
    this.iconLocked = iconLocked;
    this.progress = progress;
    this.progressDownloadPdf = progressDownloadPdf;
    this.scoreView = scoreView;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChapterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets its layout params apply to the row root even when attachToParent is false,
   * which is the form to use when something else, such as a list, attaches the row later.
   */
  @NonNull
  public static ItemChapterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chapter_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChapterListBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // The lookup order is btn_download_pdf, divider, icon_locked, progress,
      // progress_download_pdf, score_view, txt_title, and the first null stops the chain. For
      // example, a layout missing both divider and txt_title reports divider.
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

      id = R.id.icon_locked;
      ThemedTintedImageView iconLocked = ViewBindings.findChildViewById(rootView, id);
      if (iconLocked == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_download_pdf;
      ProgressBar progressDownloadPdf = ViewBindings.findChildViewById(rootView, id);
      if (progressDownloadPdf == null) {
        break missingId;
      }

      id = R.id.score_view;
      QuizScoreView scoreView = ViewBindings.findChildViewById(rootView, id);
      if (scoreView == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; any other root type throws
      // ClassCastException even though every child was found.
      return new ItemChapterListBinding((ConstraintLayout) rootView, btnDownloadPdf, divider,
          iconLocked, progress, progressDownloadPdf, scoreView, txtTitle);
    }
    // getResourceName gives the readable entry name, so the message identifies the layout id
    // rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
