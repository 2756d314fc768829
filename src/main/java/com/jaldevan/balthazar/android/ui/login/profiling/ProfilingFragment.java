/*
 * Runs the multi-step profiling form shown during login or profile editing, and the summary screen
 * that follows the last step. Two presenters share the work: the ProfilingMvp presenter from
 * createPresenter loads data, submits, handles back and dialogs, while the FormStepPresenter built
 * in initializeForm walks the steps and calls back into displayFormStep, notifyCurrentStep,
 * submitEntireForm and displaySummary. The host activity must implement
 * LoginFragmentActivityInterface, which owns the title, the validate button and its progress. The
 * lifecycle order matters: onAttach stores the host, onCreate reads the arguments, onCreateView
 * binds the views, onViewCreated starts loadData, and onActivityCreated reattaches a restored step
 * presenter.
 */
package com.jaldevan.balthazar.android.ui.login.profiling;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.ApiException;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.analytics.AppsFlyerEventsTracker;
import com.jaldevan.balthazar.android.core.counter.CounterManager;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.notifications.local.LocalNotificationsService;
import com.jaldevan.balthazar.android.content.model.MediaWithFile;
import com.jaldevan.balthazar.android.forms.model.Form;
import com.jaldevan.balthazar.android.forms.model.FormField;
import com.jaldevan.balthazar.android.forms.model.FormStep;
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue;
import com.jaldevan.balthazar.android.user.model.User;
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment;
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener;
import com.jaldevan.balthazar.android.ui.core.dialogs.schoolInstitut.SchoolInstitutNotFoundDialogFragment;
import com.jaldevan.balthazar.android.ui.core.forms.FormStepMvp;
import com.jaldevan.balthazar.android.ui.core.forms.FormStepPresenter;
import com.jaldevan.balthazar.android.ui.core.forms.FormStepValues;
import com.jaldevan.balthazar.android.ui.core.forms.views.BalthazarFormView;
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldPhoneType;
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment;
import com.jaldevan.balthazar.android.ui.core.views.LinearProgressBar;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.login.LoginFragment;
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface;
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.profile.edit.EditUserActivity;
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils;
import com.jaldevan.balthazar.android.utils.MultiAppUtils;
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * Acts as the view for both presenters, as a login screen page that gets back and validate events
 * from its activity, as the retry target of the error view and as the listener of the logout
 * warning dialog.
 */
