/*
 * Holds typed references to the views of the fragment_simple_list_match_parent_with_header_logo
 * layout under a CoordinatorLayout root: a nested binding for the included header logo, plus an
 * error view, a loader and a RecyclerView. Both inflate overloads inflate the layout and pass its
 * root to bind. bind resolves the header first and wraps it with
 * IncludeImageHeaderLogoBinding.bind, then finds the other three children in order, throwing on
 * the first id it cannot find.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public final class FragmentSimpleListMatchParentWithHeaderLogoBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Nested binding for the included header, built from the view with id header_logo rather than
   * holding that view directly.
   */
  @NonNull
  public final IncludeImageHeaderLogoBinding headerLogo;

  @NonNull
  public final ErrorView listErrorview;

  @NonNull
  public final LoaderView listProgressbar;

  @NonNull
  public final RecyclerView listRecyclerview;

  private FragmentSimpleListMatchParentWithHeaderLogoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull IncludeImageHeaderLogoBinding headerLogo, @NonNull ErrorView listErrorview,
      @NonNull LoaderView listProgressbar, @NonNull RecyclerView listRecyclerview) {
    this.rootView = rootView;
    this.headerLogo = headerLogo;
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
  public static FragmentSimpleListMatchParentWithHeaderLogoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSimpleListMatchParentWithHeaderLogoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false keeps its layout params while returning the
    // layout's own root for bind; a true attachToParent then adds it by hand and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_simple_list_match_parent_with_header_logo,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSimpleListMatchParentWithHeaderLogoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header_logo;
      // The include is looked up as a plain View and typed only through the nested binding; if
      // that nested bind throws, its exception propagates before the remaining three ids are
      // checked.
      View headerLogo = ViewBindings.findChildViewById(rootView, id);
      if (headerLogo == null) {
        break missingId;
      }
      IncludeImageHeaderLogoBinding binding_headerLogo = IncludeImageHeaderLogoBinding.bind(headerLogo);

      id = R.id.list_errorview;
      ErrorView listErrorview = ViewBindings.findChildViewById(rootView, id);
      if (listErrorview == null) {
        break missingId;
      }

      id = R.id.list_progressbar;
      LoaderView listProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (listProgressbar == null) {
        break missingId;
      }

      id = R.id.list_recyclerview;
      RecyclerView listRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerview == null) {
        break missingId;
      }

      return new FragmentSimpleListMatchParentWithHeaderLogoBinding((CoordinatorLayout) rootView,
          binding_headerLogo, listErrorview, listProgressbar, listRecyclerview);
    }
    // id still holds the id that failed, so the message names the first missing view, e.g. the
    // resource name of header_logo when the include is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
