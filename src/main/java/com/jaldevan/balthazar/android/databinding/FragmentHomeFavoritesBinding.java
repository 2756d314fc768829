/*
 * Wraps layout fragment_home_favorites in a holder with typed references to its CoordinatorLayout
 * root and four required children: a FrameLayout container, an ErrorView, a ProgressBar and a
 * RecyclerView. inflate builds the tree and passes it to bind. bind looks each child up by id in a
 * fixed order and throws on the first one absent. A successful run ends in the private
 * constructor, so every field of a returned instance is set.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public final class FragmentHomeFavoritesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout containerFragmentSwitcherLibrarybooks;

  @NonNull
  public final ErrorView listErrorview;

  @NonNull
  public final ProgressBar listProgressbar;

  @NonNull
  public final RecyclerView listRecyclerview;

  private FragmentHomeFavoritesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout containerFragmentSwitcherLibrarybooks, @NonNull ErrorView listErrorview,
      @NonNull ProgressBar listProgressbar, @NonNull RecyclerView listRecyclerview) {
    this.rootView = rootView;
    this.containerFragmentSwitcherLibrarybooks = containerFragmentSwitcherLibrarybooks;
    this.listErrorview = listErrorview;
    this.listProgressbar = listProgressbar;
    this.listRecyclerview = listRecyclerview;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no layout params come from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only reads layout params from parent here; attachToParent true calls addView on
    // it, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_home_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeFavoritesBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error can name the missing one.
    int id;
    // Every failed lookup breaks out with id left on that view.
    missingId: {
      id = R.id.container_fragment_switcher_librarybooks;
      FrameLayout containerFragmentSwitcherLibrarybooks = ViewBindings.findChildViewById(rootView, id);
      if (containerFragmentSwitcherLibrarybooks == null) {
        break missingId;
      }

      id = R.id.list_errorview;
      ErrorView listErrorview = ViewBindings.findChildViewById(rootView, id);
      if (listErrorview == null) {
        break missingId;
      }

      id = R.id.list_progressbar;
      // Typed as the platform ProgressBar here, while the list picker layout binds an id of the
      // same name as a LoaderView; the type follows each layout.
      ProgressBar listProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (listProgressbar == null) {
        break missingId;
      }

      id = R.id.list_recyclerview;
      RecyclerView listRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerview == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout for this cast to succeed.
      return new FragmentHomeFavoritesBinding((CoordinatorLayout) rootView,
          containerFragmentSwitcherLibrarybooks, listErrorview, listProgressbar, listRecyclerview);
    }
    // For example, if list_recyclerview is the missing view, the first three lookups pass, id ends
    // as R.id.list_recyclerview, and the message ends with id/list_recyclerview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
