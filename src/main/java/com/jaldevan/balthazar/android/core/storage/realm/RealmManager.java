package com.jaldevan.balthazar.android.core.storage.realm;

import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.storage.IDBProgressionsV1Manager;
import com.jaldevan.balthazar.android.core.storage.realm.entities.RealmCoachingDayStats;
import com.jaldevan.balthazar.android.core.storage.realm.entities.RealmCoachingDayStatsToSynchronize;
import com.jaldevan.balthazar.android.core.storage.realm.entities.RealmProgression;
import com.jaldevan.balthazar.android.core.storage.realm.entities.RealmProgressionToSynchronize;
import com.jaldevan.balthazar.android.core.storage.realm.entities.RealmProgressionValue;
import com.jaldevan.balthazar.android.core.storage.realm.mappers.RealmCoachingStatMapper;
import com.jaldevan.balthazar.android.core.storage.realm.mappers.RealmProgressionMapper;
import com.jaldevan.balthazar.android.memberData.coaching.database.IDBCoachingStatsManager;
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats;
import com.jaldevan.balthazar.android.progressions.model.Progression;
import com.jaldevan.balthazar.android.user.model.User;
import com.jaldevan.balthazar.android.user.service.UserSessionManager;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Manager for access to Realm database in order to read or delete Progressions and coaching stats
 * and to manage which data have to be synchronized.
 */
@Deprecated
public class RealmManager implements IDBProgressionsV1Manager {

    /**
     * Disables debug behaviour; nothing in this class reads it.
     */
    public final static boolean DEBUG = false;
    public static final String TAG = "RealmManager";

    public static final String REALM_DATABASE_NAME = "balthazar.realm";
    /**
     * Must match the highest step handled by DatabaseMigration. Raising it without adding a
     * migration step leaves the schema mismatched.
     */
    public static final int REALM_DATABASE_SCHEMA_VERSION = 9;

    private static volatile RealmManager sSoleInstance;

    private RealmManager(){
    }

    private UserSessionManager userSessionManager;

    /**
     * Double-checked lazy singleton, with volatile on the field. The session manager from the
     * first call is kept; arguments on later calls are ignored.
     */
    public static RealmManager getInstance(UserSessionManager userSessionManager){
        if (sSoleInstance == null){
            synchronized (RealmManager.class) {
                if (sSoleInstance == null) {
                    sSoleInstance = new RealmManager();
                    sSoleInstance.userSessionManager = userSessionManager;
                }
            }
        }
        return sSoleInstance;
    }

    /**
     * Returns null with no session manager or no logged user. A null id makes queries filtering on
     * userId match only rows with a null userId.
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
     * Unlike getLoggedUserId, this has no null guard on the session manager.
     */
    private String getLoggedMemberId() {
        return this.userSessionManager.getLoggedMemberId();
    }

    @Override
    public void deleteStoredContent(){
        try {
            Realm realm = Realm.getDefaultInstance();

            realm.getConfiguration();
            realm.close();
            try {
                realm.delete(RealmCoachingDayStats.class);
                realm.delete(RealmCoachingDayStatsToSynchronize.class);
            } catch(IllegalStateException ignored) {}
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

        // Returns an empty list when the query fails, so callers cannot tell a failure from an
        // empty queue.
        List<Progression> progressions = new ArrayList<>();
        try {
            Realm realm = Realm.getDefaultInstance();
            // Includes rows with a null userId, which rows migrated without a logged user can
            // have, so those rows are still sent under the current user.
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
                    // Each deletion runs in its own transaction while iterating the live results.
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

        // A null list is a no-op; an empty list opens an async transaction that does nothing.
        if(progressions == null){
            return;
        }

        try {
            final Realm realm = Realm.getDefaultInstance();
            // Runs on a background Realm, so this method returns before any deletions are done.
            // The outer instance is closed on either callback.
            realm.executeTransactionAsync(
                    realm1 -> {
                        for (Progression progression : progressions){
                            try {
                                // Filters narrow only for fields that are present. With a bare
                                // progression, the first queue entry for the user matches.
                                RealmQuery<RealmProgressionToSynchronize> progrToSynchroQuery = realm1.where(RealmProgressionToSynchronize.class).equalTo("userId", getLoggedUserId());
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



                                // Only one queue entry is removed per progression. Other matching
                                // duplicates stay.
                                RealmProgressionToSynchronize progrToSynchro = progrToSynchroQuery.findFirst();
                                if(progrToSynchro != null){
                                    progrToSynchro.deleteFromRealm();
                                }
                            }
                            catch (Exception e){
                                // A failure on one progression is logged and the loop moves on to
                                // the rest.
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
        // Both lists are read before any deletion, and the new store is filled before the Realm
        // tables are dropped.
        List<CoachingDayStats> coachingStats = this.getRealmCoachingStats();
        List<CoachingDayStats> coachingStatsToSync = this.getRealmCoachingStatsToSynchronize();
        Timber.e("Could not drop Coaching Stats from Realm database ");
        coachingStatsManager.replaceCoachingStats(coachingStats, coachingStatsToSync);
        // The delete covers all members' stats, not just the logged member's, which both reads
        // above were filtered to.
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
            // Only stats of the logged member, oldest date first. Entries the mapper returns as
            // null are skipped but kept in Realm.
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
            // The count check avoids mapping setup when the queue is empty; the result is the same
            // empty list.
            if (coachingStatsQuery.count() > 0) {
                RealmResults<RealmCoachingDayStatsToSynchronize> coachingStats = coachingStatsQuery.findAll();
                Mapper<RealmCoachingDayStats, CoachingDayStats> mapper = new RealmCoachingStatMapper();
                for (RealmCoachingDayStatsToSynchronize coachingStatsToSynchronize : coachingStats) {
                    // Invalid queue entries are neither returned nor deleted.
                    if (RealmCoachingDayStatsToSynchronize.isValid(coachingStatsToSynchronize)) {
                        CoachingDayStats coachingDayStats = mapper.map(coachingStatsToSynchronize.getRealmCoachingStat());
                        // Unmappable and duplicate entries (by CoachingDayStats.equals) are
                        // removed from the queue, so the first valid one in createdAt order wins.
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
        }

        return coachingStatsList;
    }

    @Override
    public void deleteAllProgressions() {
        try {
            Realm realm = Realm.getDefaultInstance();
            // All three progression tables are cleared in one transaction, so either all are
            // emptied or none are.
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

}
