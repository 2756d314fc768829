/*
 * Stores v1 progressions and pending forms in the default Realm, scoped to the logged user's id,
 * which is read from the session manager on each call. Favorites, coaching stats, app events and
 * quiz retry modes are forwarded to a DBDynamicContentManager. The singleton keeps the first
 * UserSessionManager it is given, and the two-argument getInstance can swap the delegate. Writes
 * go through findOrCreate and then write inside one transaction. addProgressionToSynchronize also
 * queues a RealmProgressionToSynchronize row pointing at the stored progression;
 * getProgressionToSynchronizeList later reads that queue and deleteProgressionToSynchronize prunes
 * it. Realm methods open their own default instance and log failures instead of throwing.
 */
package com.jaldevan.balthazar.android.core.storage.realm;

import com.jaldevan.balthazar.android.content.model.QuizRetryMode;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.ObjectBox;
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBDynamicContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBMedia;
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBMedia_;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEvent;
import com.jaldevan.balthazar.android.core.model.content.favorite.FavoriteToSynchronize;
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgressionStatus;
import com.jaldevan.balthazar.android.core.storage.IDBProgressionsV1Manager;
import com.jaldevan.balthazar.android.core.storage.realm.entities.RealmCoachingDayStats;
import com.jaldevan.balthazar.android.core.storage.realm.entities.RealmCoachingDayStatsToSynchronize;
import com.jaldevan.balthazar.android.core.storage.realm.entities.RealmFormToSynchronize;
import com.jaldevan.balthazar.android.core.storage.realm.entities.RealmProgression;
import com.jaldevan.balthazar.android.core.storage.realm.entities.RealmProgressionToSynchronize;
import com.jaldevan.balthazar.android.core.storage.realm.entities.RealmProgressionValue;
import com.jaldevan.balthazar.android.core.storage.realm.mappers.RealmCoachingStatMapper;
import com.jaldevan.balthazar.android.core.storage.realm.mappers.RealmProgressionMapper;
import com.jaldevan.balthazar.android.memberData.coaching.database.IDBCoachingStatsManager;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.forms.model.FormToSynchronize;
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats;
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite;
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite;
import com.jaldevan.balthazar.android.progressions.model.ExamProgression;
import com.jaldevan.balthazar.android.progressions.model.ExamProgressionStatus;
import com.jaldevan.balthazar.android.progressions.model.Progression;
import com.jaldevan.balthazar.android.progressions.model.QuestionProgression;
import com.jaldevan.balthazar.android.progressions.model.QuestionProgressionStatus;
import com.jaldevan.balthazar.android.progressions.model.SimpleProgressionValue;
import com.jaldevan.balthazar.android.progressions.model.SponsorAppointmentDate;
import com.jaldevan.balthazar.android.progressions.model.SponsorAppointmentLeadProgressionV1;
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadProgressionV1;
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadProgressionV1Status;
import com.jaldevan.balthazar.android.progressions.service.ProgressionMapperUtils;
import com.jaldevan.balthazar.android.user.model.User;
import com.jaldevan.balthazar.android.user.service.UserSessionManager;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * Manager for access to Realm database in order to read or delete Progressions and coaching stats
 * and to manage which data have to be synchronized. As the v5 IDynamicContentManager it keeps the v1
 * progressions and the forms to send on Realm, and hands favorites, coaching stats, app events and
 * quiz retry modes to the ObjectBox DBDynamicContentManager.
 */
@Deprecated
public class RealmManager implements IDBProgressionsV1Manager, IDynamicContentManager {

    public final static boolean DEBUG = false;
    public static final String TAG = "RealmManager";

    public static final String REALM_DATABASE_NAME = "balthazar.realm";
    /**
     * Equals the last target version handled by DatabaseMigration.migrate, which walks older
     * stored files forward one step at a time up to 10.
     */
    public static final int REALM_DATABASE_SCHEMA_VERSION = 10;

    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance sees the reference
     * written under the lock.
     */
    private static volatile RealmManager sSoleInstance;

    private RealmManager(){
    }

    /**
     * Set only on the first getInstance call; the argument of every later call is ignored.
     */
    private UserSessionManager userSessionManager;
    /**
     * Defaults to the shared INSTANCE until the two-argument getInstance passes a non-null
     * replacement.
     */
    private DBDynamicContentManager dbDynamicContentManager = DBDynamicContentManager.INSTANCE;

