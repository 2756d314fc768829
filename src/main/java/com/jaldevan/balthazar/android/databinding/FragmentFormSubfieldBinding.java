/*
 * Wraps layout fragment_form_subfield in a holder with typed references to its FrameLayout root
 * and four required children: an ImageView, a RecyclerView, a title TextView and a
 * ThemedButtonView. Both inflate overloads end in bind. bind looks the children up by id in a
 * fixed order, throws at the first one missing, and otherwise builds the instance through the
 * private constructor.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class FragmentFormSubfieldBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final RecyclerView formSubfieldOptionsRecyclerview;

  @NonNull
  public final TextView formSubfieldTitleTextview;

  @NonNull
  public final ThemedButtonView formSubfieldValidateButton;

  private FragmentFormSubfieldBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
      @NonNull RecyclerView formSubfieldOptionsRecyclerview,
      @NonNull TextView formSubfieldTitleTextview,
      @NonNull ThemedButtonView formSubfieldValidateButton) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.formSubfieldOptionsRecyclerview = formSubfieldOptionsRecyclerview;
    this.formSubfieldTitleTextview = formSubfieldTitleTextview;
    this.formSubfieldValidateButton = formSubfieldValidateButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormSubfieldBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormSubfieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below, so attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.fragment_form_subfield, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFormSubfieldBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error can name the missing one.
    int id;
    // Breaking out of this labeled block leaves id on the view that was not found.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.form_subfield_options_recyclerview;
      RecyclerView formSubfieldOptionsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (formSubfieldOptionsRecyclerview == null) {
        break missingId;
      }

      id = R.id.form_subfield_title_textview;
      TextView formSubfieldTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (formSubfieldTitleTextview == null) {
        break missingId;
      }

      id = R.id.form_subfield_validate_button;
      // The found view is cast to ThemedButtonView at the assignment; another class under this id
      // throws ClassCastException instead of the missing-view error.
      ThemedButtonView formSubfieldValidateButton = ViewBindings.findChildViewById(rootView, id);
      if (formSubfieldValidateButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new FragmentFormSubfieldBinding((FrameLayout) rootView, btnClose,
          formSubfieldOptionsRecyclerview, formSubfieldTitleTextview, formSubfieldValidateButton);
    }
    // For example, when form_subfield_title_textview is absent, btn_close and the recycler view
    // are found, id holds the title id, and the message ends with id/form_subfield_title_textview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
