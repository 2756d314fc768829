/*
 * Gives typed access to the views of the fragment_chapter_content layout so callers can skip
 * repeated id lookups. Either inflate overload inflates that layout and hands its root to bind.
 * bind looks up eleven child views by id, stops at the first one that is absent, and otherwise
 * builds the binding through the private constructor. Only bind calls that constructor, and it
 * rejects null views first, so every public field of a returned binding is non-null.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.CustomerBannerView;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;

public final class FragmentChapterContentBinding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed only through getRoot. bind casts the view it receives to
   * FrameLayout after all lookups succeed, so a root of another type fails there with
   * ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final CustomerBannerView customerBannerView;

  @NonNull
  public final ComposeView footerComposeView;

  @NonNull
  public final ErrorView listErrorview;

  @NonNull
  public final LoaderView listProgressbar;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView recyclerViewAdaptiveRecommendations;

  @NonNull
  public final RecyclerView recyclerViewPosts;

  @NonNull
  public final RecyclerView recyclerViewPostsVideos;

  @NonNull
  public final RecyclerView recyclerViewQuizzes;

  @NonNull
  public final RecyclerView recyclerViewSubChapters;

  /**
   * Private, so bind is the only source of instances. The constructor stores the views as given
   * and does no checking itself; it relies on bind having already rejected nulls.
   */
  private FragmentChapterContentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout container, @NonNull CustomerBannerView customerBannerView,
      @NonNull ComposeView footerComposeView, @NonNull ErrorView listErrorview,
      @NonNull LoaderView listProgressbar, @NonNull NestedScrollView nestedScrollView,
      @NonNull RecyclerView recyclerViewAdaptiveRecommendations,
      @NonNull RecyclerView recyclerViewPosts, @NonNull RecyclerView recyclerViewPostsVideos,
      @NonNull RecyclerView recyclerViewQuizzes, @NonNull RecyclerView recyclerViewSubChapters) {
    this.rootView = rootView;
    this.container = container;
    this.customerBannerView = customerBannerView;
    this.footerComposeView = footerComposeView;
    this.listErrorview = listErrorview;
    this.listProgressbar = listProgressbar;
    this.nestedScrollView = nestedScrollView;
    this.recyclerViewAdaptiveRecommendations = recyclerViewAdaptiveRecommendations;
    this.recyclerViewPosts = recyclerViewPosts;
    this.recyclerViewPostsVideos = recyclerViewPostsVideos;
    this.recyclerViewQuizzes = recyclerViewQuizzes;
    this.recyclerViewSubChapters = recyclerViewSubChapters;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChapterContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The root therefore gets no layout params derived from a parent and
    // stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChapterContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here because LayoutInflater, when attaching, returns the parent rather
    // than the inflated root, and bind needs the root. The parent is still passed so the root's
    // layout params are built for it. When attachToParent is true the root is added by hand below,
    // so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_chapter_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChapterContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump to the shared error path with id still set to
    // the failing id. Reaching the return inside the block means all eleven lookups succeeded.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.customer_banner_view;
      CustomerBannerView customerBannerView = ViewBindings.findChildViewById(rootView, id);
      if (customerBannerView == null) {
        break missingId;
      }

      id = R.id.footer_compose_view;
      ComposeView footerComposeView = ViewBindings.findChildViewById(rootView, id);
      if (footerComposeView == null) {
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

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.recycler_view_adaptive_recommendations;
      RecyclerView recyclerViewAdaptiveRecommendations = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewAdaptiveRecommendations == null) {
        break missingId;
      }

      id = R.id.recycler_view_posts;
      RecyclerView recyclerViewPosts = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPosts == null) {
        break missingId;
      }

      id = R.id.recycler_view_posts_videos;
      RecyclerView recyclerViewPostsVideos = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPostsVideos == null) {
        break missingId;
      }

      id = R.id.recycler_view_quizzes;
      RecyclerView recyclerViewQuizzes = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewQuizzes == null) {
        break missingId;
      }

      id = R.id.recycler_view_sub_chapters;
      RecyclerView recyclerViewSubChapters = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSubChapters == null) {
        break missingId;
      }

      return new FragmentChapterContentBinding((FrameLayout) rootView, container,
          customerBannerView, footerComposeView, listErrorview, listProgressbar, nestedScrollView,
          recyclerViewAdaptiveRecommendations, recyclerViewPosts, recyclerViewPostsVideos,
          recyclerViewQuizzes, recyclerViewSubChapters);
    }
    // Example: if list_errorview is absent, the block exits with id equal to R.id.list_errorview
    // and the remaining lookups never run. The message then ends with that id's full resource
    // name, in the package:type/entry form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