    public static RealmManager getInstance(UserSessionManager userSessionManager){
        // Fast path: once the singleton exists, no lock is taken and the argument is not used.
        if (sSoleInstance == null){
            synchronized (RealmManager.class) {
                // Checked again under the lock so that two threads passing the first check
                // together still create a single instance.
                if (sSoleInstance == null) {
                    sSoleInstance = new RealmManager();
                    sSoleInstance.userSessionManager = userSessionManager;
                }
            }
        }
        return sSoleInstance;
    }

    /**
     * The v5 datasources' form: the same instance, which also hands the member's ObjectBox data to
     * dbDynamicContentManager (the last one given is kept).
     */
    public static RealmManager getInstance(UserSessionManager userSessionManager, DBDynamicContentManager dbDynamicContentManager){
        RealmManager instance = getInstance(userSessionManager);
        // A null argument keeps whichever delegate is already set, so callers of the one-argument
        // form do not reset it.
        if (dbDynamicContentManager != null) {
            instance.dbDynamicContentManager = dbDynamicContentManager;
        }
        return instance;
    }

    /**
     * Null when there is no session manager or nobody is logged in; queries built with it then
     * compare the user id field against null.
     */
    private String getLoggedUserId() {
        if (userSessionManager != null) {
            User user = userSessionManager.getLoggedUser();
            if (user != null) {
                return user.getId();
            }
        }
        return null;
    }

    /**
     * Reads the member id straight from the session manager; both callers run it inside a try that
     * logs any exception and returns null.
     */
    private String getLoggedMemberId() {
        return this.userSessionManager.getLoggedMemberId();
    }

    /**
     * Clears only the Realm coaching stats and their queue; progressions are left for
     * deleteAllProgressions.
     */
    @Override
    public void deleteStoredContent(){
        try {
            Realm realm = Realm.getDefaultInstance();

            realm.getConfiguration();
            // An IllegalStateException from the transaction is swallowed, so the instance is still
            // closed below.
            try {
                realm.executeTransaction(r -> {
                    r.delete(RealmCoachingDayStats.class);
                    r.delete(RealmCoachingDayStatsToSynchronize.class);
                });
            } catch(IllegalStateException ignored) {}
            realm.close();
        }
        catch (Exception e){
            Timber.e( "Could not deleteStoredContent ");
        }

    }

    /**********************************************************************************************
     * MEMBER PROGRESSIONS
     *********************************************************************************************/

    @Override
    public List<Progression> getProgressionToSynchronizeList() {

        // Filled in queue order; if an exception interrupts the loop, the entries gathered so far
        // are still returned.
        List<Progression> progressions = new ArrayList<>();
        try {
            Realm realm = Realm.getDefaultInstance();
            // Takes rows of the logged user plus rows with no user id, oldest first, so the
            // earliest row of each progression is the one kept.
            RealmResults<RealmProgressionToSynchronize> progrToSynchroList = realm.where(RealmProgressionToSynchronize.class)
                    .equalTo("userId", getLoggedUserId()).or().isNull("userId")
                    .sort("createdAt")
                    .findAll();
            Mapper<RealmProgression,Progression> realmProgressionMapper = new RealmProgressionMapper();
            for (RealmProgressionToSynchronize progrToSynchro : progrToSynchroList){
                Progression progression = realmProgressionMapper.map(progrToSynchro.getProgression());
                //Delete duplicates
                if(!progressions.contains(progression)){
                    progressions.add(progression);
                } else {
                    realm.beginTransaction();
                    progrToSynchro.deleteFromRealm();
                    realm.commitTransaction();
                }
            }
            realm.close();
        }
        catch (Exception e){
            Timber.e("Could not getFormToSynchronizeList");
        }

        return progressions;
    }

