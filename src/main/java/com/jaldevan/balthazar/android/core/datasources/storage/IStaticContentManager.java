/*
 * Declares the static-content store. Its store calls take a list and, for content scoped to a
 * library book, the book id plus a storeWithoutLoading flag. Lookups return a single item by id,
 * or lists and maps that are often scoped to a library book id. Media have a record and files, so
 * getters turn a Media into its File, its thumbnail file or a MediaWithFile, alongside calls for
 * temporary media files. Categories get most of the lookups: by id, title, content type, menu,
 * discipline, children and parents. Deletion ranges from the whole store down to one library book
 * and the media files it leaves unused.
 */
package com.jaldevan.balthazar.android.core.datasources.storage;

import com.jaldevan.balthazar.android.business.network.entities.ApiMyFuture;
import com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiChapterAdaptive;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz;
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Content;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorageModel;
import com.jaldevan.balthazar.android.library.model.LibraryBook;
import com.jaldevan.balthazar.android.library.model.LibraryBox;
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective;
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite;

import java.io.File;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * The older (v5) store of the static content (categories, posts, quizzes, medias, library, sponsors,
 * events...): DBContentManager keeps it in ObjectBox.
 */
public interface IStaticContentManager {

    void initContentForSwitchedLibraryBook(String libraryBookDisplayedId);

    /**
     * The storeWithoutLoading flag is repeated on each library-scoped store call (medias,
     * categories, posts, API questions, quizzes), so callers choose it per call rather than once
     * for the store.
     */
    void storeMediaList(List<Media> mediaList, String libraryBookId, boolean storeWithoutLoading);

    List<Media> getStoredMedias();

    List<Media> getMediasListForNotDownloadedLibraryBook(String libraryBookId);

    List<Media> getMainMedias();

    List<Media> getAllMediasFromForceSyncedLibraryBooks();

    Media getMedium(String id);

    List<Media> getMediums(List<String> ids, String libraryBookId);

    File getMediumFile(Media medium);

    MediaWithFile getMediumWithFile(Media medium);

    File getMediumThumbnailFile(Media medium);

    MediaWithFile getMediumThumbnailWithFile(Media medium);

    List<MediaWithFile> getMediaWithFileList(List<Media> mediaList);

    /**
     * Returns ids for one library book; IDynamicContentManager.getMediasIdsSafeToDelete yields a
     * list of the same shape for deleteUnusedMediaFilesAfterLibraryBookDelete.
     */
    List<String> getAllMediasIds(String libraryBookId);

    File getTemporaryMediumFile(Media medium);

    void deleteTemporaryMediaFiles();

    void storeTemporaryFilesAsMedia();

    void storeCategoryList(List<Category> categoryList, String libraryBookId, boolean storeWithoutLoading);

    List<Category> getStoredCategories();

    Category getMenuCategory();

    /**
     * getCategoryById and getCategory(String) share a parameter list and differ only in name; the
     * two overloads below add a library book id.
     */
    Category getCategoryById(String id);

    Category getCategory(String id);

    Category getCategory(String id, String libraryBookId);

    Category getCategoryWithChildrenLoaded(String id, String libraryBookId);

    /**
     * Keyed by Category with a List<Category> per key; the includeExtra flag is the same one that
     * getCategoryChaptersForDiscipline takes for a single parent.
     */
    Map<Category, List<Category>> getCategoryChaptersByDiscipline(Category courseAndQuizCategory, boolean includeExtra);

    List<Category> getCategoryChaptersForDiscipline(Category parentCategory, boolean includeExtra);

    Category getFirstCategoryForContentType(ContentType contentType);

    Category getFirstCategoryForContentTypeOfLibraryBook(ContentType contentType, String libraryBook);

    List<Category> getCategoriesInMenu();

    Category getCategoryByTitle(String name, ContentType contentType);

    /**
     * Because it takes an EnumSet, a caller can ask for several child types in one call, for
     * example EnumSet.of with two ContentChildType values.
     */
    List<Content> getCategoryChildren(Category parentCategory, EnumSet<ContentChildType> contentsToInclude);

    androidx.core.util.Pair<Boolean, Boolean> areCourseAndQuizAvailableInDiscipline(Category category);

    int getNumberOfQuestionsInCategory(Category category);

