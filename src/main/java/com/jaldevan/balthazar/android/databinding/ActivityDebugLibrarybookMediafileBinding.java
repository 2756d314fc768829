/*
 * Binds the activity_debug_librarybook_mediafile layout: a ConstraintLayout root with a ListView
 * and a ProgressBar, both required. Either inflate overload passes the inflated root to bind. bind
 * checks the two ids in order and throws NullPointerException naming the first one absent.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ActivityDebugLibrarybookMediafileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView libraryList;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityDebugLibrarybookMediafileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView libraryList, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.libraryList = libraryList;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugLibrarybookMediafileBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching, so the root's layout_* attributes
    // from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugLibrarybookMediafileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_debug_librarybook_mediafile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugLibrarybookMediafileBinding bind(@NonNull View rootView) {
    int id;
    // When library_list is missing, the ProgressBar lookup is never reached and library_list is
    // the id reported.
    missingId: {
      id = R.id.library_list;
      ListView libraryList = ViewBindings.findChildViewById(rootView, id);
      if (libraryList == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Built only after both lookups succeed. The root must be a ConstraintLayout for the cast.
      return new ActivityDebugLibrarybookMediafileBinding((ConstraintLayout) rootView, libraryList,
          progressBar);
    }
    // Turns the numeric id into its resource name so the message is readable, for example ending
    // in id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
