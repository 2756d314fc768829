/*
 * Binds an interdiscipline banner: a ConstraintLayout root holding a media image view and a title
 * TextView. inflate turns the layout into a view and passes it to bind. bind searches for the
 * icon, then the title, and builds the binding only if both exist. Otherwise it throws with the
 * missing view's resource name.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;

public final class ItemInterdisciplineBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MediaImageView icon;

  @NonNull
  public final TextView txtTitle;

  private ItemInterdisciplineBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull MediaImageView icon, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.icon = icon;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInterdisciplineBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInterdisciplineBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. The addView below does so when asked, and it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_interdiscipline_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInterdisciplineBannerBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id holds the id of the failed lookup. A missing icon reports icon even if the
    // title exists, because the title is then never searched.
    missingId: {
      id = R.id.icon;
      MediaImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Casting to ConstraintLayout throws ClassCastException for any other root type.
      return new ItemInterdisciplineBannerBinding((ConstraintLayout) rootView, icon, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
