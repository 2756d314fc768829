/*
 * Gives typed access to the views of the sheet_sharing layout, a LinearLayout root with a title
 * and four share buttons. Both inflate methods build the view tree from the layout resource and
 * pass its root to bind. bind can also be called on a tree that already exists, and it only builds
 * the object once every child id is found, so no field of an instance is ever null.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class SheetSharingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnShareClassmates;

  @NonNull
  public final TextView btnShareFriends;

  @NonNull
  public final TextView btnShareParents;

  @NonNull
  public final TextView btnShareSnap;

  @NonNull
  public final TextView txtTitle;

  private SheetSharingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnShareClassmates, @NonNull TextView btnShareFriends,
      @NonNull TextView btnShareParents, @NonNull TextView btnShareSnap,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnShareClassmates = btnShareClassmates;
    this.btnShareFriends = btnShareFriends;
    this.btnShareParents = btnShareParents;
    this.btnShareSnap = btnShareSnap;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetSharingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no layout params from a container, and the caller must
    // add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetSharingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built from it. Attaching stays
    // false here and happens in the next step, so the root is added at most once. When
    // attachToParent is true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.sheet_sharing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetSharingBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.btn_share_classmates;
      TextView btnShareClassmates = ViewBindings.findChildViewById(rootView, id);
      if (btnShareClassmates == null) {
        break missingId;
      }

      id = R.id.btn_share_friends;
      TextView btnShareFriends = ViewBindings.findChildViewById(rootView, id);
      if (btnShareFriends == null) {
        break missingId;
      }

      id = R.id.btn_share_parents;
      TextView btnShareParents = ViewBindings.findChildViewById(rootView, id);
      if (btnShareParents == null) {
        break missingId;
      }

      id = R.id.btn_share_snap;
      TextView btnShareSnap = ViewBindings.findChildViewById(rootView, id);
      if (btnShareSnap == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast requires the root of the bound tree to be a LinearLayout; a root of another type
      // throws ClassCastException here, even after all five lookups have succeeded.
      return new SheetSharingBinding((LinearLayout) rootView, btnShareClassmates, btnShareFriends,
          btnShareParents, btnShareSnap, txtTitle);
    }
    // id still holds the value of the lookup that failed. If only the classmates button is found,
    // for example, the message names btn_share_friends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
