/*
 * Gives typed access to the views of the refresh-info intro dialog layout, whose root is a
 * NestedScrollView. inflate builds dialog_refresh_info_intro and passes its root to bind, and bind
 * can also be called on a view tree inflated elsewhere. bind looks up all seven required children
 * by id in a fixed order and stops at the first one missing, throwing with that id's resource
 * name, so a returned instance holds only non-null references.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public final class DialogRefreshInfoIntroBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final CustomCircularProgressButton btnValidate;

  @NonNull
  public final ProfilingFormView formview;

  @NonNull
  public final ErrorView signupErrorview;

  @NonNull
  public final LoaderView signupProgressbar;

  @NonNull
  public final TextView txtErrorMissingAvatar;

  @NonNull
  public final TextView txtTitle;

  private DialogRefreshInfoIntroBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView btnClose, @NonNull CustomCircularProgressButton btnValidate,
      @NonNull ProfilingFormView formview, @NonNull ErrorView signupErrorview,
      @NonNull LoaderView signupProgressbar, @NonNull TextView txtErrorMissingAvatar,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnValidate = btnValidate;
    this.formview = formview;
    this.signupErrorview = signupErrorview;
    this.signupProgressbar = signupProgressbar;
    this.txtErrorMissingAvatar = txtErrorMissingAvatar;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRefreshInfoIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout params declared on the XML root are ignored and the
    // root stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRefreshInfoIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; the explicit addView below does it when asked, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_refresh_info_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step assigns id before searching, so whichever check breaks leaves id naming the missing
   * view; a layout without txt_title, for example, passes the first six checks and reports
   * id/txt_title.
   */
  @NonNull
  public static DialogRefreshInfoIntroBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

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

      id = R.id.txt_error_missing_avatar;
      TextView txtErrorMissingAvatar = ViewBindings.findChildViewById(rootView, id);
      if (txtErrorMissingAvatar == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Assumes a NestedScrollView root; a different root type throws ClassCastException here,
      // after every child has been found.
      return new DialogRefreshInfoIntroBinding((NestedScrollView) rootView, btnClose, btnValidate,
          formview, signupErrorview, signupProgressbar, txtErrorMissingAvatar, txtTitle);
    }
    // Runs only after a break, because a successful bind has already returned, so the resource
    // name is looked up only on failure.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the failure callers see for a layout that lacks any of the seven
    // required views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