    @Override
    public void deleteProgressionToSynchronize(final List<Progression> progressions) {

        // A null list is a no-op; an empty list runs an async transaction that deletes nothing.
        if(progressions == null){
            return;
        }

        try {
            final Realm realm = Realm.getDefaultInstance();
            // Runs the deletions in an asynchronous transaction, so this method returns before
            // they happen; the instance is closed from both the success and the error callback.
            realm.executeTransactionAsync(
                    realm1 -> {
                        for (Progression progression : progressions){
                            try {
                                // Only rows tagged with the logged user's id match here, unlike
                                // the read above, which also accepts rows with a null user id.
                                RealmQuery<RealmProgressionToSynchronize> progrToSynchroQuery = realm1.where(RealmProgressionToSynchronize.class).equalTo("userId", getLoggedUserId());
                                // Each filter is added only when that part of the progression is
                                // present, so a progression lacking content or context matches
                                // more loosely.
                                if(progression.getContent() != null){
                                    progrToSynchroQuery.equalTo("progression.contentId", progression.getContent().getId());
                                    if(progression.getContent().getType() != null && progression.getContent().getType().apiValue() != null)
                                        progrToSynchroQuery.equalTo("progression.contentModel", progression.getContent().getType().apiValue());
                                }
                                if(progression.getContext() != null){
                                    progrToSynchroQuery.equalTo("progression.contextId", progression.getContext().getId());
                                    if(progression.getContext().getType() != null && progression.getContext().getType().apiValue() != null)
                                        progrToSynchroQuery.equalTo("progression.contextModel", progression.getContext().getType().apiValue());
                                }
                                if(progression.getContentType() != null && progression.getContentType().apiValue() != null){
                                    progrToSynchroQuery.equalTo("progression.contentType", progression.getContentType().apiValue());
                                }



                                // Removes one queue row per progression; extra duplicate rows stay
                                // until getProgressionToSynchronizeList collapses them.
                                RealmProgressionToSynchronize progrToSynchro = progrToSynchroQuery.findFirst();
                                if(progrToSynchro != null){
                                    progrToSynchro.deleteFromRealm();
                                }
                            }
                            catch (Exception e){
                                Timber.e("Could not delete progression");
                            }
                        }
                    },
                    () -> realm.close(),
                    error -> realm.close()
            );
        }
        catch (Exception e){
            Timber.e("Could not delete progressions at all ");
        }
    }

    /**********************************************************************************************
     * MEMBERS COACHING STATS
     *********************************************************************************************/

