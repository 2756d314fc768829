/*
 * Binds the sticker layout's seven child views, four images and three text views, to typed fields.
 * inflate puts the layout's views into the parent the caller supplies and hands that parent to
 * bind, so the parent is the root, not a new view. bind checks the background image, its border,
 * icon, logo, mention, score and title in that order, builds the binding only when all seven are
 * found, and otherwise throws with the first missing id's name.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ViewSnapchatStickerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView backgroundImageBorder;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView txtMention;

  @NonNull
  public final TextView txtScore;

  @NonNull
  public final TextView txtTitle;

  private ViewSnapchatStickerBinding(@NonNull View rootView,
      @NonNull ImageView backgroundImage, @NonNull ImageView backgroundImageBorder,
      @NonNull ImageView icon, @NonNull ImageView logo, @NonNull TextView txtMention,
      @NonNull TextView txtScore, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.backgroundImageBorder = backgroundImageBorder;
    this.icon = icon;
    this.logo = logo;
    this.txtMention = txtMention;
    this.txtScore = txtScore;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSnapchatStickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull does nothing at runtime, so a null parent is stopped here, since it is both the
    // inflate target and the root that is bound.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, the inflater attaches the views directly to parent.
    inflater.inflate(R.layout.view_snapchat_sticker, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSnapchatStickerBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each of the seven lookups, so a break leaves it on the first absent
    // view; with the images and mention present but txt_score absent, id ends as R.id.txt_score
    // and the title is never looked up.
    missingId: {
      id = R.id.background_image;
      // All four image lookups are typed as ImageView, so a view under one of those ids of another
      // type throws ClassCastException.
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.background_image_border;
      ImageView backgroundImageBorder = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageBorder == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.txt_mention;
      TextView txtMention = ViewBindings.findChildViewById(rootView, id);
      if (txtMention == null) {
        break missingId;
      }

      id = R.id.txt_score;
      TextView txtScore = ViewBindings.findChildViewById(rootView, id);
      if (txtScore == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The constructor takes the views in the same order they were looked up, and each must be
      // non-null.
      return new ViewSnapchatStickerBinding(rootView, backgroundImage, backgroundImageBorder, icon,
          logo, txtMention, txtScore, txtTitle);
    }
    // The name comes back in the form package:id/entry, e.g. ending in id/txt_score for the case
    // traced above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
