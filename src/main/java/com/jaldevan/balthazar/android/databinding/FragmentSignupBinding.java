/*
 * Inflates the fragment_signup layout and looks up four views under its FrameLayout root, exposing
 * them as public final fields. inflate always routes to bind, and bind either returns a fully
 * populated object or throws, naming the first missing id.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.forms.views.ProfilingFormView;
import com.jaldevan.balthazar.android.ui.core.views.CustomCircularProgressButton;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

/**
 * Fields are fixed at construction, and an instance cannot be rebound to another view tree.
 */
public final class FragmentSignupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomCircularProgressButton btnValidateSignup;

  @NonNull
  public final ErrorView signupErrorview;

  @NonNull
  public final ProfilingFormView signupFormview;

  @NonNull
  public final LoaderView signupProgressbar;

  private FragmentSignupBinding(@NonNull FrameLayout rootView,
      @NonNull CustomCircularProgressButton btnValidateSignup,
      @NonNull ErrorView signupErrorview, @NonNull ProfilingFormView signupFormview,
      @NonNull LoaderView signupProgressbar) {
    this.rootView = rootView;
    this.btnValidateSignup = btnValidateSignup;
    this.signupErrorview = signupErrorview;
    this.signupFormview = signupFormview;
    this.signupProgressbar = signupProgressbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the manual addView below does the attaching, and it needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignupBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // The four ids are checked in field order, so if both signup_formview and signup_progressbar
    // are absent, the error names signup_formview.
    missingId: {
      id = R.id.btn_validate_signup;
      CustomCircularProgressButton btnValidateSignup = ViewBindings.findChildViewById(rootView, id);
      if (btnValidateSignup == null) {
        break missingId;
      }

      id = R.id.signup_errorview;
      ErrorView signupErrorview = ViewBindings.findChildViewById(rootView, id);
      if (signupErrorview == null) {
        break missingId;
      }

      id = R.id.signup_formview;
      ProfilingFormView signupFormview = ViewBindings.findChildViewById(rootView, id);
      if (signupFormview == null) {
        break missingId;
      }

      id = R.id.signup_progressbar;
      LoaderView signupProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (signupProgressbar == null) {
        break missingId;
      }

      // Requires rootView to be a FrameLayout; a view of another class fails this cast even after
      // all four lookups succeed.
      return new FragmentSignupBinding((FrameLayout) rootView, btnValidateSignup, signupErrorview,
          signupFormview, signupProgressbar);
    }
    // getResourceName resolves the int id left by the failing step into a readable resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
