package com.jaldevan.balthazar.android.core.storage.realm.entities;

import io.realm.RealmObject;

import java.util.Date;

/**
 * Queue entry of a form (sponsor lead, appointments, profiling) waiting to be sent for a user; its
 * values are kept as their JSON text.
 */
@Deprecated
public class RealmFormToSynchronize extends RealmObject {

    public static final String FIELD_USER_ID = "userId";
    public static final String FIELD_FORM_ID = "formId";
    public static final String CREATED_AT_FIELD_NAME = "createdAt";

    private String userId;
    private String formId;
    private String formType;
    private String formValues;
    private Date createdAt;

    public RealmFormToSynchronize() {
    }

    public void setUserId(String userId) { this.userId = userId; }

    public void setFormId(String formId) { this.formId = formId; }

    public void setFormType(String formType) { this.formType = formType; }

    public void setFormValues(String formValues) { this.formValues = formValues; }

    public void setCreatedAt(Date createdAt) { this.createdAt = createdAt; }
}
