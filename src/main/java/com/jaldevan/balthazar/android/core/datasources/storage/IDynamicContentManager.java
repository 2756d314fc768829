/*
 * Declares the member-data store as an extension of IDBProgressionsV1Manager. For each kind of
 * member data that goes to a server, the interface pairs a way to add or set items, a
 * ToSynchronize getter for the pending ones, and a delete or remove call for the ones handled:
 * progressions, favorites, coaching stats and app events all follow this shape, while forms have
 * only the add side. Progression lookups take the content together with its context, and some also
 * take a parent. The setNew calls take the new status plus whatever data that status carries, such
 * as answer indexes, elapsed time or appointment dates.
 */
package com.jaldevan.balthazar.android.core.datasources.storage;

import com.jaldevan.balthazar.android.content.model.QuizRetryMode;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEvent;
import com.jaldevan.balthazar.android.core.model.content.favorite.FavoriteToSynchronize;
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgressionStatus;
import com.jaldevan.balthazar.android.forms.model.FormToSynchronize;
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats;
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite;
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite;
import com.jaldevan.balthazar.android.progressions.model.ExamProgression;
import com.jaldevan.balthazar.android.progressions.model.ExamProgressionStatus;
import com.jaldevan.balthazar.android.progressions.model.Progression;
import com.jaldevan.balthazar.android.progressions.model.QuestionProgression;
import com.jaldevan.balthazar.android.progressions.model.QuestionProgressionStatus;
import com.jaldevan.balthazar.android.progressions.model.SponsorAppointmentDate;
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadProgressionV1Status;

import java.util.List;
import java.util.Map;

/**
 * The older (v5) store of the member's own data: v1 progressions and those waiting to be sent,
 * favorites, coaching day stats, app events, forms to send and quiz retry modes.
 */
public interface IDynamicContentManager extends com.jaldevan.balthazar.android.core.storage.IDBProgressionsV1Manager {

    /**
     * The same signature is declared in IStaticContentManager, so a class implementing both
     * interfaces satisfies both with one method.
     */
    void deleteStoredContent();

    // v1 progressions

    Progression getProgressionForContent(ContentChild content, ContentChild context);

    Progression getProgressionForContentType(ContentChild content, ContentChild context, ContentType contentType);

    /**
     * Unlike the two lookups above, this one takes a parent beside the context, so the caller
     * supplies both candidates in a single call.
     */
    Progression getProgressionForContentAndContextOrParent(ContentChild content, ContentChild context, ContentChild parent);

    List<Progression> getProgressionsForParentsOrContext(List<String> parentOrContextIds, ContentChild context);

    /** The progressions of a content type, by the id of their content. */
    Map<String, List<Progression>> getAllProgressionsForContentType(ContentType contentType);

    /**
     * Has the same parameter and result types as getAllProgressionsForContentType; the two differ
     * only in name.
     */
    Map<String, List<Progression>> getAllProgressionsForContentTypeByContentId(ContentType contentType);

    /** The progressions of a content type that hold a value for key, by the id of their content. */
    Map<String, List<Progression>> getAllProgressionsForContentTypeWithKeyValue(ContentType contentType, String key);

    /** The progressions whose content is of this model (a ContentChildType's api value), by content id. */
    Map<String, List<Progression>> getAllProgressionsForContentModel(String contentModel);

    Progression setNewChapterProgression(String appId, ContentChild content, ContentChild context, ChapterCheckProgressionStatus newStatus);

    /**
     * Unlike the chapter and exam setters, it takes a parent and the indexes of the answers given,
     * and it returns the narrower QuestionProgression type.
     */
    QuestionProgression setNewQuestionProgression(String appId, ContentChild content, ContentChild context, ContentChild parent,
                                                  QuestionProgressionStatus newStatus, List<Integer> questionAnsweredIndexes);

    /**
     * Returns ExamProgression, so callers can read exam-specific fields without a cast;
     * timeElapsed is an int whose unit this signature does not fix.
     */
    ExamProgression setNewExamProgression(String appId, ContentChild content, ContentChild context, ExamProgressionStatus newStatus, int timeElapsed);

    /**
     * This is the only setNew method without an appId parameter.
     */
    Progression setNewSponsorLeadProgression(ContentChild content, ContentChild context, SponsorLeadProgressionV1Status newStatus);

    Progression setNewSponsorLeadAppointmentProgression(String appId, ContentChild content, ContentChild context,
                                                        SponsorLeadProgressionV1Status newStatus, List<SponsorAppointmentDate> appointmentDates);

    void updateProgression(Progression progression);

    void deleteAllProgressions();

    void addProgressionToSynchronize(Progression progression);

    List<Progression> getProgressionToSynchronizeList();

    /**
     * Takes a list, so a whole batch that was sent together can be dropped in one call; pass the
     * items obtained from getProgressionToSynchronizeList.
     */
    void deleteProgressionToSynchronize(List<Progression> progressions);

    // quiz retry

    void updateQuizRetryModeForQuiz(String quizId, QuizRetryMode quizRetryMode, List<String> incorrectQuestionIdsForRetry);

    QuizRetryMode getQuizRetryMode(String quizId);

    List<String> getIncorrectIdsForQuizRetry(String quizId);

    // favorites

    List<Favorite> getFavoriteList();

    void addFavorite(Favorite favorite);

    void removeFavorite(Favorite favorite);

    boolean isFavorite(String contextId, String contentType);

    List<FavoriteToSynchronize> getFavoriteToSynchronizeList();

    /**
     * Pending favorites are removed by the contextId and contentType pair, the same pair that
     * isFavorite checks, rather than by a FavoriteToSynchronize object.
     */
    void removeFavoriteToSynchronize(String contextId, String contentType);

    void updateFavoriteId(ApiFavorite apiFavorite);

    // coaching stats

    List<CoachingDayStats> getCoachingStats(String appId);

    void addCoachingStat(CoachingDayStats dayStats);

    List<CoachingDayStats> getCoachingStatsToSynchronizeList();

    /**
     * Batch form of the single-item overload below; both take CoachingDayStats objects as returned
     * by getCoachingStatsToSynchronizeList.
     */
    void removeCoachingStatsToSynchronize(List<CoachingDayStats> stats);

    void removeCoachingStatsToSynchronize(CoachingDayStats stats);

    // app events

    Map<Long, AppEvent> getAppEventsToSynchronize();

    void deleteAppEventsToSynchronize(List<Long> appEventIds);

    // forms

    void addFormToSynchronize(FormToSynchronize form);

    // medias

    /** Ids of the medias of a library book that no other stored content uses. */
    List<String> getMediasIdsSafeToDelete(String libraryBookId);
}
