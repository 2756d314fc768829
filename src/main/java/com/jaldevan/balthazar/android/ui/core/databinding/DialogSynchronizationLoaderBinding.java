/*
 * Gives typed access to a loader view, a horizontal progress bar and a message text from the
 * dialog_synchronization_loader layout. inflate builds the tree and calls bind, which finds the
 * three children by id in turn. bind either wraps them with the ConstraintLayout root or throws,
 * naming the first one absent.
 */
package com.jaldevan.balthazar.android.ui.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.ui.core.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedLinearProgressBar;

public final class DialogSynchronizationLoaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Custom view types such as this one must match what the layout declares, since bind assigns the
   * lookup result straight to this type.
   */
  @NonNull
  public final LoaderView loaderView;

  @NonNull
  public final ThemedLinearProgressBar progressBarHorizontal;

  @NonNull
  public final TextView txtMessage;

  private DialogSynchronizationLoaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoaderView loaderView, @NonNull ThemedLinearProgressBar progressBarHorizontal,
      @NonNull TextView txtMessage) {
    this.rootView = rootView;
    this.loaderView = loaderView;
    this.progressBarHorizontal = progressBarHorizontal;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSynchronizationLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached, then attaches to parent only when attachToParent is true; that case needs a
   * non-null parent.
   */
  @NonNull
  public static DialogSynchronizationLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_synchronization_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSynchronizationLoaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out leaves id set to the lookup that failed, for example progress_bar_horizontal if
    // only the bar is missing, and the code after the block names it in the error.
    missingId: {
      id = R.id.loader_view;
      LoaderView loaderView = ViewBindings.findChildViewById(rootView, id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.progress_bar_horizontal;
      ThemedLinearProgressBar progressBarHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressBarHorizontal == null) {
        break missingId;
      }

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      // Reached only with all three views found; the root cast throws if the layout root is not a
      // ConstraintLayout.
      return new DialogSynchronizationLoaderBinding((ConstraintLayout) rootView, loaderView,
          progressBarHorizontal, txtMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
