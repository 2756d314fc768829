/*
 * Binds the fragment_child_send_email_parent layout: a FrameLayout root holding a scroll view, an
 * email field group with label and error texts, a validate button, a loader and a ViewStub.
 * inflate builds the tree and calls bind, which finds all eight children and passes them to the
 * private constructor. bind can also be used alone on a view already inflated from this layout.
 * Any missing child makes bind throw, naming the first one missing.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextInputEditText;

public final class FragmentChildSendEmailParentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ThemedButtonView btnValidate;

  @NonNull
  public final ThemedTextInputEditText editEmail;

  @NonNull
  public final TextView formFieldTextError;

  @NonNull
  public final TextView formFieldTextLabel;

  /**
   * A ConstraintLayout nested under the FrameLayout root, distinct from what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout groupField;

  @NonNull
  public final LoaderView progressBar;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Holds the ViewStub itself rather than any view it later inflates to. A ViewStub removes itself
   * from its parent once inflated, so bind must run while the stub is still in the tree, or its
   * lookup fails.
   */
  @NonNull
  public final ViewStub stubFamily;

  private FragmentChildSendEmailParentBinding(@NonNull FrameLayout rootView,
      @NonNull ThemedButtonView btnValidate, @NonNull ThemedTextInputEditText editEmail,
      @NonNull TextView formFieldTextError, @NonNull TextView formFieldTextLabel,
      @NonNull ConstraintLayout groupField, @NonNull LoaderView progressBar,
      @NonNull ScrollView scrollView, @NonNull ViewStub stubFamily) {
    this.rootView = rootView;
    this.btnValidate = btnValidate;
    this.editEmail = editEmail;
    this.formFieldTextError = formFieldTextError;
    this.formFieldTextLabel = formFieldTextLabel;
    this.groupField = groupField;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.stubFamily = stubFamily;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChildSendEmailParentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; nothing is attached and the caller places getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChildSendEmailParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at this point; it receives the root through addView
    // below only if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_child_send_email_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChildSendEmailParentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If edit_email is missing, the block exits right after btn_validate is found. id stays
    // R.id.edit_email and the six later views are not searched.
    missingId: {
      id = R.id.btn_validate;
      ThemedButtonView btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.edit_email;
      ThemedTextInputEditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.form_field_text_error;
      TextView formFieldTextError = ViewBindings.findChildViewById(rootView, id);
      if (formFieldTextError == null) {
        break missingId;
      }

      id = R.id.form_field_text_label;
      TextView formFieldTextLabel = ViewBindings.findChildViewById(rootView, id);
      if (formFieldTextLabel == null) {
        break missingId;
      }

      id = R.id.group_field;
      ConstraintLayout groupField = ViewBindings.findChildViewById(rootView, id);
      if (groupField == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      LoaderView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.stub_family;
      ViewStub stubFamily = ViewBindings.findChildViewById(rootView, id);
      if (stubFamily == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout, matching getRoot's return type.
      return new FragmentChildSendEmailParentBinding((FrameLayout) rootView, btnValidate, editEmail,
          formFieldTextError, formFieldTextLabel, groupField, progressBar, scrollView, stubFamily);
    }
    // Runs only after a break, turning the failing id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
