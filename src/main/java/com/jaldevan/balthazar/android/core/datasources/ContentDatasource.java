/*
 * Answers content queries for the app, passing most calls straight to the static content manager
 * given first and adding a few small rules on top: walking up category parents to find a
 * discipline, pairing a medium with its file, keeping only boxes at the library root, and ignoring
 * empty API keys. The network manager is the only other collaborator kept. At construction it
 * receives the current app configuration, and later the setters give it API key tokens. The
 * methods that check for missing data return null or an empty list rather than throwing.
 */
package com.jaldevan.balthazar.android.core.datasources;

import com.jaldevan.balthazar.android.core.services.ContentCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService;
import com.jaldevan.balthazar.android.core.network.NetworkManager;
import com.jaldevan.balthazar.android.core.service.FeatureCore;
import com.jaldevan.balthazar.android.core.service.ServiceProvider;
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorageModel;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.Content;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizContent;
import com.jaldevan.balthazar.android.library.model.LibraryBook;
import com.jaldevan.balthazar.android.library.model.LibraryBox;
import com.jaldevan.balthazar.android.library.model.LibraryItem;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;
import com.jaldevan.balthazar.android.user.service.UserSessionManager;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ContentDatasource implements IContentDatasource {

    /**
     * Source for categories, media, library data and app configurations; every content read in
     * this class goes through it.
     */
    private final IStaticContentManager contentManager;
    /**
     * Receives the app configuration during construction and the API key tokens from the two
     * setters.
     */
    private final NetworkManager networkManager;

    public ContentDatasource(IStaticContentManager contentManager,
                             IDynamicContentManager dynamicContentManager,
                             NetworkManager networkManager,
                             UserSessionManager userSessionManager,
                             IStaticContentManager databaseContentManager,
                             boolean dynamicSynchroEnabled) {
        this.contentManager = contentManager;
        this.networkManager = networkManager;

        // Reads the configuration from the service registered under FeatureCore.APP_CONFIG. That
        // service must implement IAppConfigurationService or the cast throws ClassCastException,
        // so the service provider has to be set up before the first instance is built.
        com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations appConfigurations =
                ((IAppConfigurationService) ServiceProvider.INSTANCE.getCoreService(FeatureCore.APP_CONFIG)).getAppConfiguration();
        // A null configuration leaves the network manager untouched rather than pushing null into
        // it.
        if (appConfigurations != null) {
            networkManager.onAppConfigurationChanged(appConfigurations);
        }
    }

    @Override
    public void deleteStoredContent() {
        contentManager.deleteStoredContent();
    }

    /**
     * Looks up the parent of the given child type, passing the category's fromLibraryBookId to the
     * manager along with the category.
     */
    private Content getCategoryParent(Category content, ContentChildType contentChildType) {
        return contentManager.getContentParent(content, content.getFromLibraryBookId(), contentChildType);
    }

    /**
     * Climbs one parent at a time through getCategoryParent until it meets a DISCIPLINE. For a
     * chapter under a theme under a discipline it takes two calls: the first finds the theme and
     * recurses, the second finds the discipline and returns it. A null argument, a missing parent
     * or a parent that is not a Category ends the walk with null.
     */
    @Override
    public Category getParentDiscipline(@Nullable Category category) {
        if (category != null) {
            Content categoryParent = getCategoryParent(category, ContentChildType.CATEGORY);
            if (categoryParent instanceof Category) {
                Category parentCategory = (Category) categoryParent;
                if (parentCategory.getContentType() == ContentType.DISCIPLINE) {
                    return parentCategory;
                } else {
                    return getParentDiscipline(parentCategory);
                }
            }
        }
        return null;
    }

    /**
     * Unlike getParentDiscipline this does not recurse. It scans only the list getCategoryParents
     * returns for the category's id and picks the first DISCIPLINE in it that itself has a
     * COURSE_AND_QUIZ parent. A null list, or a list where no entry passes both tests, gives null.
     */
    @Override
    public Category getParentDisciplineOfCourseAndQuiz(@Nullable Category category) {
        if (category != null) {
            List<Content> categoryParents = contentManager.getCategoryParents(category.id());
            if (categoryParents != null) {
                for (Content content : categoryParents) {
                    if (content instanceof Category) {
                        Category parentCategory = (Category) content;
                        if (parentCategory.getContentType() == ContentType.DISCIPLINE) {
                            // Second lookup per candidate: the discipline's own parents are
                            // fetched to check that one of them is a COURSE_AND_QUIZ category.
                            if (hasCategoryParentOfontentType(parentCategory.id(), ContentType.COURSE_AND_QUIZ)) {
                                return parentCategory;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Stops with true at the first Category in the parent list whose type matches; a null list, or
     * a list with no matching Category, gives false.
     */
    private boolean hasCategoryParentOfontentType(String categoryId, ContentType contentType) {
        List<Content> categoryParents = contentManager.getCategoryParents(categoryId);
        if (categoryParents != null) {
            for (Content content : categoryParents) {
                if (content instanceof Category) {
                    Category parentCategory = (Category) content;
                    if (parentCategory.getContentType() == contentType) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public List<Category> getCategorySubcategories(Category category) {
        return getCategorySubcategoryListInternal(category);
    }

    @Override
    public Category getCategoryById(String categoryId) {
        return contentManager.getCategoryById(categoryId);
    }

    @Override
    public Category getCategory(String categoryId) {
        return contentManager.getCategory(categoryId);
    }

    @Override
    @Deprecated
    public void getCategoryApplicationDescriptionChildren(Category category, final ContentCallback<List<ApplicationDescription>> valueCallback) {
        // The double cast through the raw List type does not check the elements, so a child that
        // is not an ApplicationDescription fails only when the caller reads it. The callback runs
        // synchronously, before this method returns.
        List<ApplicationDescription> applicationDescriptions = (List<ApplicationDescription>) (List) contentManager.getCategoryChildren(category, EnumSet.of(ContentChildType.CATALOG_APPLICATION));
        valueCallback.onContentRetrieved(applicationDescriptions);
    }

    @Override
    public File getCategoryIcon(Category category) {
        // Null both when the category has no icon medium and when the medium exists but its file
        // is null.
        MediaWithFile mediaWithFileIcon = getCategoryIconInternal(category);
        return mediaWithFileIcon != null ? mediaWithFileIcon.getMediaFile() : null;
    }

    @NonNull
    private List<Category> getCategorySubcategoryListInternal(Category category) {
        // Same unchecked raw cast as above; the list holds whatever the manager returns for the
        // CATEGORY child type.
        return (List<Category>) (List) contentManager.getCategoryChildren(category, EnumSet.of(ContentChildType.CATEGORY));
    }

    @Deprecated
    public Map<String, CategoryWithIconContentProgression> getAdventureQuizResultsByChapters() {
        return new LinkedHashMap<>();
    }

    /**
     * A null category gives null instead of a wrapper, while a category without an icon medium
     * still gets a wrapper holding a null icon.
     */
    private CategoryWithIcon createCategoryWithIcon(Category category) {
        if (category == null) {
            return null;
        }

        MediaWithFile mediaWithFile = getCategoryIconInternal(category);
        return new CategoryWithIcon(category, mediaWithFile);
    }

    /**
     * Needs a non-null category, since getIcon is called on it without a check.
     */
    @Nullable
    private MediaWithFile getCategoryIconInternal(Category category) {
        Media media = null;
        File mediaFile = null;

        ContentChild iconContentChild = category.getIcon();
        if (iconContentChild != null) {
            String iconId = iconContentChild.getId();
            media = contentManager.getMedium(iconId);
            if (media != null) {
                mediaFile = contentManager.getMediumFile(media);
            }
        }

        // A medium found without a file still yields a MediaWithFile whose file is null; only a
        // missing icon child or a missing medium gives null.
        return (media != null) ? new MediaWithFile(media, mediaFile) : null;
    }

    @Override
    public Media getMediaInfo(String mediaId) {
        return contentManager.getMedium(mediaId);
    }

    @Nullable
    @Override
    public MediaWithFile getMedia(String mediaId) {
        MediaWithFile mediaWithFile = null;
        // The medium is fetched first because getMediumFile takes the Media object, not the id; an
        // unknown id skips the file lookup and returns null.
        Media media = contentManager.getMedium(mediaId);
        if (media != null) {
            File mediaFile = contentManager.getMediumFile(media);
            mediaWithFile = new MediaWithFile(media, mediaFile);
        }
        return mediaWithFile;
    }

    @Nullable
    @Override
    public AppConfigurations getAppConfigurations() {
        return contentManager.getAppConfigurations();
    }

    @Override
    public void setAdamApiKey(String adamApiKey) {
        // An empty key is ignored and the previous token stays in the network manager, so these
        // setters can replace a token but never clear one.
        if (!TextUtils.isEmpty(adamApiKey)) {
            this.networkManager.setAppBasicAuthentToken(adamApiKey);
        }
    }

    @Override
    public void setParentAdamApiKey(String parentAdamApiKey) {
        if (!TextUtils.isEmpty(parentAdamApiKey)) {
            this.networkManager.setParentAppBasicAuthentToken(parentAdamApiKey);
        }
    }

    /**
     * Keeps only the LibraryBox entries directly under the library root, in their original order;
     * any other LibraryItem at that level is dropped. A missing library or child list gives
     * Collections.emptyList(), which cannot be modified, while the normal path returns a new
     * ArrayList.
     */
    @Override
    public List<LibraryBox> getLibraryRootChildren() {
        LibraryBox library = contentManager.getLibrary();
        if (library != null) {
            List<LibraryItem> children = library.getSafeChildren();
            if (children != null) {
                List<LibraryBox> libraryRootBoxes = new ArrayList<>();
                for (LibraryItem libraryItem : children) {
                    if (libraryItem instanceof LibraryBox) {
                        libraryRootBoxes.add(((LibraryBox) libraryItem));
                    }
                }
                return libraryRootBoxes;
            }
        }
        return Collections.emptyList();
    }

    @Override
    public List<LibraryBook> getLibraryBooksByScore() {
        return contentManager.getLibraryBooksByScores();
    }

    @Override
    public boolean isDataExists(FileContentStorageModel fileContentStorageModel) {
        return contentManager.isFileDataExists(fileContentStorageModel);
    }

    @Override
    public void onLibraryBookForceSyncedClosed(@NotNull String libraryBookId) {
        contentManager.onLibraryBookForceSyncedClosed(libraryBookId);
    }

    /**
     * Opening a force-synced book maps to loading its content in the manager, while closing it
     * goes to onLibraryBookForceSyncedClosed above.
     */
    @Override
    public void onLibraryBookForceSyncedOpened(@NotNull String libraryBookId) {
        contentManager.loadLibraryBookForceSyncContent(libraryBookId);
    }

    @Override
    public QuizContent getMissingQuizContent(Category category) {
        return null;
    }
}
