/*
 * A Realm-persisted progression record for one user and app. It names a piece of content by id,
 * model and type, names the context and the parent it sits under by an id and a model each, and
 * holds a list of key/value entries. All identifiers are plain strings stored as given, with no
 * validation or lookup. The constants, in both the FIELD_ and the _FIELD_NAME styles, carry the
 * stored field names for queries. The class is marked deprecated.
 */
package com.jaldevan.balthazar.android.core.storage.realm.entities;

import io.realm.RealmList;
import io.realm.RealmObject;

@Deprecated
public class RealmProgression extends RealmObject {

    public static final String FIELD_USER_ID = "userId";
    public static final String CONTEXT_ID_FIELD_NAME = "contextId";
    public static final String PARENT_ID_FIELD_NAME = "parentId";
    public static final String CONTEXT_MODEL_FIELD_NAME = "contextModel";
    public static final String PARENT_MODEL_FIELD_NAME = "parentModel";
    public static final String CONTENT_ID_FIELD_NAME = "contentId";
    public static final String CONTENT_MODEL_FIELD_NAME = "contentModel";
    public static final String CONTENT_TYPE_FIELD_NAME = "contentType";
    public static final String FIELD_APP_ID = "appId";

    private String userId;

    /**
     * Context and parent are each stored as an id plus a model string side by side, not as links
     * to other Realm objects.
     */
    private String contextId;
    private String parentId;
    private String contextModel;
    private String parentModel;

    private String contentId;
    private String contentModel;
    private String contentType;

    /**
     * Entries are stored as a RealmList of RealmProgressionValue objects, linked rather than
     * embedded as strings here.
     */
    private RealmList<RealmProgressionValue> values;

    private String appId;

    /**
     * Creating the empty list up front means getValues() on a freshly built object returns an
     * empty list instead of null, even before the object is saved.
     */
    public RealmProgression() {
        values = new RealmList<RealmProgressionValue>();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public String getContextModel() {
        return contextModel;
    }

    public void setContextModel(String contextModel) {
        this.contextModel = contextModel;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentModel() {
        return contentModel;
    }

    public void setContentModel(String contentModel) {
        this.contentModel = contentModel;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * There is no setter for values. Callers change the entries by adding to or removing from the
     * returned list, which is the held list itself.
     */
    public RealmList<RealmProgressionValue> getValues() {
        return values;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentModel() {
        return parentModel;
    }

    public void setParentModel(String parentModel) {
        this.parentModel = parentModel;
    }
}
