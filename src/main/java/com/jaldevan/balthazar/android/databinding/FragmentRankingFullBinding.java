/*
 * Binds the fragment_ranking_full layout: its ConstraintLayout root, three scroll icons and the
 * ranking list. The inflate overloads create the layout and delegate to bind. bind finds the four
 * children by ID in order and throws on the first one that is absent, naming it, so a returned
 * binding holds every view.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView;

/**
 * Fields are final and set only through the private constructor, so instances come only from
 * inflate or bind.
 */
@SuppressWarnings("UnnecessaryInitializer")
public final class FragmentRankingFullBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MediaImageView iconScrollDownToUser;

  @NonNull
  public final ImageView iconScrollToFirst;

  @NonNull
  public final MediaImageView iconScrollUpToUser;

  @NonNull
  public final RecyclerView recyclerViewRanking;

  private FragmentRankingFullBinding(@NonNull ConstraintLayout rootView,
      @NonNull MediaImageView iconScrollDownToUser, @NonNull ImageView iconScrollToFirst,
      @NonNull MediaImageView iconScrollUpToUser, @NonNull RecyclerView recyclerViewRanking) {
    this.rootView = rootView;
    this.iconScrollDownToUser = iconScrollDownToUser;
    this.iconScrollToFirst = iconScrollToFirst;
    this.iconScrollUpToUser = iconScrollUpToUser;
    this.recyclerViewRanking = recyclerViewRanking;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRankingFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankingFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only to resolve layout parameters. Attachment happens through the explicit
    // addView when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_ranking_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankingFullBinding bind(@NonNull View rootView) {
    // Holds the ID under test so that, after a break out of the labeled block, the error message
    // can name it.
    int id;
    missingId: {
      id = R.id.icon_scroll_down_to_user;
      MediaImageView iconScrollDownToUser = ViewBindings.findChildViewById(rootView, id);
      if (iconScrollDownToUser == null) {
        break missingId;
      }

      // iconScrollToFirst is a plain ImageView while the two neighbouring icons are
      // MediaImageView. The layout must declare a matching class at each ID, or the assignment
      // fails at runtime with ClassCastException rather than breaking out.
      id = R.id.icon_scroll_to_first;
      ImageView iconScrollToFirst = ViewBindings.findChildViewById(rootView, id);
      if (iconScrollToFirst == null) {
        break missingId;
      }

      id = R.id.icon_scroll_up_to_user;
      MediaImageView iconScrollUpToUser = ViewBindings.findChildViewById(rootView, id);
      if (iconScrollUpToUser == null) {
        break missingId;
      }

      id = R.id.recycler_view_ranking;
      RecyclerView recyclerViewRanking = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewRanking == null) {
        break missingId;
      }

      // The root cast means the layout's top element must be a ConstraintLayout.
      return new FragmentRankingFullBinding((ConstraintLayout) rootView, iconScrollDownToUser,
          iconScrollToFirst, iconScrollUpToUser, recyclerViewRanking);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
