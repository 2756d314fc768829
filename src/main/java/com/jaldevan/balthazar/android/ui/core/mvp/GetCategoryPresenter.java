package com.jaldevan.balthazar.android.ui.core.mvp;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILibraryBookContentDatasource;
import com.jaldevan.balthazar.android.core.model.content.Category;

/**
 * A presenter whose screen shows one category: loadCategory reads it from the library book content
 * (or, without one, from the content datasource) and hands it to onCategoryLoaded while a view is
 * attached; a category that no datasource holds is handed over as null.
 */
public abstract class GetCategoryPresenter<V extends Mvp.IView> extends BasePresenter<V>
        implements GetCategoryMvp.IPresenter<V> {

    @Nullable
    protected final ILibraryBookContentDatasource lbContentDataSource;
    protected final IContentDatasource contentDatasource;
    /**
     * The category that loadCategory last read (null before, or when no datasource holds it).
     */
    @Nullable
    protected Category parentCategory;

    protected GetCategoryPresenter(@Nullable ILibraryBookContentDatasource lbContentDataSource,
                                   IContentDatasource contentDatasource) {
        this.lbContentDataSource = lbContentDataSource;
        this.contentDatasource = contentDatasource;
    }

    protected GetCategoryPresenter(IContentDatasource contentDatasource) {
        this(null, contentDatasource);
    }

    @Override
    public void loadCategory(String categoryId) {
        if (view == null) {
            return;
        }
        Category category = lbContentDataSource != null
                ? lbContentDataSource.getCategory(categoryId)
                : contentDatasource.getCategory(categoryId);
        onCategoryReady(category);
    }

    @Override
    public void onCategoryReady(@Nullable Category category) {
        if (view == null) {
            return;
        }
        parentCategory = category;
        onCategoryLoaded(category);
    }

    protected abstract void onCategoryLoaded(@Nullable Category category);
}
