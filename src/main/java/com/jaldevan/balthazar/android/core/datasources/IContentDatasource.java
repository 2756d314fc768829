/*
 * Declares the contract for reading stored content: categories and their parents, media with their
 * files, the app configuration and the library tree, plus API key setters and force-sync open and
 * close notifications. ContentDatasource implements it, and DatasourceFactory hands out one cached
 * instance.
 */
package com.jaldevan.balthazar.android.core.datasources;

import com.jaldevan.balthazar.android.core.services.ContentCallback;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.storage.file.FileContentStorageModel;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizContent;
import com.jaldevan.balthazar.android.library.model.LibraryBook;
import com.jaldevan.balthazar.android.library.model.LibraryBox;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IContentDatasource extends IDatasource {

    void deleteStoredContent();

    @Deprecated
    Category getParentDiscipline(@Nullable Category category);

    @Deprecated
    Category getParentDisciplineOfCourseAndQuiz(@Nullable Category category);

    @Deprecated
    List<Category> getCategorySubcategories(Category category);

    @Deprecated
    Category getCategoryById(String categoryId);

    @Deprecated
    Category getCategory(String categoryId);

    /**
     * Delivers its result through the callback instead of a return value; ContentDatasource calls
     * it before returning.
     */
    void getCategoryApplicationDescriptionChildren(Category category, ContentCallback<List<ApplicationDescription>> valueCallback);

    @Deprecated
    File getCategoryIcon(Category category);

    Media getMediaInfo(String mediaId);

    @Nullable
    MediaWithFile getMedia(String mediaId);

    @Nullable
    AppConfigurations getAppConfigurations();

    /**
     * In ContentDatasource both key setters ignore an empty key, so they can set a token but not
     * clear one.
     */
    void setAdamApiKey(String adamApiKey);

    void setParentAdamApiKey(String adamApiKey);

    /**
     * Root-level boxes only; ContentDatasource may return an empty list that cannot be modified.
     */
    List<LibraryBox> getLibraryRootChildren();

    List<LibraryBook> getLibraryBooksByScore();

    boolean isDataExists(FileContentStorageModel fileContentStorageModel);

    void onLibraryBookForceSyncedClosed(@NotNull final String libraryBookId);

    void onLibraryBookForceSyncedOpened(@NotNull final String libraryBookId);

    @Deprecated
    QuizContent getMissingQuizContent(Category category);
}
