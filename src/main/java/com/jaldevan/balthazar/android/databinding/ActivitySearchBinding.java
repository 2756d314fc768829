/*
 * Inflates the activity_search layout and binds six descendant views by id plus the root itself,
 * exposed twice: privately as rootView and publicly as quizScreenContainer. The inflate overloads
 * lead to bind, which alone calls the private constructor once all lookups succeed. Any missing id
 * ends in a NullPointerException carrying that id's resource name.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public final class ActivitySearchBinding implements ViewBinding {
  /**
   * Handed out by getRoot typed as LinearLayout, the same object as quizScreenContainer.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar activityToolbar;

  @NonNull
  public final TextView activityToolbarTitle;

  @NonNull
  public final RecyclerView contentList;

  @NonNull
  public final ErrorView listErrorView;

  @NonNull
  public final ProgressBar listProgressBar;

  /**
   * Not a separate child: bind fills it with the root view, so it always equals getRoot().
   */
  @NonNull
  public final LinearLayout quizScreenContainer;

  @NonNull
  public final SearchView searchView;

  private ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull Toolbar activityToolbar,
      @NonNull TextView activityToolbarTitle, @NonNull RecyclerView contentList,
      @NonNull ErrorView listErrorView, @NonNull ProgressBar listProgressBar,
      @NonNull LinearLayout quizScreenContainer, @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.activityToolbar = activityToolbar;
    this.activityToolbarTitle = activityToolbarTitle;
    this.contentList = contentList;
    this.listErrorView = listErrorView;
    this.listProgressBar = listProgressBar;
    this.quizScreenContainer = quizScreenContainer;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes produce no LayoutParams until a container
    // supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build fitting LayoutParams; attachment happens below so that bind
    // receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true would fail at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // id is set before each lookup, so when a lookup comes back null and breaks out, id identifies
    // that view for the message below.
    missingId: {
      id = R.id.activity_toolbar;
      Toolbar activityToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbar == null) {
        break missingId;
      }

      id = R.id.activity_toolbar_title;
      TextView activityToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityToolbarTitle == null) {
        break missingId;
      }

      id = R.id.content_list;
      RecyclerView contentList = ViewBindings.findChildViewById(rootView, id);
      if (contentList == null) {
        break missingId;
      }

      id = R.id.list_error_view;
      ErrorView listErrorView = ViewBindings.findChildViewById(rootView, id);
      if (listErrorView == null) {
        break missingId;
      }

      id = R.id.list_progress_bar;
      ProgressBar listProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (listProgressBar == null) {
        break missingId;
      }

      // Taken by a cast rather than a lookup, so it cannot be missing and id is left unchanged; a
      // non-LinearLayout root throws ClassCastException here.
      LinearLayout quizScreenContainer = (LinearLayout) rootView;

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      return new ActivitySearchBinding((LinearLayout) rootView, activityToolbar,
          activityToolbarTitle, contentList, listErrorView, listProgressBar, quizScreenContainer,
          searchView);
    }
    // If search_view were missing, id would still be R.id.search_view and its resource name, of
    // the form package:id/search_view, ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
