/*
 * Holds typed references to the six views of the fragment_training_annals_subject layout under a
 * ConstraintLayout root. These are a sponsor-info button, a loader, download and share floating
 * buttons, a page counter text and a PDFView. Both inflate overloads finish in bind, which can
 * also bind a root inflated elsewhere. bind finds each view by id in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. A returned binding has all six fields
 * set.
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

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView;

public final class FragmentTrainingAnnalsSubjectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThemedButtonView btnOpenSponsorinfo;

  /**
   * Despite the field name, this holds a LoaderView found under progress_bar, not an android
   * ProgressBar, so callers get LoaderView's API.
   */
  @NonNull
  public final LoaderView progressBar;

  @NonNull
  public final FloatingActionButton trainingAnnalsSubjectDownloadButton;

  @NonNull
  public final TextView trainingAnnalsSubjectPageCounterTextview;

  /**
   * This holds the PDFView type from the com.github.barteksc.pdfviewer library, looked up under
   * training_annals_subject_pdfView.
   */
  @NonNull
  public final PDFView trainingAnnalsSubjectPdfView;

  @NonNull
  public final FloatingActionButton trainingAnnalsSubjectShareButton;

  private FragmentTrainingAnnalsSubjectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThemedButtonView btnOpenSponsorinfo, @NonNull LoaderView progressBar,
      @NonNull FloatingActionButton trainingAnnalsSubjectDownloadButton,
      @NonNull TextView trainingAnnalsSubjectPageCounterTextview,
      @NonNull PDFView trainingAnnalsSubjectPdfView,
      @NonNull FloatingActionButton trainingAnnalsSubjectShareButton) {
    this.rootView = rootView;
    this.btnOpenSponsorinfo = btnOpenSponsorinfo;
    this.progressBar = progressBar;
    this.trainingAnnalsSubjectDownloadButton = trainingAnnalsSubjectDownloadButton;
    this.trainingAnnalsSubjectPageCounterTextview = trainingAnnalsSubjectPageCounterTextview;
    this.trainingAnnalsSubjectPdfView = trainingAnnalsSubjectPdfView;
    this.trainingAnnalsSubjectShareButton = trainingAnnalsSubjectShareButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrainingAnnalsSubjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrainingAnnalsSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attaching is done by addView, which
    // throws on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_training_annals_subject, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrainingAnnalsSubjectBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each break leaves id at the failed lookup. For example, if the first three views exist but
    // the page counter does not, id stays R.id.training_annals_subject_page_counter_textview, and
    // the PDF view and share button are never searched.
    missingId: {
      id = R.id.btn_open_sponsorinfo;
      ThemedButtonView btnOpenSponsorinfo = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenSponsorinfo == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // The type given on the left decides the type ViewBindings.findChildViewById returns, so a
      // view under progress_bar that is not a LoaderView fails with a ClassCastException rather
      // than a missing-id error.
      LoaderView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.training_annals_subject_download_button;
      FloatingActionButton trainingAnnalsSubjectDownloadButton = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsSubjectDownloadButton == null) {
        break missingId;
      }

      id = R.id.training_annals_subject_page_counter_textview;
      TextView trainingAnnalsSubjectPageCounterTextview = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsSubjectPageCounterTextview == null) {
        break missingId;
      }

      id = R.id.training_annals_subject_pdfView;
      // The id keeps its mixed-case resource name exactly as declared, so the name must match the
      // layout's id attribute character for character.
      PDFView trainingAnnalsSubjectPdfView = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsSubjectPdfView == null) {
        break missingId;
      }

      id = R.id.training_annals_subject_share_button;
      FloatingActionButton trainingAnnalsSubjectShareButton = ViewBindings.findChildViewById(rootView, id);
      if (trainingAnnalsSubjectShareButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all six lookups succeed. A different root
      // type surfaces as a ClassCastException here.
      return new FragmentTrainingAnnalsSubjectBinding((ConstraintLayout) rootView, btnOpenSponsorinfo,
          progressBar, trainingAnnalsSubjectDownloadButton, trainingAnnalsSubjectPageCounterTextview,
          trainingAnnalsSubjectPdfView, trainingAnnalsSubjectShareButton);
    }
    // Reached only through a break; getResourceName renders the recorded id as its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
