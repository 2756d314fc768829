/*
 * Binds the edit-user screen, a NestedScrollView holding a validate button, a profiling form, an
 * error view and a loader. inflate builds fragment_edit_user and hands its root to bind, which
 * looks up the four children by id in a fixed order. The first id with no view ends the lookup and
 * is reported by resource name in a NullPointerException, so a returned instance has all four
 * references.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.forms.views.ProfilingFormView;
import com.jaldevan.balthazar.android.ui.core.views.CustomCircularProgressButton;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public final class FragmentEditUserBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final CustomCircularProgressButton btnValidate;

  @NonNull
  public final ProfilingFormView formview;

  @NonNull
  public final ErrorView signupErrorview;

  @NonNull
  public final LoaderView signupProgressbar;

  private FragmentEditUserBinding(@NonNull NestedScrollView rootView,
      @NonNull CustomCircularProgressButton btnValidate, @NonNull ProfilingFormView formview,
      @NonNull ErrorView signupErrorview, @NonNull LoaderView signupProgressbar) {
    this.rootView = rootView;
    this.btnValidate = btnValidate;
    this.formview = formview;
    this.signupErrorview = signupErrorview;
    this.signupProgressbar = signupProgressbar;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so root layout params are ignored and the root stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; addView below attaches it when
    // requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step sets id before searching, so a break leaves the missing view's id; a layout without
   * signup_errorview passes two checks and reports id/signup_errorview.
   */
  @NonNull
  public static FragmentEditUserBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.btn_validate;
      CustomCircularProgressButton btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.formview;
      ProfilingFormView formview = ViewBindings.findChildViewById(rootView, id);
      if (formview == null) {
        break missingId;
      }

      id = R.id.signup_errorview;
      ErrorView signupErrorview = ViewBindings.findChildViewById(rootView, id);
      if (signupErrorview == null) {
        break missingId;
      }

      id = R.id.signup_progressbar;
      LoaderView signupProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (signupProgressbar == null) {
        break missingId;
      }

      // The root must be a NestedScrollView; another root type throws ClassCastException here.
      return new FragmentEditUserBinding((NestedScrollView) rootView, btnValidate, formview,
          signupErrorview, signupProgressbar);
    }
    // Reached only through a break; getResourceName turns the leftover id into its package:id/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