public class ProfilingFragment extends MvpFragment<ProfilingMvp.IPresenter>
        implements ProfilingMvp.IView, FormStepMvp.IFormStepView, LoginFragment,
            ErrorView.ErrorButtonListener, SimpleDialogFragmentListener {

    /**
     * Request code for opening EditUserActivity from a summary row; onActivityResult redraws the
     * summary only for this code with RESULT_OK.
     */
    public static final int REQUEST_CODE_EDIT_USER = 104;
    private static final int REQUEST_CODE_USER_PHONE_NUMBER = 102;
    /**
     * Passed both as the dialog's request code and as its target fragment code; the two button
     * callbacks act only when they receive it.
     */
    private static final int REQUEST_CODE_LOGOUT_WARNING_DIALOG = 105;

    /**
     * Keys carry the full class name as a prefix so they cannot collide with other entries in the
     * same bundle; only the presenter key is read from saved state, the other three from the
     * arguments.
     */
    private static final String FORM_STEP_PRESENTER_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.login.profiling.ProfilingFragment.formStepPresenter";
    private static final String IS_IN_EDIT_MODE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.login.profiling.ProfilingFragment.isInEditMode";
    private static final String IS_FIRST_TIME = "com.jaldevan.balthazar.android.ui.login.profiling.ProfilingFragment.isFirstTime";
    private static final String IS_FORCE_REFRESH_ALL_STEPS_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.login.profiling.ProfilingFragment.isForceRefreshAllSteps";

    /**
     * Plain creation outside edit mode; the first-time and force-refresh keys are absent, so
     * onCreate reads both as false.
     */
    public static ProfilingFragment newInstance() {
        return newInstance(false);
    }

    /**
     * Marks the first pass through profiling; force refresh is left unset and reads as false.
     */
    public static ProfilingFragment newInstanceFirstTime() {
        Bundle args = new Bundle();
        args.putBoolean(IS_IN_EDIT_MODE_BUNDLE_KEY, false);
        args.putBoolean(IS_FIRST_TIME, true);
        ProfilingFragment fragment = new ProfilingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Edit mode is taken from the argument; the first-time and force-refresh flags stay false.
     */
    public static ProfilingFragment newInstance(boolean isInEditMode) {
        Bundle args = new Bundle();
        args.putBoolean(IS_IN_EDIT_MODE_BUNDLE_KEY, isInEditMode);
        ProfilingFragment fragment = new ProfilingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Edit mode combined with force refresh, so the presenter is told to refresh every step rather
     * than resume.
     */
    public static ProfilingFragment newInstanceForRefreshAll() {
        Bundle args = new Bundle();
        args.putBoolean(IS_IN_EDIT_MODE_BUNDLE_KEY, true);
        args.putBoolean(IS_FORCE_REFRESH_ALL_STEPS_BUNDLE_KEY, true);
        ProfilingFragment fragment = new ProfilingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //Views
    @BindView(R.id.profiling_progressbar)
    View progressBar;
    @BindView(R.id.profiling_formview)
    BalthazarFormView formView;
    @BindView(R.id.profiling_errorview)
    ErrorView errorView;
    @BindView(R.id.btn_underline_bottom)
    TextView btnSchoolInstitutNotFound;
    /**
     * This id comes from a different R class than the other views; the view is scrolled back to
     * the top for each new step and each summary.
     */
    @BindView(com.jaldevan.jaldevan.R.id.scroll_view)
    ScrollView scrollView;

    /**
     * Host activity cast in onAttach and cleared in onDetach, so it can only be used between those
     * two callbacks.
     */
    private LoginFragmentActivityInterface activityInterface;

    //Progress Bar Views
    @BindView(R.id.login_appbar_title_textview)
    TextView appBarTitleTextView;
    /**
     * Step progress bar: initializeForm sets its maximum, notifyCurrentStep moves it, and
     * displaySummary sets it one short of the maximum.
     */
    @BindView(R.id.profiling_progress_bar)
    LinearProgressBar mProfilingProgressBar;

    //Summaries views
    @BindView(R.id.group_summary)
    ViewGroup groupSummary;

    private Unbinder unbinder;
    /**
     * Created in initializeForm, or restored in onCreate when the saved state has it; it is null
     * until then, so the lifecycle methods check it before use.
     */
    private FormStepMvp.IFormStepPresenter formStepPresenter;
    private boolean isInEditMode = false;
    /**
     * Last value passed through setValidateButtonEnabled, read by displayFormStep to decide
     * whether a locked step can be validated without user input.
     */
    private boolean validateButtonEnabled;
    private boolean isFirstTime;
    /**
     * Phone field that last took focus, recorded by the listener installed in initializeForm.
     */
    private BalthazarFormFieldPhoneType phoneNumberFieldView;
    private String phoneFieldNumber;
    /**
     * Kept together with summaryInfo from the last displaySummary call so the summary can be
     * rebuilt after the user edits their details.
     */
    private boolean isSchoolContactAccepted;

    /**
     * Long date style in the default locale, used only for the birthdate row of the summary.
     */
    private DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG);

    /**
     * Title text and step group of the last displayed step, put back by hideSummaryView when it
     * leaves the summary for a step.
     */
    private String lastStepTitle;
    private String lastStepName;

    private Map<FormStep, List<Pair<String, String>>> summaryInfo;
    private boolean isForceRefreshAllSteps = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The step presenter is read back as a Parcelable only when its key is present; otherwise
        // it stays null until initializeForm builds one.
        if (savedInstanceState != null && savedInstanceState.containsKey(FORM_STEP_PRESENTER_BUNDLE_KEY)) {
            formStepPresenter = (FormStepMvp.IFormStepPresenter) savedInstanceState.getParcelable(FORM_STEP_PRESENTER_BUNDLE_KEY);
        }

        Bundle args = getArguments();
        // Missing arguments or keys all fall back to false.
        if (args != null) {
            isInEditMode = args.getBoolean(IS_IN_EDIT_MODE_BUNDLE_KEY, false);
            isFirstTime = args.getBoolean(IS_FIRST_TIME, false);
            isForceRefreshAllSteps = args.getBoolean(IS_FORCE_REFRESH_ALL_STEPS_BUNDLE_KEY, false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data is loaded on a fresh creation and whenever no form step presenter is kept (it is not
        // saved with the state); otherwise the presenters keep their state.
        if (savedInstanceState == null || formStepPresenter == null) {
            // The three flags reach the presenter before loadData, so they are already set when
            // loading starts.
            presenter.setIsForceRefreshingAllSteps(isForceRefreshAllSteps);
            presenter.setIsInEditMode(isInEditMode);
            presenter.setIsFirstTime(isFirstTime);
            presenter.loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings, which point at views that are about to be destroyed;
        // onCreateView binds again.
        unbinder.unbind();
        unbinder = null;
        // The step presenter outlives the view, so it is detached here and attached again in
        // onActivityCreated or initializeForm.
        if (formStepPresenter != null) {
            formStepPresenter.detachView();
        }
    }

    @Override
    protected ProfilingMvp.IPresenter createPresenter() {
        // Collects every dependency from the current context, so this has to run while the
        // fragment is attached.
        Context context = getContext();
        ILoginDatasource loginDatasource = DatasourceFactory.loginDatasource(context);
        IAnalyticsManager analyticsManager = DatasourceFactory.analyticsManager(context);
        LocalNotificationsService localNotificationsService = new LocalNotificationsService(context);
        return new ProfilingPresenter(loginDatasource,
                analyticsManager,
                localNotificationsService,
                CounterManager.getInstance(context), MultiAppUtils.isAppUnique(context),
                SharedPreferencesUtils.getInstance(context),
                getResources().getBoolean(R.bool.isSchoolAcceptanceEnabled),
                new AppsFlyerEventsTracker(context));

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails right away with ClassCastException rather than later
        // on first use.
        if (context instanceof LoginFragmentActivityInterface)
            activityInterface = (LoginFragmentActivityInterface) context;
        else
            throw new ClassCastException(context
                    .toString()
                    + " must implement LoginFragmentActivityInterface");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.fragment_profiling, container, false);

        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null title leaves the title area to this fragment's own step title view.
        activityInterface.setActivityTitle(null);
        if (formStepPresenter != null) {
            formStepPresenter.attachView(this);
        }
        // A new listener is installed on every activity creation; if formStepPresenter is still
        // null here, its weak reference is empty and step callbacks are dropped until
        // initializeForm installs a listener holding the new presenter.
        formView.setBalthazarFormListener(new ProfilingBalthazarFormListener(presenter, formStepPresenter));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activityInterface = null;
    }

    @Override
    public void initializeForm(Form formInfos, List<MediaWithFile> mediaWithFiles) {
        if (formInfos != null && formInfos.getStepList() != null) {
            //Profiling Form = Member Steps + User info step
            setProfilingProgressMax(formInfos.getStepList().size() + 1);
        }
        // Any step presenter restored from state is replaced by a new one built from the loaded
        // form, which is then attached and wrapped in a fresh form listener.
        formStepPresenter = new FormStepPresenter(formInfos, mediaWithFiles);
        formStepPresenter.attachView(this);
        formView.setBalthazarFormListener(new ProfilingBalthazarFormListener(presenter, formStepPresenter));
        // Only records which phone field has focus; nothing else happens on focus.
        formView.setPhoneFieldFocusListener(new BalthazarFormView.PhoneFieldFocusListener() {
            @Override
            public void onPhoneFieldFocused(BalthazarFormFieldPhoneType fieldView) {
                phoneNumberFieldView = fieldView;
            }
        });
    }

    private void setStepTitle(String stepTitle) {
        // A null title hides the title view but leaves its old text in place; displayFormStep
        // reads that text afterwards.
        if (stepTitle == null) {
            appBarTitleTextView.setVisibility(View.GONE);
        } else {
            appBarTitleTextView.setText(UIUtils.removeSmileyFromString(stepTitle));
            appBarTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    private void setProfilingProgress(int profilingProgress) {
        mProfilingProgressBar.setProgressAnimated(profilingProgress);
    }

    private void setProfilingProgressMax(int profilingProgressMax) {
        mProfilingProgressBar.setMax(profilingProgressMax);
    }

    @Override
    public void setValidateButtonEnabled(boolean validateButtonEnabled) {
        activityInterface.setValidateButtonEnabled(validateButtonEnabled);
        this.validateButtonEnabled = validateButtonEnabled;
    }

    @Override
    public void displayContentProgressBar() {
        // The form is hidden at once with no animation, while the restore in
        // hideContentProgressBar fades it back in.
        formView.setAlpha(0f);
        mProfilingProgressBar.animate().alpha(0f);
        progressBar.setAlpha(1f);
    }

    @Override
    public void hideContentProgressBar() {
        formView.animate().alpha(1f);
        mProfilingProgressBar.animate().alpha(1f);
        progressBar.animate().alpha(0f);
    }

    @Override
    public void displayContentError(com.jaldevan.balthazar.android.core.model.error.Error error) {
        // The error view fades in and registers this fragment as its retry listener, which leads
        // to onErrorButtonClicked and then to the presenter's retry.
        errorView.animate().alpha(1f);
        errorView.setErrorText(ErrorUtils.getErrorMessage(getContext(), error));
        errorView.setErrorButtonListener(this);
    }

    @Override
    public void hideContentError() {
        // The view is only made transparent, so its listener is also cleared to stop taps on the
        // hidden button from triggering a retry.
        errorView.setAlpha(0f);
        errorView.setErrorButtonListener(null);
    }

    @Override
    public void displaySubmitProgressBar() {
        activityInterface.showValidateProgress();
    }

    @Override
    public void hideSubmitProgressBar(boolean animated) {
        activityInterface.hideValidateProgress(animated);
    }

    @Override
    public void displaySubmitError(com.jaldevan.balthazar.android.core.model.error.Error error) {
        // Submit errors go to a simple dialog in the parent fragment manager, while load errors
        // use the inline error view.
        SimpleDialogFragment.newInstance(ErrorUtils.getErrorMessage(getContext(), error))
                .show(getFragmentManager(), "SimpleDialogFragment");

    }

    @Override
    public void launchMainScreen() {
        // The intent comes from MainActivity as a new navigation, so the main screen starts with a
        // fresh navigation stack.
        startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(getContext()));
    }

    @Override
    public void launchWelcomeScreen() {
        WelcomeActivity.start(getActivity(), true);
    }

    @Override
    public void finishScreen() {
        // getActivity is null once the fragment is detached, in which case nothing is finished.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void showRGPDDialog(boolean isFromCollege) {
        try {
            // Title and message switch to the college texts when isFromCollege is true; the
            // buttons share the same texts in both cases.
            BigDialogFragment bigDialogFragment = BigDialogFragment.newInstance(
                    isFromCollege ? getString(R.string.rgpdProfilingDialog_title_text_college) : getString(R.string.rgpdProfilingDialog_title_text),
                    isFromCollege ? getString(R.string.rgpdProfilingDialog_message_text_college) : getString(R.string.rgpdProfilingDialog_message_text),
                    getString(R.string.rgpdProfilingDialog_ok_button_text),
                    getString(R.string.rgpdProfilingDialog_cancel_button_text),
                    0, false
            );
            // Accepting or refusing is only reported to the presenter; any change to the form
            // comes back later through setSchoolContactAccepted.
            bigDialogFragment.setListener(new BigDialogFragment.BigDialogFragmentListener() {
                @Override
                public void onPositiveButtonClicked(boolean isFromCollege) {
                    presenter.onSchoolContactAcceptedOnDialog();
                }

                @Override
                public void onNegativeButtonClicked(boolean isFromCollege) {
                    presenter.onSchoolContactRefusedOnDialog();
                }
            });
            bigDialogFragment.show(getChildFragmentManager(), "dialog_rgpd");
        } catch (Exception e) {
            Timber.e( "Could not show RGPD Dialog");
        }
    }

    @Override
    public void setSchoolContactAccepted() {
        // formView is null once the views are unbound, so a late callback has no effect.
        if (formView != null) {
            formView.setSchoolContactAccepted();
        }
    }

    @Override
    public void skipFormStepLocked(FormStep onboardingStep) {
        // Passes the locked step's fields to the form view so it can treat them as locked.
        formView.setLockedStepFormFieldList(onboardingStep.getFieldList());
    }

    @Override
    public void displayFormStep(String stepGroup, String stepName, FormStep formStep, List<FormField> fields, @NonNull Map<String, FormFieldValue> values, boolean isSingleSelect, List<MediaWithFile> mediaFiles, Map<FormStep, List<Pair<String, String>>> summaryInfo) {
        scrollView.scrollTo(0, 0);
        setStepTitle(stepName);

        // The case-insensitive match on the step group decides whether the school-not-found link
        // appears; its click opens the dialog with the summary info of this call.
        if ("schoolInstitutStep".equalsIgnoreCase(stepGroup)) {
            btnSchoolInstitutNotFound.setVisibility(View.VISIBLE);
            btnSchoolInstitutNotFound.setOnClickListener(v -> this.displaySchoolInstitutStepNotFoundDialog(summaryInfo));
        } else {
            btnSchoolInstitutNotFound.setVisibility(View.GONE);
        }
        formView.setFormFieldList(fields, (Map) values, mediaFiles);

        // The step presenter learns on each step whether the new fields include a phone field that
        // needs validation.
        formStepPresenter.setNeedPhoneValidation(formView.containsAccountKitPhoneField());

        // Recorded for hideSummaryView; when stepName is null the view still holds the previous
        // step's text, so that older title is kept.
        if (appBarTitleTextView.getText() != null) {
            lastStepTitle = appBarTitleTextView.getText().toString();
        }
        this.lastStepName = stepGroup;

        // A locked step is skipped automatically when possible. With single select, the first
        // field's existing value is replayed as if it had been tapped. Otherwise a validate click
        // is simulated when the last reported button state allows it. If neither is possible the
        // lock is removed and the step is shown normally.
        if (formStep.isReallyLocked()) {
            if (isSingleSelect) {
                // A single-select step is assumed to have its choice in the first field.
                FormField field = fields.get(0);
                FormFieldValue fieldValue = formView.getValues().get(field.getName());
                if (fieldValue != null) {
                    formStepPresenter.onSingleChoiceSelectClicked(field, fieldValue);
                    Timber.i("Skipping locked step with single select %s", stepGroup);
                } else {
                    formStep.setReallyLocked(false);
                    Timber.w("No valid member value to skip locked step %s with single select. Display step instead", stepGroup);
                }
            } else if (validateButtonEnabled) {
                Timber.i("Skipping locked step with validate button %s", stepGroup);
                onValidateButtonClicked();
            } else {
                formStep.setReallyLocked(false);
                Timber.w("No valid member value to skip locked step %s with validate button. Display step instead", stepGroup);
            }
        }
    }

    private void displaySchoolInstitutStepNotFoundDialog(Map<FormStep, List<Pair<String, String>>> summaryInfo) {
        SchoolInstitutNotFoundDialogFragment dialog = SchoolInstitutNotFoundDialogFragment.Companion.newInstanceFromProfiling(getContext(), summaryInfo);
        dialog.setListener(new SchoolInstitutNotFoundDialogFragment.SchoolInstitutNotFoundDialogFragmentListener() {
            @Override
            public void returnToStepFromSummary(@NotNull Set<? extends FormStep> formSteps, @NotNull FormStep step) {
                // The raw cast adapts the Kotlin wildcard set to the step presenter's parameter
                // type.
                formStepPresenter.returnToStepFromSummary((Set) formSteps, step);
            }

            @Override
            public void onDialogDismissed() {
                return;
            }
        });
        dialog.show(getFragmentManager(), "school-institut");
    }

    @Override
    public void submitEntireForm(Form formInfos, List<FormStepValues> stepValues, String phoneFieldNumber) {
        // Keeps the phone number entered in the form before the whole form goes to the presenter
        // for submission.
        this.phoneFieldNumber = phoneFieldNumber;

        presenter.onFormSubmitted(formInfos, stepValues);
    }

    @Override
    public void displayValidateButton() {
        activityInterface.displayValidateButton();
    }

    @Override
    public void hideValidateButton() {
        activityInterface.hideValidateButton();
    }

    @Override
    public void notifyCurrentStep(int step) {
        // The step index is used directly as the progress value, on the scale set in
        // initializeForm.
        setProfilingProgress(step);
    }

    @Override
    public IAnalyticsManager getAnalyticsManager() {
        // Looks up the manager from the factory on every call instead of keeping one.
        return DatasourceFactory.analyticsManager(getContext());
    }

    @Override
    public void onValidateButtonClicked() {
        // Closes the keyboard first, then gives the step presenter the form view's current values;
        // without a step presenter the click does nothing. displayFormStep also calls this for
        // locked steps.
        UIUtils.closeKeyboard(formView);
        if (formStepPresenter != null) {
            formStepPresenter.onValidateStepButtonClicked(formView.getValues());
        }
    }

    @Override
    public boolean handleBackEvent() {
        boolean handled = false;
        if (formStepPresenter != null) {
            // The step presenter goes back one step if it can; only when it cannot does the
            // profiling presenter decide, for example by leaving the screen.
            handled = formStepPresenter.handleBackToPreviousStep();
        }

        if (!handled) {
            handled = presenter.handleBack();
        } else {
            // After stepping back the form shows the previous step's values, so its validity is
            // checked again to update the validate button.
            formView.refreshValidity();
        }
        return handled;
    }

    @Override
    public void onErrorButtonClicked() {
        presenter.onContentErrorRetryButtonClicked();
    }

    /**
     * Static and holding only weak references, so the form view never keeps either presenter
     * alive. Validity and school contact events go to the profiling presenter, choice taps and
     * fetch-error returns to the step presenter, and each event is silently dropped once its
     * target has been collected.
     */
    private static class ProfilingBalthazarFormListener implements BalthazarFormView.BalthazarFormListener {

        private final WeakReference<ProfilingMvp.IPresenter> presenterWeak;
        private final WeakReference<FormStepMvp.IFormStepPresenter> formStepPresenterWeak;

        private ProfilingBalthazarFormListener(ProfilingMvp.IPresenter presenter,
                                               FormStepMvp.IFormStepPresenter formStepPresenter) {
            this.presenterWeak = new WeakReference<>(presenter);
            this.formStepPresenterWeak = new WeakReference<>(formStepPresenter);
        }

        @Override
        public void onFormValidityChanged(boolean valid) {
            ProfilingMvp.IPresenter presenter = presenterWeak.get();
            if (presenter != null) {
                presenter.onFormValidityChanged(valid);
            }
        }

        @Override
        public void onSingleChoiceSelectClicked(FormField formField, FormFieldValue fieldValue) {
            FormStepMvp.IFormStepPresenter presenter = formStepPresenterWeak.get();
            if (presenter != null) {
                presenter.onSingleChoiceSelectClicked(formField, fieldValue);
            }
        }

        @Override
        public void onSchoolContactAcceptanceChanged(Boolean isAccepted, boolean fromUserInputField) {
            ProfilingMvp.IPresenter presenter = presenterWeak.get();
            if (presenter != null) {
                presenter.onSchoolContactAcceptanceChanged(isAccepted, fromUserInputField);
            }
        }

        @Override
        public void returnToPreviousStepAfterFetchError(FormField formField) {
            FormStepMvp.IFormStepPresenter formStepPresenter = formStepPresenterWeak.get();
            if (formStepPresenter != null) {
                formStepPresenter.returnToPreviousStepAfterFetchError(formField);
            }
        }
    }

    private void onUserPhoneNumberRetrieved(Intent data) {

        if (data != null) {
            String phoneNumberIntl = null;
            try {
                phoneNumberIntl = Identity.getSignInClient(requireActivity()).getPhoneNumberFromIntent(data);
            } catch (ApiException e) {
                Timber.e(e, "No phone number picked");
            }
            if (phoneNumberIntl != null) {

                if (phoneNumberFieldView != null) {
                    try {
                        final Phonenumber.PhoneNumber phoneNumber =
                                PhoneNumberUtil.getInstance().parse(phoneNumberIntl, Locale.getDefault().getCountry());
                        // remove the prefix only cleans the number
                        final String number = String.valueOf(phoneNumber.getNationalNumber());

                        phoneNumberFieldView.setPhoneNumber(number);
                    } catch (NumberParseException ex) {
                        // Record the exception and allow the user to enter their number
                        // manually.
                        Timber.e(ex, "Error reading user phone number from Google account.");
                    }
                }
            }
        }
    }

    private BalthazarFormFieldPhoneType findPhoneNumberFieldView() {
        BalthazarFormFieldPhoneType phoneNumberFieldView = null;
        for (int i = 0; i < formView.getChildCount(); i++) {
            View childView = formView.getChildAt(i);
            if (childView instanceof BalthazarFormFieldPhoneType) {
                phoneNumberFieldView = (BalthazarFormFieldPhoneType) childView;
                this.phoneNumberFieldView = phoneNumberFieldView;
                return this.phoneNumberFieldView;
            }
        }
        return phoneNumberFieldView;
    }

    //region Summary
    @Override
    public void displaySummary(Map<FormStep, List<Pair<String, String>>> summaryInfo, boolean isSchoolContactAccepted) {
        // The summary title depends on whether school contact was accepted.
        scrollView.scrollTo(0, 0);
        if (isSchoolContactAccepted) {
            setStepTitle(getString(R.string.profilingScreen_summary_schoolacceptance_title_text));
        } else {
            setStepTitle(getString(R.string.profilingScreen_summary_title_text));
        }
        // One short of the maximum; with a maximum of 5 the bar moves to 4, so the final slot is
        // still open while the summary waits for validation.
        mProfilingProgressBar.setProgressAnimated(mProfilingProgressBar.getMax() - 1);
        formView.setVisibility(View.GONE);
        btnSchoolInstitutNotFound.setVisibility(View.GONE);
        groupSummary.setVisibility(View.VISIBLE);
        // Clearing first lets onActivityResult call this again without duplicating rows; user rows
        // come before member rows.
        groupSummary.removeAllViews();
        doFillSummaryForUserInfo();
        doFillSummaryForMemberInfo(summaryInfo);
        // Stored after filling so onActivityResult can rebuild the same summary later.
        this.summaryInfo = summaryInfo;
        this.isSchoolContactAccepted = isSchoolContactAccepted;
        displayValidateButton();
    }

    private void doFillSummaryForUserInfo() {
        // Fetched again on each call, so a redraw after editing shows the updated details.
        User userInfo = presenter.getUserInfomation();

        if (userInfo != null) {
            List<Pair<String, Pair<String, String>>> lstFieldView = new ArrayList<>();
            lstFieldView.add(new Pair<>("firstname", new Pair<>(getString(R.string.form_firstname), userInfo.getFirstname())));
            lstFieldView.add(new Pair<>("lastname", new Pair<>(getString(R.string.form_lastname), userInfo.getLastname())));
            // A missing birthdate is shown as an empty value rather than skipped.
            lstFieldView.add(new Pair<>("birthdate", new Pair<>(getString(R.string.form_birthdate), userInfo.getBirthdate() != null ? dateFormat.format(userInfo.getBirthdate()) : "")));
            lstFieldView.add(new Pair<>("email", new Pair<>(getString(R.string.form_email), userInfo.getEmail())));

            for (Pair<String, Pair<String, String>> fieldView : lstFieldView) {
                // Each row opens EditUserActivity for a result; if that fails the error is logged,
                // but the tapped field key is still reported to the presenter.
                addSumaryFieldView(fieldView.second).setOnClickListener(v -> {
                    try {
                        ProfilingFragment.this.startActivityForResult(EditUserActivity.getStartingIntentFromProfiling(ProfilingFragment.this.getContext()), REQUEST_CODE_EDIT_USER);
                    } catch (Exception e) {
                        Timber.e("Could not open Edit User Information page");
                    }
                    presenter.onSummaryUserFieldClicked(fieldView.first);
                });
            }
        }
    }

    private void doFillSummaryForMemberInfo(Map<FormStep, List<Pair<String, String>>> summaryInfo) {
        if (summaryInfo != null) {
            // One row per label and value pair, for each step in the map's iteration order.
            for (Map.Entry<FormStep, List<Pair<String, String>>> formStepInfoEntry : summaryInfo.entrySet()) {
                for (Pair<String, String> memberSummaryInfo : formStepInfoEntry.getValue()) {
                    ViewGroup summaryView = addSumaryFieldView(memberSummaryInfo);
                    // The step presenter goes back to the tapped step, with every summarised step
                    // passed along, and the summary is hidden without restoring the old title,
                    // since the step display sets its own.
                    summaryView.setOnClickListener(v -> {
                        formStepPresenter.returnToStepFromSummary(summaryInfo.keySet(), formStepInfoEntry.getKey());
                        presenter.onSummaryMemberFieldClicked(formStepInfoEntry.getKey(), memberSummaryInfo);
                        this.hideSummaryView(false);
                    });
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from user editing redraws the summary; any other result leaves
        // the screen as it is.
        if (REQUEST_CODE_EDIT_USER == requestCode && Activity.RESULT_OK == resultCode) {
            displaySummary(summaryInfo, isSchoolContactAccepted);
        }
    }

    @Override
    public void hideSummaryView(boolean stepOrSchoolAcceptance) {
        // Shows the form again; with true the previous step's title and school-not-found link
        // visibility are also restored.
        formView.setVisibility(View.VISIBLE);
        groupSummary.setVisibility(View.GONE);
        if (stepOrSchoolAcceptance) {
            if (lastStepTitle != null) {
                setStepTitle(lastStepTitle);
            }
            btnSchoolInstitutNotFound.setVisibility("schoolInstitutStep".equalsIgnoreCase(lastStepName) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void displayAsFirstStep() {
        // The first-step navigation icon is used only in LoginActivity outside edit mode; in any
        // other case nothing changes here.
        if (getActivity() instanceof LoginActivity && !isInEditMode) {
            ((LoginActivity)getActivity()).refreshNavigationIcon(true);
        }
    }

    @Override
    public void displayAsOtherSteps() {
        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity)getActivity()).refreshNavigationIcon(false);
        }
    }

    private ViewGroup addSumaryFieldView(Pair<String, String> fieldView) {
        // Relies on the row layout having the label as child 0 and the value as child 1.
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_profiling_recap_field, groupSummary, false);

        TextView valueView = (TextView) view.getChildAt(1);
        TextView labelView = (TextView) view.getChildAt(0);

        labelView.setText(fieldView.first);
        String value = fieldView.second;
        // "true" or "false" in any letter case is shown as the localised yes or no; for example
        // "TRUE" becomes the yes text, and any other value is shown unchanged.
        if (Boolean.TRUE.toString().equalsIgnoreCase(value)) {
            value = getString(R.string.common_alert_yesButton_text);
        } else if (Boolean.FALSE.toString().equalsIgnoreCase(value)) {
            value = getString(R.string.common_alert_noButton_text);
        }
        valueView.setText(value);

        groupSummary.addView(view);

        // Returned so callers can attach a click listener to the row.
        return view;
    }
    //endregion


    //region Log Out Warning Dialog
    @Override
    public void displayLogoutWarningDialog() {

        // The dialog has no title; confirm and cancel both lead to the button callbacks below.
        SimpleDialogFragment simpleDialogFragment = SimpleDialogFragment.newInstance(
                null,
                getString(R.string.profileUserScreen_logout_warning_popup_message),
                getString(R.string.common_alert_yesButton_text),
                getString(R.string.common_alert_cancelButton_text),
                REQUEST_CODE_LOGOUT_WARNING_DIALOG);

        // Registers this fragment as the dialog's target under the same code the callbacks check.
        simpleDialogFragment.setTargetFragment(this, REQUEST_CODE_LOGOUT_WARNING_DIALOG);
        simpleDialogFragment.show(getFragmentManager(), "SimpleDialogFragment");
    }

    @Override
    public void onPositiveButtonClicked(DialogInterface dialog, int requestCode) {
        // The dialog is dismissed for any request code; only the logout warning code is passed on
        // to the presenter.
        dialog.dismiss();
        if (requestCode == REQUEST_CODE_LOGOUT_WARNING_DIALOG) {
            presenter.onConfirmLogoutWarningDialog();
        }
    }

    @Override
    public void onNegativeButtonClicked(DialogInterface dialog, int requestCode) {
        // Cancelling also dismisses first and tells the presenter only for the logout warning.
        dialog.dismiss();
        if (requestCode == REQUEST_CODE_LOGOUT_WARNING_DIALOG) {
            presenter.onCancelLogoutWarningDialog();
        }
    }
    //endregion
}