    @Deprecated
    public void migrateCoachingStatsToNewDatabase(IDBCoachingStatsManager coachingStatsManager) {
        List<CoachingDayStats> coachingStats = this.getRealmCoachingStats();
        List<CoachingDayStats> coachingStatsToSync = this.getRealmCoachingStatsToSynchronize();
        // Either reader returns null on failure; aborting here keeps the Realm tables intact.
        if (coachingStats == null || coachingStatsToSync == null) {
            return;
        }
        Timber.e("Could not drop Coaching Stats from Realm database ");
        coachingStatsManager.replaceCoachingStats(coachingStats, coachingStatsToSync);
        // The deletion covers every member's rows, not only the logged member's.
        try(Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                r.delete(RealmCoachingDayStats.class);
                r.delete(RealmCoachingDayStatsToSynchronize.class);
            });
            realm.close();
        }
        catch (Exception e){
            Timber.e("Could not drop Coaching Stats from Realm database ");
        }
    }

    @Deprecated
    private List<CoachingDayStats> getRealmCoachingStats() {
        List<CoachingDayStats> coachingStatsList = new ArrayList<>();
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<RealmCoachingDayStats> coachingStats =
                    realm.where(RealmCoachingDayStats.class).equalTo("memberId", getLoggedMemberId())
                    .sort("date")
                    .findAll();
            RealmCoachingStatMapper mapper = new RealmCoachingStatMapper();
            for (RealmCoachingDayStats realmCoachingDayStats : coachingStats){
                CoachingDayStats coachingDayStats = mapper.map(realmCoachingDayStats);
                if(coachingDayStats != null) {
                    coachingStatsList.add(coachingDayStats);
                }
            }
            realm.close();
        }
        catch (Exception e){
            Timber.e("Could not getCoachingStats");
            return null;
        }

        return coachingStatsList;
    }

    @Deprecated
    private List<CoachingDayStats> getRealmCoachingStatsToSynchronize() {
        List<CoachingDayStats> coachingStatsList = new ArrayList<>();
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<RealmCoachingDayStatsToSynchronize> coachingStatsQuery =
                    realm.where(RealmCoachingDayStatsToSynchronize.class).equalTo("memberId", getLoggedMemberId())
                    .sort("createdAt");
            // The count check skips creating the mapper and the loop when nothing is queued.
            if (coachingStatsQuery.count() > 0) {
                RealmResults<RealmCoachingDayStatsToSynchronize> coachingStats = coachingStatsQuery.findAll();
                Mapper<RealmCoachingDayStats, CoachingDayStats> mapper = new RealmCoachingStatMapper();
                for (RealmCoachingDayStatsToSynchronize coachingStatsToSynchronize : coachingStats) {
                    // Entries rejected by isValid are skipped but left in the queue.
                    if (RealmCoachingDayStatsToSynchronize.isValid(coachingStatsToSynchronize)) {
                        CoachingDayStats coachingDayStats = mapper.map(coachingStatsToSynchronize.getRealmCoachingStat());
                        // Both unmappable entries and repeats by CoachingDayStats.equals are
                        // deleted from the queue. For example, queued S1, S1, null-mapping X
                        // yields [S1] and deletes the second S1 and X.
                        if (coachingDayStats == null || coachingStatsList.contains(coachingDayStats)) {
                            //Delete duplicates and unmappable entries
                            realm.beginTransaction();
                            coachingStatsToSynchronize.deleteFromRealm();
                            realm.commitTransaction();
                        } else {
                            coachingStatsList.add(coachingDayStats);
                        }
                    }
                }
            }
            realm.close();
        }
        catch (Exception e){
            e.printStackTrace();
            Timber.e("Could not getCoachingStatsToSynchronizeList");
            return null;
        }

        return coachingStatsList;
    }

    @Override
    public void deleteAllProgressions() {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.delete(RealmProgression.class);
            realm.delete(RealmProgressionValue.class);
            realm.delete(RealmProgressionToSynchronize.class);
            realm.commitTransaction();
            realm.close();
        }
        catch (Exception e){
            Timber.e(e,"Could not deleteAllProgressions");
        }
    }

    /**********************************************************************************************
     * V1 PROGRESSIONS
     *********************************************************************************************/

    private static String modelOf(ContentChild child) {
        // Null when the child or its type is missing; queries then match a null model field.
        return child != null && child.getType() != null ? child.getType().apiValue() : null;
    }

    private static String idOf(ContentChild child) {
        return child != null ? child.getId() : null;
    }

    /** Stored progressions of the logged user for this content (id and model). */
    private RealmQuery<RealmProgression> whereContent(Realm realm, ContentChild content) {
        return realm.where(RealmProgression.class)
                .equalTo(RealmProgression.FIELD_USER_ID, getLoggedUserId())
                .equalTo(RealmProgression.CONTENT_ID_FIELD_NAME, idOf(content))
                .equalTo(RealmProgression.CONTENT_MODEL_FIELD_NAME, modelOf(content));
    }

    /** A chapter's check box is told from other category progressions by its content type. */
    private static Progression map(RealmProgression realmProgression) {
        // Only progressions stored with the chapter check content type take this branch;
        // everything else, including a null row, goes to RealmProgressionMapper.
        if (realmProgression != null && ChapterCheckProgression.CONTENT_TYPE.apiValue().equals(realmProgression.getContentType())) {
            // An empty or missing stored context id becomes a null context rather than a child
            // with an empty id.
            ContentChild context = TextUtils.isEmpty(realmProgression.getContextId()) ? null
                    : new ContentChild(realmProgression.getContextId(), ContentChildType.fromApiValue(realmProgression.getContextModel()));
            return ProgressionMapperUtils.mapChapterCheckProgression(realmProgression.getValues(), realmProgression.getContentType(),
                    new ContentChild(realmProgression.getContentId(), ContentChildType.fromApiValue(realmProgression.getContentModel())),
                    context, realmProgression.getAppId());
        }
        return new RealmProgressionMapper().map(realmProgression);
    }

    private static List<Progression> mapAll(List<RealmProgression> realmProgressions) {
        List<Progression> progressions = new ArrayList<>();
        // Progressions that map to null are dropped, so the result can be shorter than the Realm
        // results.
        for (RealmProgression realmProgression : realmProgressions) {
            Progression progression = map(realmProgression);
            if (progression != null) {
                progressions.add(progression);
            }
        }
        return progressions;
    }

    /**
     * Groups progressions by content id, keeping their order inside each group and dropping those
     * without a content id. For example, A(c1), B(c2), C(c1) becomes {c1: [A, C], c2: [B]}; key
     * order follows HashMap.
     */
    private static Map<String, List<Progression>> byContentId(List<Progression> progressions) {
        Map<String, List<Progression>> result = new HashMap<>();
        for (Progression progression : progressions) {
            String contentId = idOf(progression.getContent());
            if (contentId != null) {
                List<Progression> list = result.get(contentId);
                if (list == null) {
                    list = new ArrayList<>();
                    result.put(contentId, list);
                }
                list.add(progression);
            }
        }
        return result;
    }

    private Progression findFirst(RealmQuery<RealmProgression> query) {
        // Maps while the instance is still open, because the managed row cannot be read after the
        // caller's try-with-resources closes it.
        return map(query.findFirst());
    }

    @Override
    public Progression getProgressionForContent(ContentChild content, ContentChild context) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Matches the context id and model but not the content type, so when several types
            // share this content and context the first stored row wins.
            return findFirst(whereContent(realm, content)
                    .equalTo(RealmProgression.CONTEXT_ID_FIELD_NAME, idOf(context))
                    .equalTo(RealmProgression.CONTEXT_MODEL_FIELD_NAME, modelOf(context)));
        } catch (Exception e) {
            Timber.e("Could not getProgressionForContent");
            return null;
        }
    }

    @Override
    public Progression getProgressionForContentType(ContentChild content, ContentChild context, ContentType contentType) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Filters on the context id but not its model, and adds the content type; a null type
            // matches rows whose content type is null.
            return findFirst(whereContent(realm, content)
                    .equalTo(RealmProgression.CONTEXT_ID_FIELD_NAME, idOf(context))
                    .equalTo(RealmProgression.CONTENT_TYPE_FIELD_NAME, contentType != null ? contentType.apiValue() : null));
        } catch (Exception e) {
            Timber.e("Could not getProgressionForContentType");
            return null;
        }
    }

    /**
     * The progression of the content in this context, or else the one stored under its parent (a
     * question's quiz).
     */
    @Override
    public Progression getProgressionForContentAndContextOrParent(ContentChild content, ContentChild context, ContentChild parent) {
        try (Realm realm = Realm.getDefaultInstance()) {
            Progression progression = findFirst(whereContent(realm, content)
                    .equalTo(RealmProgression.CONTEXT_ID_FIELD_NAME, idOf(context)));
            // The parent fallback runs only when the first lookup fails and the parent has an id;
            // it ignores the context altogether.
            if (progression == null && idOf(parent) != null) {
                progression = findFirst(whereContent(realm, content)
                        .equalTo(RealmProgression.PARENT_ID_FIELD_NAME, idOf(parent)));
            }
            return progression;
        } catch (Exception e) {
            Timber.e("Could not getProgressionForContentAndContextOrParent");
            return null;
        }
    }

    /**
     * The progressions stored in this context whose parent is one of the given ids, or which have
     * no parent (stored before parents were kept).
     */
    @Override
    public List<Progression> getProgressionsForParentsOrContext(List<String> parentOrContextIds, ContentChild context) {
        // Null ids are dropped before building the in() clause.
        List<String> ids = new ArrayList<>();
        if (parentOrContextIds != null) {
            for (String id : parentOrContextIds) {
                if (id != null) ids.add(id);
            }
        }
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmQuery<RealmProgression> query = realm.where(RealmProgression.class)
                    .equalTo(RealmProgression.FIELD_USER_ID, getLoggedUserId())
                    .equalTo(RealmProgression.CONTEXT_ID_FIELD_NAME, idOf(context))
                    .beginGroup()
                    .isNull(RealmProgression.PARENT_ID_FIELD_NAME);
            if (!ids.isEmpty()) {
                query.or().in(RealmProgression.PARENT_ID_FIELD_NAME, ids.toArray(new String[0]));
            }
            return mapAll(query.endGroup().findAll());
        } catch (Exception e) {
            Timber.e("Could not getProgressionsForParentsOrContext");
            return new ArrayList<>();
        }
    }

    /**
     * Shared by the getAllProgressions* methods: filters the user's rows on one field and groups
     * the mapped results by content id, returning an empty map on failure.
     */
    private Map<String, List<Progression>> getAllProgressions(String field, String value, String withKey) {
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmQuery<RealmProgression> query = realm.where(RealmProgression.class)
                    .equalTo(RealmProgression.FIELD_USER_ID, getLoggedUserId())
                    .equalTo(field, value);
            if (withKey != null) {
                // A link query through the values list keeps a progression when at least one of
                // its values has this key.
                query.equalTo("values." + RealmProgressionValue.FIELD_KEY, withKey);
            }
            return byContentId(mapAll(query.findAll()));
        } catch (Exception e) {
            Timber.e("Could not getAllProgressions");
            return new HashMap<>();
        }
    }

    @Override
    public Map<String, List<Progression>> getAllProgressionsForContentType(ContentType contentType) {
        return getAllProgressions(RealmProgression.CONTENT_TYPE_FIELD_NAME, contentType != null ? contentType.apiValue() : null, null);
    }

    @Override
    public Map<String, List<Progression>> getAllProgressionsForContentTypeByContentId(ContentType contentType) {
        // Returns the same grouping as getAllProgressionsForContentType.
        return getAllProgressionsForContentType(contentType);
    }

    @Override
    public Map<String, List<Progression>> getAllProgressionsForContentTypeWithKeyValue(ContentType contentType, String key) {
        return getAllProgressions(RealmProgression.CONTENT_TYPE_FIELD_NAME, contentType != null ? contentType.apiValue() : null, key);
    }

    @Override
    public Map<String, List<Progression>> getAllProgressionsForContentModel(String contentModel) {
        return getAllProgressions(RealmProgression.CONTENT_MODEL_FIELD_NAME, contentModel, null);
    }

    /** The server ids of the values already stored for this content, so that an update reuses them. */
    private Map<String, String> storedIdsMap(ContentChild content, ContentChild context) {
        // Looked up by content and context only, so the ids come from the first stored row of that
        // pair whatever its content type.
        Progression stored = getProgressionForContent(content, context);
        return stored != null && stored.getIdsMap() != null ? stored.getIdsMap() : new HashMap<>();
    }

    @Override
    public Progression setNewChapterProgression(String appId, ContentChild content, ContentChild context, ChapterCheckProgressionStatus newStatus) {
        // Each setNew method builds the progression with the stored server ids, saves it through
        // updateProgression without queuing it for sync, and returns it.
        Progression progression = new ChapterCheckProgression(appId, content, ChapterCheckProgression.CONTENT_TYPE, context,
                storedIdsMap(content, context), newStatus, null);
        updateProgression(progression);
        return progression;
    }

    @Override
    public QuestionProgression setNewQuestionProgression(String appId, ContentChild content, ContentChild context, ContentChild parent,
                                                         QuestionProgressionStatus newStatus, List<Integer> questionAnsweredIndexes) {
        QuestionProgression progression = new QuestionProgression(appId, content, context, storedIdsMap(content, context),
                newStatus, questionAnsweredIndexes, parent);
        updateProgression(progression);
        return progression;
    }

    @Override
    public ExamProgression setNewExamProgression(String appId, ContentChild content, ContentChild context, ExamProgressionStatus newStatus, int timeElapsed) {
        ExamProgression progression = new ExamProgression(appId, content, context, storedIdsMap(content, context), newStatus, timeElapsed);
        updateProgression(progression);
        return progression;
    }

    @Override
    public Progression setNewSponsorLeadProgression(ContentChild content, ContentChild context, SponsorLeadProgressionV1Status newStatus) {
        // Returns null and stores nothing when any argument is missing.
        if (content == null || context == null || newStatus == null) {
            return null;
        }
        // No app id is given; write skips a null app id, so an existing row keeps its stored one.
        Progression progression = new SponsorLeadProgressionV1(null, content, context, storedIdsMap(content, context), newStatus);
        updateProgression(progression);
        return progression;
    }

    @Override
    public Progression setNewSponsorLeadAppointmentProgression(String appId, ContentChild content, ContentChild context,
                                                               SponsorLeadProgressionV1Status newStatus, List<SponsorAppointmentDate> appointmentDates) {
        if (content == null || context == null || newStatus == null) {
            return null;
        }
        Progression progression = new SponsorAppointmentLeadProgressionV1(appId, content, context, storedIdsMap(content, context),
                newStatus, appointmentDates);
        updateProgression(progression);
        return progression;
    }

    /** The stored row of this progression (content, context and content type), created when missing; in a transaction. */
    private RealmProgression findOrCreate(Realm realm, Progression progression) {
        String contentType = progression.getContentType() != null ? progression.getContentType().apiValue() : null;
        // The lookup key is user, content id and model, context id and content type; the context
        // model is not part of the key but is written on creation.
        RealmProgression realmProgression = whereContent(realm, progression.getContent())
                .equalTo(RealmProgression.CONTEXT_ID_FIELD_NAME, idOf(progression.getContext()))
                .equalTo(RealmProgression.CONTENT_TYPE_FIELD_NAME, contentType)
                .findFirst();
        if (realmProgression == null) {
            realmProgression = realm.createObject(RealmProgression.class);
            realmProgression.setUserId(getLoggedUserId());
            realmProgression.setContentId(idOf(progression.getContent()));
            realmProgression.setContentModel(modelOf(progression.getContent()));
            realmProgression.setContextId(idOf(progression.getContext()));
            realmProgression.setContextModel(modelOf(progression.getContext()));
            realmProgression.setContentType(contentType);
        }
        return realmProgression;
    }

    /** Writes the progression's values (replacing the stored ones) and its app and parent. */
    private void write(Realm realm, RealmProgression realmProgression, Progression progression) {
        // A null app id or parent leaves the stored values unchanged instead of clearing them.
        if (progression.getAppId() != null) realmProgression.setAppId(progression.getAppId());
        if (progression.getParent() != null) {
            realmProgression.setParentId(progression.getParent().getId());
            realmProgression.setParentModel(modelOf(progression.getParent()));
        }
        // The old value rows are deleted from Realm, not just unlinked, so no orphaned
        // RealmProgressionValue rows stay behind.
        realmProgression.getValues().deleteAllFromRealm();
        for (SimpleProgressionValue value : ProgressionMapperUtils.createSimpleProgressionValueList(progression)) {
            RealmProgressionValue realmValue = realm.createObject(RealmProgressionValue.class);
            // Each value row carries the user id too, like the progression and its queue rows.
            realmValue.setUserId(getLoggedUserId());
            realmValue.setId(value.getId());
            realmValue.setKey(value.getKey());
            realmValue.setValue(value.getValue());
            realmProgression.getValues().add(realmValue);
        }
    }

    @Override
    public void updateProgression(Progression progression) {
        if (progression == null) {
            return;
        }
        try (Realm realm = Realm.getDefaultInstance()) {
            // Finding or creating the row and writing its values share one transaction, so a
            // failure leaves the previous state intact.
            realm.executeTransaction(r -> write(r, findOrCreate(r, progression), progression));
        } catch (Exception e) {
            Timber.e(e, "Could not updateProgression");
        }
    }

    @Override
    public void addProgressionToSynchronize(Progression progression) {
        if (progression == null) {
            return;
        }
        try (Realm realm = Realm.getDefaultInstance()) {
            // Every call adds a new queue row, even for a progression already queued;
            // getProgressionToSynchronizeList later deletes such repeats.
            realm.executeTransaction(r -> {
                RealmProgression realmProgression = findOrCreate(r, progression);
                write(r, realmProgression, progression);
                RealmProgressionToSynchronize progrToSynchro = r.createObject(RealmProgressionToSynchronize.class);
                progrToSynchro.setUserId(getLoggedUserId());
                progrToSynchro.setProgression(realmProgression);
                progrToSynchro.setCreatedAt(new Date());
            });
        } catch (Exception e) {
            Timber.e(e, "Could not addProgressionToSynchronize");
        }
    }

    /**********************************************************************************************
     * FORMS TO SYNCHRONIZE
     *********************************************************************************************/

    private static JsonAdapter<Map<String, Object>> formValuesAdapter() {
        // Builds a new Moshi adapter on each call, serializing a String to Object map.
        return new Moshi.Builder().build().adapter(Types.newParameterizedType(Map.class, String.class, Object.class));
    }

    /** A form with the same id replaces the one waiting (the user submitted it again). */
    @Override
    public void addFormToSynchronize(FormToSynchronize form) {
        if (form == null || form.getFormId() == null) {
            return;
        }
        try (Realm realm = Realm.getDefaultInstance()) {
            // Serialized before the transaction opens, so a conversion error aborts before
            // anything is deleted. The LinkedHashMap copy keeps the source map's iteration order.
            String values = form.getFormValues() != null ? formValuesAdapter().toJson(new LinkedHashMap<>(form.getFormValues())) : null;
            realm.executeTransaction(r -> {
                // Deleting earlier entries and inserting the new one in the same transaction keeps
                // exactly one waiting row per user and form id.
                r.where(RealmFormToSynchronize.class)
                        .equalTo(RealmFormToSynchronize.FIELD_USER_ID, getLoggedUserId())
                        .equalTo(RealmFormToSynchronize.FIELD_FORM_ID, form.getFormId())
                        .findAll().deleteAllFromRealm();
                RealmFormToSynchronize realmForm = r.createObject(RealmFormToSynchronize.class);
                realmForm.setUserId(getLoggedUserId());
                realmForm.setFormId(form.getFormId());
                // The form type is stored as its enum constant name.
                realmForm.setFormType(form.getFormType() != null ? form.getFormType().name() : null);
                realmForm.setFormValues(values);
                // Falls back to the current time when the form has no creation date.
                realmForm.setCreatedAt(form.getCreatedAt() != null ? form.getCreatedAt() : new Date());
            });
        } catch (Exception e) {
            Timber.e(e, "Could not addFormToSynchronize");
        }
    }

    /**********************************************************************************************
     * MEDIAS
     *********************************************************************************************/

    /**
     * The medias stored for this library book whose id no other library book's stored content
     * lists (the content store keeps one media row per book that uses it).
     */
    @Override
    public List<String> getMediasIdsSafeToDelete(String libraryBookId) {
        // Returns empty when there is no content store or book id; on a failure it also returns
        // empty, because ids are only added at the end.
        List<String> safeToDelete = new ArrayList<>();
        BoxStore contentBoxStore = ObjectBox.INSTANCE.getContentBoxStore();
        if (contentBoxStore == null || libraryBookId == null) {
            return safeToDelete;
        }
        try {
            Box<DBMedia> mediasBox = contentBoxStore.boxFor(DBMedia.class);
            Set<String> bookMediaIds = new LinkedHashSet<>();
            // First pass: every distinct media id stored under this book, compared
            // case-sensitively.
            for (DBMedia media : mediasBox.query().equal(DBMedia_.libraryBookId, libraryBookId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find()) {
                if (media.id != null) bookMediaIds.add(media.id);
            }
            if (!bookMediaIds.isEmpty()) {
                Set<String> usedElsewhere = new LinkedHashSet<>();
                // Second pass: rows with those ids that belong to another book. For example, if
                // book B holds m1 and m2 and m2 is also stored under book C, the result is [m1].
                for (DBMedia media : mediasBox.query()
                        .in(DBMedia_.id, bookMediaIds.toArray(new String[0]), QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .notEqual(DBMedia_.libraryBookId, libraryBookId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .build().find()) {
                    usedElsewhere.add(media.id);
                }
                bookMediaIds.removeAll(usedElsewhere);
                safeToDelete.addAll(bookMediaIds);
            }
        } catch (Exception e) {
            Timber.e(e, "Could not getMediasIdsSafeToDelete");
        }
        return safeToDelete;
    }

    /**********************************************************************************************
     * MEMBER DATA KEPT BY THE OBJECTBOX DBDynamicContentManager
     *********************************************************************************************/

    @Override
    public void updateQuizRetryModeForQuiz(String quizId, QuizRetryMode quizRetryMode, List<String> incorrectQuestionIdsForRetry) {
        // Each method from here on delegates to dbDynamicContentManager, the instance most
        // recently set through getInstance.
        dbDynamicContentManager.updateQuizRetryModeForQuiz(quizId, quizRetryMode, incorrectQuestionIdsForRetry);
    }

    @Override
    public QuizRetryMode getQuizRetryMode(String quizId) {
        return dbDynamicContentManager.getQuizRetryMode(quizId);
    }

    @Override
    public List<String> getIncorrectIdsForQuizRetry(String quizId) {
        return dbDynamicContentManager.getIncorrectIdsForQuizRetry(quizId);
    }

    @Override
    public List<Favorite> getFavoriteList() {
        return dbDynamicContentManager.getFavorites();
    }

    @Override
    public void addFavorite(Favorite favorite) {
        dbDynamicContentManager.addFavorite(favorite);
    }

    @Override
    public void removeFavorite(Favorite favorite) {
        dbDynamicContentManager.removeFavorite(favorite);
    }

    @Override
    public boolean isFavorite(String contextId, String contentType) {
        return dbDynamicContentManager.isFavorite(contextId, contentType);
    }

    @Override
    public List<FavoriteToSynchronize> getFavoriteToSynchronizeList() {
        List<FavoriteToSynchronize> favorites = new ArrayList<>();
        // Null entries from the delegate are left out of the returned list.
        for (FavoriteToSynchronize favorite : dbDynamicContentManager.getFavoritesToSynchronize()) {
            if (favorite != null) favorites.add(favorite);
        }
        return favorites;
    }

    @Override
    public void removeFavoriteToSynchronize(String contextId, String contentType) {
        dbDynamicContentManager.removeFavoriteToSynchronize(contextId, contentType);
    }

    @Override
    public void updateFavoriteId(ApiFavorite apiFavorite) {
        dbDynamicContentManager.updateFavoriteId(apiFavorite);
    }

    @Override
    public List<CoachingDayStats> getCoachingStats(String appId) {
        return dbDynamicContentManager.getCoachingStats(appId);
    }

    @Override
    public void addCoachingStat(CoachingDayStats dayStats) {
        dbDynamicContentManager.addCoachingStat(dayStats);
    }

    @Override
    public List<CoachingDayStats> getCoachingStatsToSynchronizeList() {
        return dbDynamicContentManager.getCoachingStatsToSynchronizeList();
    }

    @Override
    public void removeCoachingStatsToSynchronize(List<CoachingDayStats> stats) {
        // A null list is ignored; otherwise each stat is removed through a separate delegate call.
        if (stats != null) {
            for (CoachingDayStats dayStats : stats) {
                dbDynamicContentManager.removeCoachingStatsToSynchronize(dayStats);
            }
        }
    }

    @Override
    public void removeCoachingStatsToSynchronize(CoachingDayStats stats) {
        dbDynamicContentManager.removeCoachingStatsToSynchronize(stats);
    }

    @Override
    public Map<Long, AppEvent> getAppEventsToSynchronize() {
        return dbDynamicContentManager.getAppEventsToSynchronize();
    }

    @Override
    public void deleteAppEventsToSynchronize(List<Long> appEventIds) {
        // Deletion is reported to the delegate as these app events having been synchronized.
        dbDynamicContentManager.onAppEventsSynchronized(appEventIds);
    }

}
