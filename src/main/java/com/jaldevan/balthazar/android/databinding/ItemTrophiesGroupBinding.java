/*
 * Binds the item_trophies_group layout, a LinearLayout root around one RecyclerView. inflate
 * builds the tree, and bind fetches the RecyclerView by id and returns it together with the root.
 * Configuring the list is left to the caller.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ItemTrophiesGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewTrophies;

  private ItemTrophiesGroupBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerViewTrophies) {
    this.rootView = rootView;
    this.recyclerViewTrophies = recyclerViewTrophies;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrophiesGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrophiesGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. attachToParent is honoured by addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_trophies_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrophiesGroupBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.recycler_view_trophies;
      RecyclerView recyclerViewTrophies = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTrophies == null) {
        break missingId;
      }

      // The root cast follows the lookup, so a non-LinearLayout root throws ClassCastException,
      // not the missing-view error.
      return new ItemTrophiesGroupBinding((LinearLayout) rootView, recyclerViewTrophies);
    }
    // Only recycler_view_trophies can have failed, so id here is always that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
