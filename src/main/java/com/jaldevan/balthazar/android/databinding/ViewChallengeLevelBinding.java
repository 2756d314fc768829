/*
 * Binds a themed linear progress bar and a value text that a layout adds directly into a given
 * parent view. inflate attaches the layout to the parent first, and bind then resolves both
 * children beneath that parent, so the binding's root is the parent itself.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedLinearProgressBar;

public final class ViewChallengeLevelBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ThemedLinearProgressBar progress;

  @NonNull
  public final TextView txtValue;

  private ViewChallengeLevelBinding(@NonNull View rootView,
      @NonNull ThemedLinearProgressBar progress, @NonNull TextView txtValue) {
    this.rootView = rootView;
    this.progress = progress;
    this.txtValue = txtValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChallengeLevelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a parent and no attach flag attaches the views to parent, which is why
    // parent, and not the returned view, is bound next.
    inflater.inflate(R.layout.view_challenge_level, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewChallengeLevelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progress;
      ThemedLinearProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.txt_value;
      TextView txtValue = ViewBindings.findChildViewById(rootView, id);
      if (txtValue == null) {
        break missingId;
      }

      return new ViewChallengeLevelBinding(rootView, progress, txtValue);
    }
    // Reached only through a break, with id still holding the id whose lookup came back null: for
    // example txt_value when the progress bar was found but the text was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
