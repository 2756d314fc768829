/*
 * Binds the item_result_card_top_flop layout, whose ConstraintLayout root is exposed twice:
 * privately behind getRoot and publicly as itemResultCardTopFlop. inflate builds the tree and
 * forwards to bind. bind resolves the icon, discipline name and score views in that order and
 * throws, naming the first one that is missing.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class ItemResultCardTopFlopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * Same object as rootView; bind takes it from the root by cast instead of looking it up by id.
   */
  @NonNull
  public final ConstraintLayout itemResultCardTopFlop;

  @NonNull
  public final TextView txtDisciplineName;

  @NonNull
  public final ThemedTextView txtScore;

  private ItemResultCardTopFlopBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull ConstraintLayout itemResultCardTopFlop,
      @NonNull TextView txtDisciplineName, @NonNull ThemedTextView txtScore) {
    this.rootView = rootView;
    this.icon = icon;
    this.itemResultCardTopFlop = itemResultCardTopFlop;
    this.txtDisciplineName = txtDisciplineName;
    this.txtScore = txtScore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemResultCardTopFlopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemResultCardTopFlopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root, which bind needs; the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.item_result_card_top_flop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemResultCardTopFlopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Taken from the root instead of searched for, so it needs no missing-view check; the cast
      // throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout itemResultCardTopFlop = (ConstraintLayout) rootView;

      id = R.id.txt_discipline_name;
      TextView txtDisciplineName = ViewBindings.findChildViewById(rootView, id);
      if (txtDisciplineName == null) {
        break missingId;
      }

      id = R.id.txt_score;
      ThemedTextView txtScore = ViewBindings.findChildViewById(rootView, id);
      if (txtScore == null) {
        break missingId;
      }

      return new ItemResultCardTopFlopBinding((ConstraintLayout) rootView, icon,
          itemResultCardTopFlop, txtDisciplineName, txtScore);
    }
    // id still holds the failed lookup; e.g. R.id.txt_score when the icon and name were found but
    // the score view was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
