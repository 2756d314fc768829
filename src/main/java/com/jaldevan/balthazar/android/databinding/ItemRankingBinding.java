/*
 * Binds item_ranking, a ConstraintLayout row with two images and two text views. inflate builds
 * the row and delegates to bind. bind finds icon, icon_ranking, txt_label and txt_name in that
 * order and throws on the first missing one; otherwise it returns a binding holding all four.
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
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;

/**
 * icon is a MediaImageView while iconRanking is a plain ImageView. Every field is final once the
 * private constructor has run.
 */
@SuppressWarnings("UnnecessaryInitializer")
public final class ItemRankingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MediaImageView icon;

  @NonNull
  public final ImageView iconRanking;

  @NonNull
  public final TextView txtLabel;

  @NonNull
  public final TextView txtName;

  private ItemRankingBinding(@NonNull ConstraintLayout rootView, @NonNull MediaImageView icon,
      @NonNull ImageView iconRanking, @NonNull TextView txtLabel, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.icon = icon;
    this.iconRanking = iconRanking;
    this.txtLabel = txtLabel;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so root layout parameters from the XML are not resolved. Use the
   * three-argument form to supply one.
   */
  @NonNull
  public static ItemRankingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets parent supply layout parameters without adding the row; the flag
    // below controls adding it.
    View root = inflater.inflate(R.layout.item_ranking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRankingBinding bind(@NonNull View rootView) {
    // The last ID assigned before a failed check stays here and names the missing view.
    int id;
    missingId: {
      // If the layout declares another class at this ID, the assignment throws ClassCastException
      // instead of breaking out.
      id = R.id.icon;
      MediaImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_ranking;
      ImageView iconRanking = ViewBindings.findChildViewById(rootView, id);
      if (iconRanking == null) {
        break missingId;
      }

      id = R.id.txt_label;
      TextView txtLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtLabel == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // The cast requires the row's top element to be a ConstraintLayout.
      return new ItemRankingBinding((ConstraintLayout) rootView, icon, iconRanking, txtLabel,
          txtName);
    }
    // The resource name, not the number, goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
