package com.jaldevan.balthazar.android.core.storage.realm;

import com.jaldevan.balthazar.android.user.model.User;
import com.jaldevan.balthazar.android.user.service.UserSessionManager;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

import timber.log.Timber;

/**
 * Realm schema migration that walks a stored database forward one version at a time, up to version
 * 10.
 */
@Deprecated
public class DatabaseMigration implements RealmMigration {

    private String userId = null;
    private String appId = null;

    /**
     * The user and app ids are captured once, at construction. With no session manager or no
     * logged user, both stay null and the migrated rows get null ids.
     */
    public DatabaseMigration(UserSessionManager userSessionManager) {
        if (userSessionManager != null) {
            User loggedUser = userSessionManager.getLoggedUser();
            if (loggedUser != null) {
                this.userId = loggedUser.getId();
                this.appId = userSessionManager.getCurrentAppId();
            }
        }
    }

    /**
     * Each block runs only when the file is older than its target and newer is requested, then
     * bumps oldVersion so the next block sees the upgraded state. For example, a version 3 file
     * opened at version 10 skips the first two blocks and runs the steps for 4 through 10 in order.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        // DynamicRealm exposes an editable schema
        RealmSchema schema = realm.getSchema();

        // Migrate to version 2
        if (oldVersion == 1 && newVersion > 1) {
            // Version 2 has no schema change; the step only advances the counter so the version 3
            // block applies.
            oldVersion++;
        }

        // Migrate to version 3: New user id field in progression table
        if (oldVersion < 3 && newVersion > 2) {
            Timber.i("Migrating progressions tables with user id =" + userId);
            // Existing rows of all three progression tables are stamped with the user id captured
            // at construction, so older data stays attached to whoever was logged in when
            // migrating.
            schema.get("RealmProgressionToSynchronize")
                    .addField("userId", String.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setString("userId", userId);
                        }
                    });
            schema.get("RealmProgression")
                    .addField("userId", String.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setString("userId", userId);
                        }
                    });
            schema.get("RealmProgressionValue")
                    .addField("userId", String.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setString("userId", userId);
                        }
                    });
            oldVersion++;
        }

        // Migrate to version 4: Creation of the coaching stats tables
        if (oldVersion < 4 && newVersion > 3) {
            Timber.i("Adding Coaching Stats tables");
            // The sync-queue table links to the stats table, so the stats table must be created
            // first.
            RealmObjectSchema stats = schema.create("RealmCoachingDayStats");
            stats.addField("memberId", String.class);
            stats.addField("date", Date.class);
            stats.addField("globalScore", float.class);
            stats.addField("streak", int.class);
            stats.addField("minutes", long.class);
            stats.addField("objective", String.class);
            stats.addField("daysPerWeek", int.class);
            stats.addField("minutesPerDay", int.class);

            RealmObjectSchema statsToSync = schema.create("RealmCoachingDayStatsToSynchronize");
            statsToSync.addField("memberId", String.class);
            statsToSync.addField("createdAt", Date.class);

            schema.get("RealmCoachingDayStatsToSynchronize")
                    .addRealmObjectField("realmCoachingDayStats", schema.get("RealmCoachingDayStats"));
            oldVersion++;
        }

        // Migrate to version 5: Add appId and parent info to progressions tables
        if (oldVersion < 5 && newVersion > 4) {
            // Existing progressions and coaching stats get the app id captured at construction.
            // New parent fields are left null on existing rows.
            RealmObjectSchema progression = schema.get("RealmProgression")
                    .addField("appId", String.class)
                    .transform(
                            obj -> obj.setString("appId", appId)
                    );
            progression.addField("parentId", String.class);
            progression.addField("parentModel", String.class);

            schema.get("RealmCoachingDayStats")
                    .addField("appId", String.class)
                    .transform(
                            obj -> obj.setString("appId", appId)
                    );
            oldVersion++;
        }

        // Migrate to version 6: no schema change
        if (oldVersion < 6 && newVersion > 5) {
            // Version 6 has no schema change; the counter is still advanced so later steps chain
            // correctly.
            oldVersion++;
        }

        // Migrate to version 7: Add minutesPerWeek and totalInMinutes
        if (oldVersion < 7 && newVersion > 6) {
            // New numeric fields on existing rows take Realm's default of zero.
            schema.get("RealmCoachingDayStats")
                    .addField(
                            "minutesPerWeek",
                            int.class
                    )
                    .addField(
                            "totalInMinutes",
                            long.class
                    );
            oldVersion++;
        }

        // Migrate to version 8: Add averageGrade
        if (oldVersion < 8 && newVersion > 7) {
            schema.get("RealmCoachingDayStats")
                    .addField(
                            "averageGrade",
                            float.class
                    );
            oldVersion++;
        }

        // Migrate to version 9: Add total in minutes this week and isTotal
        if (oldVersion < 9 && newVersion > 8) {
            schema.get("RealmCoachingDayStats")
                    .addField(
                            "totalInMinutesThisWeek",
                            long.class
                    )
                    .addField(
                        "isTotal",
                            boolean.class
                    );
            oldVersion++;
        }

        // Migrate to version 10: Creation of the forms to synchronize table
        if (oldVersion < 10 && newVersion > 9) {
            schema.create("RealmFormToSynchronize")
                    .addField("userId", String.class)
                    .addField("formId", String.class)
                    .addField("formType", String.class)
                    .addField("formValues", String.class)
                    .addField("createdAt", Date.class);
        }
    }
}
