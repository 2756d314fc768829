/*
 * Wraps layout fragment_form_select_list_picker in a holder with typed references to its
 * FrameLayout root and six required children: a ThemedButtonView, a RecyclerView, a
 * ClearableEditText, an appcompat Toolbar, a LoaderView and a TextView. inflate creates the tree
 * and hands it to bind. bind checks each child by id in a fixed order and throws at the first one
 * absent, naming it by resource name. Only after all six are found does the private constructor
 * store them, so callers see either a fully bound instance or an exception.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.ClearableEditText;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

/**
 * Immutable after construction; every public field is final and set once from bind.
 */
public final class FragmentFormSelectListPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ThemedButtonView btnValidate;

  @NonNull
  public final RecyclerView formSelectListPickerRecyclerView;

  @NonNull
  public final ClearableEditText formSelectListPickerSearchEdittext;

  @NonNull
  public final Toolbar formSelectListPickerToolbar;

  @NonNull
  public final LoaderView listProgressbar;

  @NonNull
  public final TextView txtEmpty;

  private FragmentFormSelectListPickerBinding(@NonNull FrameLayout rootView,
      @NonNull ThemedButtonView btnValidate, @NonNull RecyclerView formSelectListPickerRecyclerView,
      @NonNull ClearableEditText formSelectListPickerSearchEdittext,
      @NonNull Toolbar formSelectListPickerToolbar, @NonNull LoaderView listProgressbar,
      @NonNull TextView txtEmpty) {
    this.rootView = rootView;
    this.btnValidate = btnValidate;
    this.formSelectListPickerRecyclerView = formSelectListPickerRecyclerView;
    this.formSelectListPickerSearchEdittext = formSelectListPickerSearchEdittext;
    this.formSelectListPickerToolbar = formSelectListPickerToolbar;
    this.listProgressbar = listProgressbar;
    this.txtEmpty = txtEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormSelectListPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent container, so no layout params are derived for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormSelectListPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled below rather than by the inflater, and a true value with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_form_select_list_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFormSelectListPickerBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error can name the missing one.
    int id;
    // A break out of this block carries the failed id to the error code after it.
    missingId: {
      id = R.id.btn_validate;
      ThemedButtonView btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.form_select_list_picker_recycler_view;
      // Each lookup casts to the declared field type at the assignment; a view of a different
      // class under the id throws ClassCastException instead of reaching the missing-view error.
      RecyclerView formSelectListPickerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (formSelectListPickerRecyclerView == null) {
        break missingId;
      }

      id = R.id.form_select_list_picker_search_edittext;
      ClearableEditText formSelectListPickerSearchEdittext = ViewBindings.findChildViewById(rootView, id);
      if (formSelectListPickerSearchEdittext == null) {
        break missingId;
      }

      id = R.id.form_select_list_picker_toolbar;
      // The lookup is typed as the appcompat Toolbar, so the layout must place that class, not the
      // platform one, under this id.
      Toolbar formSelectListPickerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (formSelectListPickerToolbar == null) {
        break missingId;
      }

      id = R.id.list_progressbar;
      // The view under list_progressbar is typed as LoaderView here, while the favorites layout
      // binds an id of the same name as a ProgressBar; each binding types it by its own layout.
      LoaderView listProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (listProgressbar == null) {
        break missingId;
      }

      id = R.id.txt_empty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new FragmentFormSelectListPickerBinding((FrameLayout) rootView, btnValidate,
          formSelectListPickerRecyclerView, formSelectListPickerSearchEdittext,
          formSelectListPickerToolbar, listProgressbar, txtEmpty);
    }
    // For example, if only txt_empty is absent, the first five lookups pass, id ends as
    // R.id.txt_empty, and the message ends with id/txt_empty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
