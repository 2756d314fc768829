/*
 * Inflates the activity_school_basket layout and resolves seven child views by id into public
 * final fields, keeping the root privately behind getRoot. Both inflate overloads end in bind, and
 * bind is the only caller of the private constructor, so a binding exists only once every view has
 * been found. A missing id makes bind throw a NullPointerException naming it, never a half-filled
 * binding.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedAppBarLayout;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class ActivitySchoolBasketBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ConstraintLayout, so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedAppBarLayout appBarLayout;

  @NonNull
  public final ThemedTextView btnClose;

  @NonNull
  public final ErrorView listErrorView;

  @NonNull
  public final ProgressBar listProgressbar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ThemedTextView txtTitle;

  @NonNull
  public final ThemedButtonView validateButton;

  private ActivitySchoolBasketBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedAppBarLayout appBarLayout, @NonNull ThemedTextView btnClose,
      @NonNull ErrorView listErrorView, @NonNull ProgressBar listProgressbar,
      @NonNull RecyclerView recyclerView, @NonNull ThemedTextView txtTitle,
      @NonNull ThemedButtonView validateButton) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnClose = btnClose;
    this.listErrorView = listErrorView;
    this.listProgressbar = listProgressbar;
    this.recyclerView = recyclerView;
    this.txtTitle = txtTitle;
    this.validateButton = validateButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySchoolBasketBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes yield no LayoutParams, so whoever adds the
    // root to a container supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySchoolBasketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but attachToRoot false lets the inflater build LayoutParams for that
    // parent while still returning the layout root; attaching here would return the parent
    // instead, which bind cannot use.
    View root = inflater.inflate(R.layout.activity_school_basket, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySchoolBasketBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // Every failed lookup breaks to the shared error code below; id always holds the last id
    // tried, so after a break it names the missing view.
    missingId: {
      id = R.id.app_bar_layout;
      ThemedAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ThemedTextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.list_error_view;
      ErrorView listErrorView = ViewBindings.findChildViewById(rootView, id);
      if (listErrorView == null) {
        break missingId;
      }

      id = R.id.list_progressbar;
      ProgressBar listProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (listProgressbar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.txt_title;
      ThemedTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.validate_button;
      ThemedButtonView validateButton = ViewBindings.findChildViewById(rootView, id);
      if (validateButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new ActivitySchoolBasketBinding((ConstraintLayout) rootView, appBarLayout, btnClose,
          listErrorView, listProgressbar, recyclerView, txtTitle, validateButton);
    }
    // If btn_close were absent, id would still equal R.id.btn_close and the message would end with
    // a name of the form package:id/btn_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
