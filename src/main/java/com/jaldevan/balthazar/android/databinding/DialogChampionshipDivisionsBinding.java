/*
 * Maps the dialog_championship_divisions layout onto a LinearLayout and a TextView beneath a
 * ScrollView root. Both inflate overloads funnel into bind, which requires both children before
 * calling the private constructor.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class DialogChampionshipDivisionsBinding implements ViewBinding {
  /**
   * Typed as ScrollView, matching the cast in bind; a layout with a different root type fails
   * there with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout groupDivision;

  @NonNull
  public final TextView txtHelp;

  private DialogChampionshipDivisionsBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout groupDivision, @NonNull TextView txtHelp) {
    this.rootView = rootView;
    this.groupDivision = groupDivision;
    this.txtHelp = txtHelp;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChampionshipDivisionsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the returned root is detached and the caller must add it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChampionshipDivisionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_championship_divisions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChampionshipDivisionsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // group_division is checked before txt_help. If both are missing, only group_division is
    // reported, since the first break ends the lookups.
    missingId: {
      id = R.id.group_division;
      LinearLayout groupDivision = ViewBindings.findChildViewById(rootView, id);
      if (groupDivision == null) {
        break missingId;
      }

      id = R.id.txt_help;
      TextView txtHelp = ViewBindings.findChildViewById(rootView, id);
      if (txtHelp == null) {
        break missingId;
      }

      return new DialogChampionshipDivisionsBinding((ScrollView) rootView, groupDivision, txtHelp);
    }
    // The failed id is resolved to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
