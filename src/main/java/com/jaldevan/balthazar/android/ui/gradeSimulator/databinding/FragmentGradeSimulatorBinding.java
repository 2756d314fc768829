/*
 * Holds typed references to the grade simulator fragment layout: a ConstraintLayout with a
 * validate button, an error view, a loader, a RecyclerView and an error text. inflate builds the
 * tree and hands it to bind. bind resolves the five children in a fixed order and returns a holder
 * only when every one is present. The holder only stores references, and showing, hiding or
 * filling these views is left to its callers. All fields are final, so a binding keeps pointing at
 * the tree it was built from.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.gradeSimulator.R;

public final class FragmentGradeSimulatorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedButtonView btnValidate;

  @NonNull
  public final ErrorView listErrorview;

  @NonNull
  public final LoaderView listProgressbar;

  @NonNull
  public final RecyclerView listRecyclerview;

  @NonNull
  public final TextView txtError;

  private FragmentGradeSimulatorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedButtonView btnValidate, @NonNull ErrorView listErrorview,
      @NonNull LoaderView listProgressbar, @NonNull RecyclerView listRecyclerview,
      @NonNull TextView txtError) {
    this.rootView = rootView;
    this.btnValidate = btnValidate;
    this.listErrorview = listErrorview;
    this.listProgressbar = listProgressbar;
    this.listRecyclerview = listRecyclerview;
    this.txtError = txtError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGradeSimulatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout params are not resolved against any container, and the
    // root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGradeSimulatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is set to false here so that the inflater returns the fragment root rather than the
    // parent. The parent, if given, still shapes the layout params.
    View root = inflater.inflate(R.layout.fragment_grade_simulator, parent, false);
    // Requesting attachment with a null parent fails at addView, so attachToParent true requires a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGradeSimulatorBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Checks run in field order and the block exits on the first null. If both list_errorview and
    // txt_error are absent, only list_errorview is reported, and the next failure shows up after
    // that one is restored.
    missingId: {
      id = R.id.btn_validate;
      ThemedButtonView btnValidate = ViewBindings.findChildViewById(rootView, id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.list_errorview;
      ErrorView listErrorview = ViewBindings.findChildViewById(rootView, id);
      if (listErrorview == null) {
        break missingId;
      }

      id = R.id.list_progressbar;
      LoaderView listProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (listProgressbar == null) {
        break missingId;
      }

      id = R.id.list_recyclerview;
      RecyclerView listRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerview == null) {
        break missingId;
      }

      id = R.id.txt_error;
      TextView txtError = ViewBindings.findChildViewById(rootView, id);
      if (txtError == null) {
        break missingId;
      }

      // The root is cast, not looked up. A layout whose root is not a ConstraintLayout fails here
      // with ClassCastException instead of the missing-view message.
      return new FragmentGradeSimulatorBinding((ConstraintLayout) rootView, btnValidate,
          listErrorview, listProgressbar, listRecyclerview, txtError);
    }
    // Builds the message from the id of the lookup that failed, resolved to its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
