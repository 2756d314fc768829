/*
 * Declares the contract for account and profiling work: loading signup and profiling forms,
 * logging in by email or Google token, registering and updating users, submitting forms, password
 * reset, logout and app registration. Most methods return void, so their results do not come back
 * to the caller. Only getLoggedUser and getParentOfLoggedUser return a value, and only
 * getProfilingFormOptions and submitProfilingForm take a callback. DatasourceFactory builds a new
 * LoginDatasource on each loginDatasource call.
 */
package com.jaldevan.balthazar.android.core.datasources;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.network.NetworkCallback;
import com.jaldevan.balthazar.android.user.network.entities.ApiMember;
import com.jaldevan.balthazar.android.forms.model.Form;
import com.jaldevan.balthazar.android.forms.model.FormField;
import com.jaldevan.balthazar.android.forms.model.FormFieldOption;
import com.jaldevan.balthazar.android.forms.model.FormStep;
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue;
import com.jaldevan.balthazar.android.user.model.User;

import java.util.List;
import java.util.Map;

public interface ILoginDatasource extends IBusDatasource {

    void deleteLoggedContent();

    void getSignupForm();

    void getProfilingForm(boolean skipAlreadyFilled, @Nullable String applicationIdToExclude);

    void getUpdateUserProfilingForm();

    void getProfilingFormOptions(FormField option,
                                 List<FormField> currentProfilingForm,
                                 Map<String, FormFieldValue> currentProfilingFormValues,
                                 NetworkCallback<List<FormFieldOption>> callback);

    User getLoggedUser();

    void loginWithEmail(String email, String password);

    void loginWithEmailWithoutProfiling(String email, String password);

    void loginWithGoogle(String idToken);

    void loginWithEmailForPasserelle(String email, String password);

    void updateUser(Map<String, Object> userFields);

    void updateUserProfiling(Map<String, Object> userProfiling);

    void updateMemberFields(Map<String, Object> userProfiling);

    void editProfilingForValues(Map<String, FormFieldValue> formFieldValueMap, Form form);

    /**
     * Overload without a Form argument, unlike the one above.
     */
    void editProfilingForValues(Map<String, FormFieldValue> formFieldValueMap);

    void editProfilingForValuesForAnotherAccount(Map<String, FormFieldValue> formFieldValueMap);

    void registerNewUser(Map<String, Object> newUserMap);

    void submitProfilingForm(Form form,
                             List<FormStep> formSteps,
                             List<Map<String, FormFieldValue>> formFieldFilledValuesList,
                             SubmitProfilingCallback callback);

    void submitSignupAndProfilingForm(List<FormField> formFields, Map<String, FormFieldValue> formFieldValueMap);

    void postForgotPassword(String email);

    void logout();

    void registerApplication(boolean needNotification);

    void updateMemberAppsFlyerData();

    void onAppAssociationFound(String appAssociationFoundId, String associationToUnlinkId);

    void onUserAppAssociationFound(String appAssociationFoundId, String associationToUnlinkId);

    /**
     * Nullable, so callers must handle a logged user that has no parent.
     */
    @Nullable
    User getParentOfLoggedUser();

    /**
     * Result channel for submitProfilingForm: onSuccess carries an ApiMember and onError a message
     * string.
     */
    interface SubmitProfilingCallback {
        void onSuccess(ApiMember member);

        void onError(String errorMessage);
    }

    void invalidateFirstSynchronization();
}
