/*
 * Wraps a library shelf box: a LinearLayout root holding a title and a RecyclerView for the
 * shelf's books. inflate creates the tree from the layout resource, and bind resolves both
 * children by id, failing with the resource name of the first one it cannot find. Callers fill
 * txtTitle and give recyclerViewBooks its adapter through the public fields.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ItemLibraryShelfBoxBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RecyclerView recyclerViewBooks;

  public final TextView txtTitle;

  private ItemLibraryShelfBoxBinding(LinearLayout rootView, RecyclerView recyclerViewBooks,
      TextView txtTitle) {
    this.rootView = rootView;
    this.recyclerViewBooks = recyclerViewBooks;
    this.txtTitle = txtTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemLibraryShelfBoxBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemLibraryShelfBoxBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attach false keeps the return value the inflated root, while the parent still supplies
    // layout params; attaching, when asked, happens just below.
    View root = inflater.inflate(R.layout.item_library_shelf_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemLibraryShelfBoxBinding bind(View rootView) {
    // The lookups run in a fixed order, recycler_view_books then txt_title, and id keeps whichever
    // was tried last, so the exception names the first gap found.
    int id;
    missingId: {
      id = R.id.recycler_view_books;
      RecyclerView recyclerViewBooks = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewBooks == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException.
      return new ItemLibraryShelfBoxBinding((LinearLayout) rootView, recyclerViewBooks, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
