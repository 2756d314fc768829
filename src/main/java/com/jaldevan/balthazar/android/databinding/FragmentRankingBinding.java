/*
 * Holds typed references to the views of the fragment_ranking layout, so callers reach them as
 * fields instead of repeating ID lookups. Either inflate overload creates the layout and hands its
 * root to bind. bind looks up each of the fourteen child views by ID in a fixed order and passes
 * them, with the root, to the private constructor. bind stops at the first ID it cannot find and
 * throws, so a returned binding has every field set. The root is exposed through getRoot and must
 * be a FrameLayout.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.SnapchatStickerRankingView;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

/**
 * Only the static factories can build an instance, because the constructor is private. Every view
 * field is final and assigned once there, so a binding keeps pointing at the same view tree for as
 * long as it exists.
 */
@SuppressWarnings("UnnecessaryInitializer")
public final class FragmentRankingBinding implements ViewBinding {
  /**
   * Kept private and typed as FrameLayout. bind casts the view it receives, so a root of any other
   * class fails with ClassCastException before construction.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ThemedButtonView btnFooter;

  @NonNull
  public final ThemedButtonView btnMore;

  @NonNull
  public final LinearLayout btnSnapchatKit;

  @NonNull
  public final TextView btnSnapchatText;

  @NonNull
  public final LinearLayout cardFooter;

  @NonNull
  public final LinearLayout cardRanking;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final Flow flow;

  @NonNull
  public final LoaderView loaderView;

  @NonNull
  public final RecyclerView recyclerViewRanking;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SnapchatStickerRankingView snapchatView;

  @NonNull
  public final BalthazarWebView webviewFooter;

  @NonNull
  public final BalthazarWebView webviewHeader;

  /**
   * Stores the arguments without checks. bind is the only caller here, and it passes only lookups
   * that were tested for null.
   */
  private FragmentRankingBinding(@NonNull FrameLayout rootView, @NonNull ThemedButtonView btnFooter,
      @NonNull ThemedButtonView btnMore, @NonNull LinearLayout btnSnapchatKit,
      @NonNull TextView btnSnapchatText, @NonNull LinearLayout cardFooter,
      @NonNull LinearLayout cardRanking, @NonNull ErrorView errorView, @NonNull Flow flow,
      @NonNull LoaderView loaderView, @NonNull RecyclerView recyclerViewRanking,
      @NonNull NestedScrollView scrollView, @NonNull SnapchatStickerRankingView snapchatView,
      @NonNull BalthazarWebView webviewFooter, @NonNull BalthazarWebView webviewHeader) {
    this.rootView = rootView;
    this.btnFooter = btnFooter;
    this.btnMore = btnMore;
    this.btnSnapchatKit = btnSnapchatKit;
    this.btnSnapchatText = btnSnapchatText;
    this.cardFooter = cardFooter;
    this.cardRanking = cardRanking;
    this.errorView = errorView;
    this.flow = flow;
    this.loaderView = loaderView;
    this.recyclerViewRanking = recyclerViewRanking;
    this.scrollView = scrollView;
    this.snapchatView = snapchatView;
    this.webviewFooter = webviewFooter;
    this.webviewHeader = webviewHeader;
  }

  /**
   * Returns the top view of the layout, for the caller to attach or display.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout parameters are not resolved against any
   * container and the view is left detached.
   */
  @NonNull
  public static FragmentRankingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still lets parent supply the root's layout
    // parameters, while the explicit addView below decides attachment. attachToParent true
    // therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_ranking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so the lookups see the same tree whether or not it was added
    // to parent.
    return bind(root);
  }

  /**
   * Resolves every required child of rootView in the order below. The labeled block lets any
   * failed lookup jump straight to the error path, with id still holding the ID that failed.
   */
  @NonNull
  public static FragmentRankingBinding bind(@NonNull View rootView) {
    // Declared outside the block so that its last value survives the break and names the missing
    // view.
    int id;
    missingId: {
      id = R.id.btn_footer;
      ThemedButtonView btnFooter = ViewBindings.findChildViewById(rootView, id);
      if (btnFooter == null) {
        break missingId;
      }

      // If btn_footer is found but btn_more is not, the break happens here, the exception names
      // btn_more, and the later IDs are never looked up.
      id = R.id.btn_more;
      ThemedButtonView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_snapchat_kit;
      LinearLayout btnSnapchatKit = ViewBindings.findChildViewById(rootView, id);
      if (btnSnapchatKit == null) {
        break missingId;
      }

      id = R.id.btn_snapchat_text;
      TextView btnSnapchatText = ViewBindings.findChildViewById(rootView, id);
      if (btnSnapchatText == null) {
        break missingId;
      }

      id = R.id.card_footer;
      LinearLayout cardFooter = ViewBindings.findChildViewById(rootView, id);
      if (cardFooter == null) {
        break missingId;
      }

      id = R.id.card_ranking;
      LinearLayout cardRanking = ViewBindings.findChildViewById(rootView, id);
      if (cardRanking == null) {
        break missingId;
      }

      id = R.id.error_view;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.loader_view;
      LoaderView loaderView = ViewBindings.findChildViewById(rootView, id);
      if (loaderView == null) {
        break missingId;
      }

      id = R.id.recycler_view_ranking;
      RecyclerView recyclerViewRanking = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewRanking == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.snapchat_view;
      SnapchatStickerRankingView snapchatView = ViewBindings.findChildViewById(rootView, id);
      if (snapchatView == null) {
        break missingId;
      }

      id = R.id.webview_footer;
      BalthazarWebView webviewFooter = ViewBindings.findChildViewById(rootView, id);
      if (webviewFooter == null) {
        break missingId;
      }

      id = R.id.webview_header;
      BalthazarWebView webviewHeader = ViewBindings.findChildViewById(rootView, id);
      if (webviewHeader == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded. The cast requires the layout's top
      // element to be a FrameLayout.
      return new FragmentRankingBinding((FrameLayout) rootView, btnFooter, btnMore, btnSnapchatKit,
          btnSnapchatText, cardFooter, cardRanking, errorView, flow, loaderView, recyclerViewRanking,
          scrollView, snapchatView, webviewFooter, webviewHeader);
    }
    // getResourceName turns the numeric ID into its resource name, so the message names the
    // missing view rather than printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A view the layout must contain is absent, so bind throws and the caller never gets a partial
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