    /**
     * This is one of three overloads: by id with one type, by Content with a library book and one
     * type, or by id with an array of types.
     */
    Content getContentParent(String contentId, ContentChildType contentType);

    Content getContentParent(Content content, String libraryBookId, ContentChildType contentType);

    Content getContentParent(String contentId, ContentChildType[] contentTypes);

    List<Content> getCategoryParents(String contentId);

    void storePostList(List<Post> postList, String libraryBookId, boolean storeWithoutLoading);

    Post getPost(String id);

    List<Post> getPosts(List<String> ids, String libraryBookId);

    List<Post> getStoredPosts();

    /**
     * Questions can be stored two ways: API objects with library-book scope and the flag, or model
     * Questions through storeQuestionList, which takes no library book id.
     */
    void storeApiQuestionList(List<ApiQuestion> questionList, String libraryBookId, boolean storeWithoutLoading);

    void storeQuestionList(List<Question> questionList);

    Question getQuestion(String id);

    List<Question> getQuestionsForQuiz(String quizId, String libraryBookId);

    /**
     * Takes a folder instead of a library book id, unlike the two quiz stores below.
     */
    void rewriteApiQuizList(List<ApiQuiz> apiQuizList, File folder);

    void storeApiQuizList(List<ApiQuiz> apiQuizList, String libraryBookId, boolean storeWithoutLoading);

    void storeQuizList(List<Quiz> quizList, String libraryBookId, boolean storeWithoutLoading);

    Quiz getQuiz(String id);

    Map<String, Quiz> getAllQuizzes(String libraryBookId);

    /**
     * Same signature as in IDynamicContentManager, so one implementing method can serve both
     * interfaces.
     */
    void deleteStoredContent();

    boolean hasStoredContent();

    void clearEditoContent();

    void deleteAllLibraryBooks(List<String> freeLibraryBookIds);

    void deleteLibraryBookContent(String libraryBookId);

    void deleteUnusedMediaFilesAfterLibraryBookDelete(List<String> mediaIds, String deletedLibraryBookId);

    void deleteAllMediaFiles();

    LibraryBox getLibrary();

    void storeLibrary(LibraryBox libraryRootBox);

    void storeChapterAdaptiveList(List<ApiChapterAdaptive> adaptiveList);

    ApiChapterAdaptive getAdaptiveForCategory(String categoryId);

    int getNumberOfCoursesInCategory(Category category);

    /**
     * This is the only method FileContentManager overrides; every other call on it goes through
     * Kotlin delegation to the database manager it wraps.
     */
    boolean isFileDataExists(FileContentStorageModel model);

    boolean canBePodcasted(Category category);

    List<Category> getFavoriteCategories(List<Favorite> favoriteList);

    boolean isAnnalsAvailableInDiscipline(Category disciplineCategory);

    void storeApplicationList(List<ApplicationDescription> applicationList);

    ApplicationDescription getApplicationDescription(String applicationId);

    void storeSponsorList(List<Sponsor> sponsorList);

    Sponsor getSponsor(String sponsorId);

    Map<String, Sponsor> getSponsorsMap();

    MyFutureBox readMyFuture();

    MyFutureBox readSchoolBasketRootBox();

    void loadPostsAndQuizzes();

    void storeAppConfigurations(AppConfigurations appConfigurations);

    AppConfigurations getAppConfigurations();

    void loadLibraryBookForceSyncContent(String libraryBookId);

    void onLibraryBookForceSyncedClosed(String libraryBookId);

    /**
     * The wildcard lets a list of any Event subtype be passed as it is.
     */
    void storeEventList(List<? extends Event> eventList);

    void storeLibraryBooksByScores(List<LibraryBook> libraryBooksByScore);

    List<LibraryBook> getLibraryBooksByScores();

    void storeCoachingObjectiveList(List<CoachingObjective> coachingObjectiveList);

    List<CoachingObjective> getCoachingObjectiveList();

    void storeMyFuture(ApiMyFuture myFutureResponse);

    /**
     * The ranking is stored and returned as the API type ApiRanking, which is the same type that
     * IStatsManager.getRanking returns.
     */
    void storeRanking(ApiRanking ranking);

    ApiRanking getRanking();

    Event getEvent(String eventId);

    /**
     * Keys are Strings, the same type getEvent takes, so a lookup through the map and a lookup
     * through getEvent use one kind of id.
     */
    Map<String, Event> getEventsMap();
}
