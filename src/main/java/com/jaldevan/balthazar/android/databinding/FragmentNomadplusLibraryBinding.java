/*
 * Binds the nomadplus library layout, a CoordinatorLayout root holding a subscribe button and a
 * recycler view. inflate loads the layout and hands the root to bind. bind looks up both children
 * in order and returns a binding only when both exist; otherwise it throws a NullPointerException
 * naming the first missing id.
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
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class FragmentNomadplusLibraryBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to CoordinatorLayout, so a root of another
   * type raises ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ThemedButtonView btnSubscribe;

  @NonNull
  public final RecyclerView listRecyclerview;

  private FragmentNomadplusLibraryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ThemedButtonView btnSubscribe, @NonNull RecyclerView listRecyclerview) {
    this.rootView = rootView;
    this.btnSubscribe = btnSubscribe;
    this.listRecyclerview = listRecyclerview;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNomadplusLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNomadplusLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so the root gets layout params from it;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_nomadplus_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNomadplusLibraryBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.btn_subscribe;
      ThemedButtonView btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.list_recyclerview;
      RecyclerView listRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerview == null) {
        break missingId;
      }

      return new FragmentNomadplusLibraryBinding((CoordinatorLayout) rootView, btnSubscribe,
          listRecyclerview);
    }
    // Reached only by a break. For example, a layout without btn_subscribe leaves id at
    // R.id.btn_subscribe, so list_recyclerview is never checked and the message ends with the
    // button's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
