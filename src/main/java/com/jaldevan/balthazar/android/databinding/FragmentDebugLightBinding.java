/*
 * Binds the fragment_debug_light layout to typed, final references for all 39 child views that the
 * debug screen code reaches, so callers use fields instead of repeated id lookups. A caller either
 * calls inflate, which builds the view tree and passes its root to bind, or calls bind on a root
 * inflated elsewhere. bind resolves each id in a fixed order and stops at the first one it cannot
 * find, throwing with that id's resource name. A binding is therefore only built when every child
 * was found. The root must be a LinearLayout, because bind casts it.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedSwitch;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextView;

public final class FragmentDebugLightBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is the same object that was passed to bind, already cast to
   * LinearLayout there.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is final and is set once in the constructor from a lookup in bind that
   * must have succeeded, so none is null on a built binding.
   */
  @NonNull
  public final AutoCompleteTextView autoCompleteLibrarybook;

  @NonNull
  public final AutoCompleteTextView autoCompleteSponsorinfo;

  @NonNull
  public final TextView btnBatch;

  @NonNull
  public final Button btnDownloadLibrarybook;

  @NonNull
  public final ThemedTextView btnLogout;

  @NonNull
  public final TextView btnLogs;

  @NonNull
  public final TextView btnMixedForm;

  @NonNull
  public final ThemedTextView btnPlyPlacement;

  @NonNull
  public final ThemedButtonView btnProfiling;

  @NonNull
  public final Button btnResetForceNomadPlus;

  @NonNull
  public final TextView btnSchoolBasket;

  @NonNull
  public final TextView btnSchoolBasketProfiling;

  @NonNull
  public final ThemedButtonView btnSync;

  @NonNull
  public final ThemedSwitch checkboxAdaptive;

  @NonNull
  public final ThemedSwitch checkboxCheatMode;

  @NonNull
  public final ThemedSwitch checkboxCoachingMultiplier;

  @NonNull
  public final ThemedSwitch checkboxDisableAds;

  /**
   * Declared as a plain Button, unlike the ThemedSwitch fields around it. bind assigns its lookup
   * to this type, so callers reach only Button methods through this field.
   */
  @NonNull
  public final Button checkboxForceBackgroundSync;

  @NonNull
  public final ThemedSwitch checkboxLeads;

  @NonNull
  public final ThemedSwitch checkboxParcoursupWithoutRgpd;

  @NonNull
  public final ThemedSwitch checkboxQuizReadOnly;

  @NonNull
  public final ThemedSwitch checkboxScreenshotMode;

  @NonNull
  public final ThemedSwitch checkboxStagingIndicator;

  @NonNull
  public final ThemedSwitch checkboxSyncAppsEvents;

  @NonNull
  public final LinearLayout groupFiles;

  @NonNull
  public final LinearLayout groupNomadplus;

  @NonNull
  public final LinearLayout groupPurchasePages;

  /**
   * The radio group and the two radio buttons below are three separate fields. bind finds each one
   * by its own id under the root, not through the group.
   */
  @NonNull
  public final RadioGroup radioGroupPly;

  @NonNull
  public final RadioButton radioPlyProd;

  @NonNull
  public final RadioButton radioPlyStaging;

  @NonNull
  public final Spinner spinnerUrl;

  @NonNull
  public final ThemedSwitch switchDarkMode;

  @NonNull
  public final ThemedSwitch switchNomadPlus;

  @NonNull
  public final TextView txtAppsflyerInstallData;

  @NonNull
  public final TextView txtBuild;

  @NonNull
  public final ThemedTextView txtTitleDebug;

  @NonNull
  public final ThemedTextView txtTitleEdito;

  @NonNull
  public final ThemedTextView txtTitleMyfuture;

  @NonNull
  public final ThemedTextView txtTitlePurchase;

  /**
   * Private, so instances come only from bind, which calls this only after every lookup returned a
   * view.
   */
  private FragmentDebugLightBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView autoCompleteLibrarybook,
      @NonNull AutoCompleteTextView autoCompleteSponsorinfo, @NonNull TextView btnBatch,
      @NonNull Button btnDownloadLibrarybook, @NonNull ThemedTextView btnLogout,
      @NonNull TextView btnLogs, @NonNull TextView btnMixedForm,
      @NonNull ThemedTextView btnPlyPlacement, @NonNull ThemedButtonView btnProfiling,
      @NonNull Button btnResetForceNomadPlus, @NonNull TextView btnSchoolBasket,
      @NonNull TextView btnSchoolBasketProfiling, @NonNull ThemedButtonView btnSync,
      @NonNull ThemedSwitch checkboxAdaptive, @NonNull ThemedSwitch checkboxCheatMode,
      @NonNull ThemedSwitch checkboxCoachingMultiplier, @NonNull ThemedSwitch checkboxDisableAds,
      @NonNull Button checkboxForceBackgroundSync, @NonNull ThemedSwitch checkboxLeads,
      @NonNull ThemedSwitch checkboxParcoursupWithoutRgpd,
      @NonNull ThemedSwitch checkboxQuizReadOnly, @NonNull ThemedSwitch checkboxScreenshotMode,
      @NonNull ThemedSwitch checkboxStagingIndicator, @NonNull ThemedSwitch checkboxSyncAppsEvents,
      @NonNull LinearLayout groupFiles, @NonNull LinearLayout groupNomadplus,
      @NonNull LinearLayout groupPurchasePages, @NonNull RadioGroup radioGroupPly,
      @NonNull RadioButton radioPlyProd, @NonNull RadioButton radioPlyStaging,
      @NonNull Spinner spinnerUrl, @NonNull ThemedSwitch switchDarkMode,
      @NonNull ThemedSwitch switchNomadPlus, @NonNull TextView txtAppsflyerInstallData,
      @NonNull TextView txtBuild, @NonNull ThemedTextView txtTitleDebug,
      @NonNull ThemedTextView txtTitleEdito, @NonNull ThemedTextView txtTitleMyfuture,
      @NonNull ThemedTextView txtTitlePurchase) {
    // Plain field copies with no checks; the non-null guarantee comes entirely from bind.
    this.rootView = rootView;
    this.autoCompleteLibrarybook = autoCompleteLibrarybook;
    this.autoCompleteSponsorinfo = autoCompleteSponsorinfo;
    this.btnBatch = btnBatch;
    this.btnDownloadLibrarybook = btnDownloadLibrarybook;
    this.btnLogout = btnLogout;
    this.btnLogs = btnLogs;
    this.btnMixedForm = btnMixedForm;
    this.btnPlyPlacement = btnPlyPlacement;
    this.btnProfiling = btnProfiling;
    this.btnResetForceNomadPlus = btnResetForceNomadPlus;
    this.btnSchoolBasket = btnSchoolBasket;
    this.btnSchoolBasketProfiling = btnSchoolBasketProfiling;
    this.btnSync = btnSync;
    this.checkboxAdaptive = checkboxAdaptive;
    this.checkboxCheatMode = checkboxCheatMode;
    this.checkboxCoachingMultiplier = checkboxCoachingMultiplier;
    this.checkboxDisableAds = checkboxDisableAds;
    this.checkboxForceBackgroundSync = checkboxForceBackgroundSync;
    this.checkboxLeads = checkboxLeads;
    this.checkboxParcoursupWithoutRgpd = checkboxParcoursupWithoutRgpd;
    this.checkboxQuizReadOnly = checkboxQuizReadOnly;
    this.checkboxScreenshotMode = checkboxScreenshotMode;
    this.checkboxStagingIndicator = checkboxStagingIndicator;
    this.checkboxSyncAppsEvents = checkboxSyncAppsEvents;
    this.groupFiles = groupFiles;
    this.groupNomadplus = groupNomadplus;
    this.groupPurchasePages = groupPurchasePages;
    this.radioGroupPly = radioGroupPly;
    this.radioPlyProd = radioPlyProd;
    this.radioPlyStaging = radioPlyStaging;
    this.spinnerUrl = spinnerUrl;
    this.switchDarkMode = switchDarkMode;
    this.switchNomadPlus = switchNomadPlus;
    this.txtAppsflyerInstallData = txtAppsflyerInstallData;
    this.txtBuild = txtBuild;
    this.txtTitleDebug = txtTitleDebug;
    this.txtTitleEdito = txtTitleEdito;
    this.txtTitleMyfuture = txtTitleMyfuture;
    this.txtTitlePurchase = txtTitlePurchase;
  }

  /**
   * Covariant override of ViewBinding.getRoot, typed as LinearLayout so callers need no cast. It
   * returns the same instance on each call.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the XML root's layout_ attributes have no parent LayoutParams to
   * resolve against. The caller must attach the returned root itself.
   */
  @NonNull
  public static FragmentDebugLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, since it is then
   * dereferenced directly.
   */
  @NonNull
  public static FragmentDebugLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's LayoutParams from
    // the parent. It also returns the inflated root itself; inflating with true would return the
    // parent instead.
    View root = inflater.inflate(R.layout.fragment_debug_light, parent, false);
    // Attaching here, after inflation, means the view handed to bind is the layout root in both
    // cases.
    if (attachToParent) {
      parent.addView(root);
    }
    // All lookups and any failure happen in bind, so inflate throws the same missing-view error as
    // a direct bind call.
    return bind(root);
  }

  /**
   * Builds a binding from an already inflated view tree, resolving each child id under rootView in
   * the fixed order below. The first id not found ends the search, so only that one is reported,
   * even if later ids are also missing.
   */
  @NonNull
  public static FragmentDebugLightBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out and is reported by its resource id.
    int id;
    // Labeled block: a break jumps past the return to the resource-name lookup after the block,
    // with id still holding the id just tried. For example, if btn_logs is absent, the five
    // lookups before it succeed, id is R.id.btn_logs when the sixth returns null, and the error
    // names that id.
    missingId: {
      id = R.id.autoComplete_librarybook;
      // findChildViewById is generic, so the result is cast to the local variable's type on
      // assignment. A view with this id but of an unrelated class fails here with a
      // ClassCastException rather than being reported as missing.
      AutoCompleteTextView autoCompleteLibrarybook = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteLibrarybook == null) {
        break missingId;
      }

      id = R.id.autoComplete_sponsorinfo;
      AutoCompleteTextView autoCompleteSponsorinfo = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteSponsorinfo == null) {
        break missingId;
      }

      id = R.id.btn_batch;
      TextView btnBatch = ViewBindings.findChildViewById(rootView, id);
      if (btnBatch == null) {
        break missingId;
      }

      id = R.id.btn_download_librarybook;
      Button btnDownloadLibrarybook = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadLibrarybook == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      ThemedTextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_logs;
      TextView btnLogs = ViewBindings.findChildViewById(rootView, id);
      if (btnLogs == null) {
        break missingId;
      }

      id = R.id.btn_mixed_form;
      TextView btnMixedForm = ViewBindings.findChildViewById(rootView, id);
      if (btnMixedForm == null) {
        break missingId;
      }

      id = R.id.btn_ply_placement;
      ThemedTextView btnPlyPlacement = ViewBindings.findChildViewById(rootView, id);
      if (btnPlyPlacement == null) {
        break missingId;
      }

      id = R.id.btn_profiling;
      ThemedButtonView btnProfiling = ViewBindings.findChildViewById(rootView, id);
      if (btnProfiling == null) {
        break missingId;
      }

      id = R.id.btn_reset_force_nomad_plus;
      Button btnResetForceNomadPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnResetForceNomadPlus == null) {
        break missingId;
      }

      id = R.id.btn_school_basket;
      TextView btnSchoolBasket = ViewBindings.findChildViewById(rootView, id);
      if (btnSchoolBasket == null) {
        break missingId;
      }

      id = R.id.btn_school_basket_profiling;
      TextView btnSchoolBasketProfiling = ViewBindings.findChildViewById(rootView, id);
      if (btnSchoolBasketProfiling == null) {
        break missingId;
      }

      id = R.id.btn_sync;
      ThemedButtonView btnSync = ViewBindings.findChildViewById(rootView, id);
      if (btnSync == null) {
        break missingId;
      }

      id = R.id.checkbox_adaptive;
      ThemedSwitch checkboxAdaptive = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAdaptive == null) {
        break missingId;
      }

      id = R.id.checkbox_cheat_mode;
      ThemedSwitch checkboxCheatMode = ViewBindings.findChildViewById(rootView, id);
      if (checkboxCheatMode == null) {
        break missingId;
      }

      id = R.id.checkbox_coaching_multiplier;
      ThemedSwitch checkboxCoachingMultiplier = ViewBindings.findChildViewById(rootView, id);
      if (checkboxCoachingMultiplier == null) {
        break missingId;
      }

      id = R.id.checkbox_disable_ads;
      ThemedSwitch checkboxDisableAds = ViewBindings.findChildViewById(rootView, id);
      if (checkboxDisableAds == null) {
        break missingId;
      }

      id = R.id.checkbox_force_background_sync;
      // The result is assigned to Button, so any Button subclass found under this id passes the
      // lookup.
      Button checkboxForceBackgroundSync = ViewBindings.findChildViewById(rootView, id);
      if (checkboxForceBackgroundSync == null) {
        break missingId;
      }

      id = R.id.checkbox_leads;
      ThemedSwitch checkboxLeads = ViewBindings.findChildViewById(rootView, id);
      if (checkboxLeads == null) {
        break missingId;
      }

      id = R.id.checkbox_parcoursup_without_rgpd;
      ThemedSwitch checkboxParcoursupWithoutRgpd = ViewBindings.findChildViewById(rootView, id);
      if (checkboxParcoursupWithoutRgpd == null) {
        break missingId;
      }

      id = R.id.checkbox_quiz_read_only;
      ThemedSwitch checkboxQuizReadOnly = ViewBindings.findChildViewById(rootView, id);
      if (checkboxQuizReadOnly == null) {
        break missingId;
      }

      id = R.id.checkbox_screenshot_mode;
      ThemedSwitch checkboxScreenshotMode = ViewBindings.findChildViewById(rootView, id);
      if (checkboxScreenshotMode == null) {
        break missingId;
      }

      id = R.id.checkbox_staging_indicator;
      ThemedSwitch checkboxStagingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (checkboxStagingIndicator == null) {
        break missingId;
      }

      id = R.id.checkbox_sync_apps_events;
      ThemedSwitch checkboxSyncAppsEvents = ViewBindings.findChildViewById(rootView, id);
      if (checkboxSyncAppsEvents == null) {
        break missingId;
      }

      id = R.id.group_files;
      LinearLayout groupFiles = ViewBindings.findChildViewById(rootView, id);
      if (groupFiles == null) {
        break missingId;
      }

      id = R.id.group_nomadplus;
      LinearLayout groupNomadplus = ViewBindings.findChildViewById(rootView, id);
      if (groupNomadplus == null) {
        break missingId;
      }

      id = R.id.group_purchase_pages;
      LinearLayout groupPurchasePages = ViewBindings.findChildViewById(rootView, id);
      if (groupPurchasePages == null) {
        break missingId;
      }

      id = R.id.radio_group_ply;
      RadioGroup radioGroupPly = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupPly == null) {
        break missingId;
      }

      id = R.id.radio_ply_prod;
      RadioButton radioPlyProd = ViewBindings.findChildViewById(rootView, id);
      if (radioPlyProd == null) {
        break missingId;
      }

      id = R.id.radio_ply_staging;
      RadioButton radioPlyStaging = ViewBindings.findChildViewById(rootView, id);
      if (radioPlyStaging == null) {
        break missingId;
      }

      id = R.id.spinner_url;
      Spinner spinnerUrl = ViewBindings.findChildViewById(rootView, id);
      if (spinnerUrl == null) {
        break missingId;
      }

      id = R.id.switch_dark_mode;
      ThemedSwitch switchDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (switchDarkMode == null) {
        break missingId;
      }

      id = R.id.switch_nomad_plus;
      ThemedSwitch switchNomadPlus = ViewBindings.findChildViewById(rootView, id);
      if (switchNomadPlus == null) {
        break missingId;
      }

      id = R.id.txt_appsflyer_install_data;
      TextView txtAppsflyerInstallData = ViewBindings.findChildViewById(rootView, id);
      if (txtAppsflyerInstallData == null) {
        break missingId;
      }

      id = R.id.txt_build;
      TextView txtBuild = ViewBindings.findChildViewById(rootView, id);
      if (txtBuild == null) {
        break missingId;
      }

      id = R.id.txt_title_debug;
      ThemedTextView txtTitleDebug = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleDebug == null) {
        break missingId;
      }

      id = R.id.txt_title_edito;
      ThemedTextView txtTitleEdito = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleEdito == null) {
        break missingId;
      }

      id = R.id.txt_title_myfuture;
      ThemedTextView txtTitleMyfuture = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleMyfuture == null) {
        break missingId;
      }

      id = R.id.txt_title_purchase;
      ThemedTextView txtTitlePurchase = ViewBindings.findChildViewById(rootView, id);
      if (txtTitlePurchase == null) {
        break missingId;
      }

      // Only reached when all 39 lookups returned a view. The cast throws ClassCastException if
      // the root is not a LinearLayout. Arguments are positional and many share a type, such as
      // the ThemedSwitch ones, so reordering them here or in the constructor would still compile
      // but wire views to the wrong fields.
      return new FragmentDebugLightBinding((LinearLayout) rootView, autoCompleteLibrarybook,
          autoCompleteSponsorinfo, btnBatch, btnDownloadLibrarybook, btnLogout, btnLogs,
          btnMixedForm, btnPlyPlacement, btnProfiling, btnResetForceNomadPlus, btnSchoolBasket,
          btnSchoolBasketProfiling, btnSync, checkboxAdaptive, checkboxCheatMode,
          checkboxCoachingMultiplier, checkboxDisableAds, checkboxForceBackgroundSync, checkboxLeads,
          checkboxParcoursupWithoutRgpd, checkboxQuizReadOnly, checkboxScreenshotMode,
          checkboxStagingIndicator, checkboxSyncAppsEvents, groupFiles, groupNomadplus,
          groupPurchasePages, radioGroupPly, radioPlyProd, radioPlyStaging, spinnerUrl,
          switchDarkMode, switchNomadPlus, txtAppsflyerInstallData, txtBuild, txtTitleDebug,
          txtTitleEdito, txtTitleMyfuture, txtTitlePurchase);
    }
    // Only reached through a break, since the block otherwise returns. getResourceName turns the
    // int id into package:type/entry form, e.g. com.jaldevan.balthazar.android:id/btn_logs, so the
    // message names the view as it appears in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so code that handles the missing-view case must catch that
    // type. No binding is returned when this happens.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
