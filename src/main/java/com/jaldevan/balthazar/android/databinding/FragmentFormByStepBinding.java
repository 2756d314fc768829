/*
 * Binds the step-by-step form screen, a FrameLayout root holding a validate button, a click
 * overlay, an error view, a profiling form, a loader, a linear top progress bar, a scroll view and
 * a title. inflate builds fragment_form_by_step and passes the root to bind. bind looks up the
 * eight children by id in a fixed order and throws with the resource name of the first one
 * missing, so a returned instance always holds every reference.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.forms.views.ProfilingFormView;
import com.jaldevan.balthazar.android.ui.core.views.CustomCircularProgressButton;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedLinearProgressBar;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class FragmentFormByStepBinding implements ViewBinding {
  /**
   * Private and returned only through getRoot; each other field is a child found by id beneath it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomCircularProgressButton btnValidate;

  /**
   * Typed as plain View, so any view class declared under click_overlay passes the cast in bind.
   */
  @NonNull
  public final View clickOverlay;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProfilingFormView formView;

  @NonNull
  public final LoaderView progress;

  /**
   * Must be the project's ThemedLinearProgressBar; a different class under this id fails the cast
   * in bind with ClassCastException.
   */
  @NonNull
  public final ThemedLinearProgressBar progressbarLinearTop;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ThemedTextView txtTitle;

  private FragmentFormByStepBinding(@NonNull FrameLayout rootView,
      @NonNull CustomCircularProgressButton btnValidate, @NonNull View clickOverlay,
      @NonNull ErrorView errorView, @NonNull ProfilingFormView formView,
      @NonNull LoaderView progress, @NonNull ThemedLinearProgressBar progressbarLinearTop,
      @NonNull ScrollView scrollView, @NonNull ThemedTextView txtTitle) {
    this.rootView = rootView;
    this.btnValidate = btnValidate;
    this.clickOverlay = clickOverlay;
    this.errorView = errorView;
    this.formView = formView;
    this.progress = progress;
    this.progressbarLinearTop = progressbarLinearTop;
    this.scrollView = scrollView;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFormByStepBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so root layout params from the XML are not applied and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFormByStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a given parent only supplies layout params, and addView below
    // attaches when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_form_by_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are checked in alphabetical order of their names, so when several are missing only the
   * earliest is reported; a layout lacking both form_view and txt_title fails with id/form_view.
   */
  @NonNull
  public static FragmentFormByStepBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.btn_validate;
      CustomCircularProgressButton btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.click_overlay;
      View clickOverlay = ViewBindings.findChildViewById(rootView, id);
      if (clickOverlay == null) {
        break missingId;
      }

      id = R.id.error_view;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      // form_view is a separate id from the formview used in the other form layouts, so the same
      // form view class must be declared under this exact id here.
      id = R.id.form_view;
      ProfilingFormView formView = ViewBindings.findChildViewById(rootView, id);
      if (formView == null) {
        break missingId;
      }

      id = R.id.progress;
      LoaderView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressbar_linear_top;
      ThemedLinearProgressBar progressbarLinearTop = ViewBindings.findChildViewById(rootView, id);
      if (progressbarLinearTop == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.txt_title;
      ThemedTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The FrameLayout cast requires that root type; any other root throws ClassCastException
      // once all children are found.
      return new FragmentFormByStepBinding((FrameLayout) rootView, btnValidate, clickOverlay,
          errorView, formView, progress, progressbarLinearTop, scrollView, txtTitle);
    }
    // Runs only after a break, while id still names the missing view; getResourceName supplies its
    // package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
