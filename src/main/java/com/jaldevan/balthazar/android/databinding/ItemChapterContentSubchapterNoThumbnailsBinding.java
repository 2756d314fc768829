/*
 * Binds item_chapter_content_subchapter_no_thumbnails, whose root is itself a RecyclerView. There
 * are no child lookups, so bind only checks for null and casts. The same view object backs both
 * getRoot and recyclerViewAdaptiveRecommendations.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jaldevan.balthazar.android.R;

public final class ItemChapterContentSubchapterNoThumbnailsBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Holds the same reference as rootView; both come from the single rootView argument in bind.
   */
  @NonNull
  public final RecyclerView recyclerViewAdaptiveRecommendations;

  private ItemChapterContentSubchapterNoThumbnailsBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerViewAdaptiveRecommendations) {
    this.rootView = rootView;
    this.recyclerViewAdaptiveRecommendations = recyclerViewAdaptiveRecommendations;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChapterContentSubchapterNoThumbnailsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChapterContentSubchapterNoThumbnailsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chapter_content_subchapter_no_thumbnails, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChapterContentSubchapterNoThumbnailsBinding bind(@NonNull View rootView) {
    // No child lookup would dereference rootView, and casting null does not throw. This check
    // therefore stops a binding from being built around a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a RecyclerView.
    RecyclerView recyclerViewAdaptiveRecommendations = (RecyclerView) rootView;

    return new ItemChapterContentSubchapterNoThumbnailsBinding((RecyclerView) rootView,
        recyclerViewAdaptiveRecommendations);
  }
}
