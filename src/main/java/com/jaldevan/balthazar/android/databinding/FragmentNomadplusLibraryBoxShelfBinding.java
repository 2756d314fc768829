/*
 * Binds the nomadplus library box shelf layout, a FrameLayout root with a subscribe button and a
 * recycler view. inflate loads the layout and passes its root to bind. bind finds both children in
 * order and returns a binding only when both are present; otherwise it throws a
 * NullPointerException carrying the resource name of the first id not found.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class FragmentNomadplusLibraryBoxShelfBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to FrameLayout, so a root of another type
   * raises ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ThemedButtonView btnSubscribe;

  @NonNull
  public final RecyclerView listRecyclerview;

  private FragmentNomadplusLibraryBoxShelfBinding(@NonNull FrameLayout rootView,
      @NonNull ThemedButtonView btnSubscribe, @NonNull RecyclerView listRecyclerview) {
    this.rootView = rootView;
    this.btnSubscribe = btnSubscribe;
    this.listRecyclerview = listRecyclerview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNomadplusLibraryBoxShelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNomadplusLibraryBoxShelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attach false so the root gets layout params built for
    // it; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_nomadplus_library_box_shelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNomadplusLibraryBoxShelfBinding bind(@NonNull View rootView) {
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

      return new FragmentNomadplusLibraryBoxShelfBinding((FrameLayout) rootView, btnSubscribe,
          listRecyclerview);
    }
    // Reached only by a break. For example, a layout missing btn_subscribe arrives with id equal
    // to R.id.btn_subscribe, list_recyclerview is never looked up, and the message ends with the
    // button's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
