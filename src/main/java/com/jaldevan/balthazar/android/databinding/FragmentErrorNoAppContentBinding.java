/*
 * Wraps the view tree of layout fragment_error_no_app_content in a holder with typed final
 * references to its ScrollView root and three required children. Both inflate overloads end in
 * bind, which looks the children up by id in a fixed order and builds the instance through the
 * private constructor. getRoot returns the stored root so the caller can place or return it.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class FragmentErrorNoAppContentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ThemedButtonView btnProfiling;

  @NonNull
  public final ThemedTextView btnRetry;

  @NonNull
  public final ErrorView mainSynchronizationErrorview;

  private FragmentErrorNoAppContentBinding(@NonNull ScrollView rootView,
      @NonNull ThemedButtonView btnProfiling, @NonNull ThemedTextView btnRetry,
      @NonNull ErrorView mainSynchronizationErrorview) {
    this.rootView = rootView;
    this.btnProfiling = btnProfiling;
    this.btnRetry = btnRetry;
    this.mainSynchronizationErrorview = mainSynchronizationErrorview;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentErrorNoAppContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentErrorNoAppContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater take layout params from it while
    // attaching is done below by hand. attachToParent true therefore needs a non-null parent,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_error_no_app_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentErrorNoAppContentBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error can name the missing one.
    int id;
    // A break from this labeled block skips the return and falls through to the error with id
    // still holding the failed lookup.
    missingId: {
      id = R.id.btn_profiling;
      ThemedButtonView btnProfiling = ViewBindings.findChildViewById(rootView, id);
      if (btnProfiling == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      ThemedTextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.main_synchronization_errorview;
      ErrorView mainSynchronizationErrorview = ViewBindings.findChildViewById(rootView, id);
      if (mainSynchronizationErrorview == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView; any other root type fails here
      // with a ClassCastException.
      return new FragmentErrorNoAppContentBinding((ScrollView) rootView, btnProfiling, btnRetry,
          mainSynchronizationErrorview);
    }
    // For example, if btn_retry is absent, id still holds R.id.btn_retry and the message ends with
    // its resource name, id/btn_retry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
