/*
 * Binds the edit-lead-user-information screen, whose FrameLayout root holds an error view, a
 * profiling form, a title text view, a loader and a scroll view. inflate builds
 * fragment_edit_lead_user_information and passes its root to bind. bind finds the five children by
 * id in a fixed order and throws with the name of the first one missing, so a returned instance is
 * fully filled.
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
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class FragmentEditLeadUserInformationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProfilingFormView formview;

  @NonNull
  public final ThemedTextView loginAppbarTitleTextview;

  @NonNull
  public final LoaderView progress;

  @NonNull
  public final ScrollView scrollView;

  private FragmentEditLeadUserInformationBinding(@NonNull FrameLayout rootView,
      @NonNull ErrorView errorView, @NonNull ProfilingFormView formview,
      @NonNull ThemedTextView loginAppbarTitleTextview, @NonNull LoaderView progress,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.formview = formview;
    this.loginAppbarTitleTextview = loginAppbarTitleTextview;
    this.progress = progress;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditLeadUserInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so root layout params from the XML are ignored and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditLeadUserInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches; the parent only supplies layout params, and addView below
    // attaches when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_lead_user_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run error_view, formview, login_appbar_title_textview, progress, scroll_view; if both
   * progress and scroll_view are missing, the break at progress means only id/progress is
   * reported.
   */
  @NonNull
  public static FragmentEditLeadUserInformationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.error_view;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.formview;
      ProfilingFormView formview = ViewBindings.findChildViewById(rootView, id);
      if (formview == null) {
        break missingId;
      }

      id = R.id.login_appbar_title_textview;
      ThemedTextView loginAppbarTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (loginAppbarTitleTextview == null) {
        break missingId;
      }

      id = R.id.progress;
      LoaderView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The FrameLayout cast requires that root type; a different root throws ClassCastException
      // after all lookups succeed.
      return new FragmentEditLeadUserInformationBinding((FrameLayout) rootView, errorView, formview,
          loginAppbarTitleTextview, progress, scrollView);
    }
    // Runs only after a break, while id still names the missing view; its package:id/name form
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
