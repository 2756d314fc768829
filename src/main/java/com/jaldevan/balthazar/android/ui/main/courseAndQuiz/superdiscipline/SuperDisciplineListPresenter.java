/*
 * Presenter that builds the list for one category. On a background thread it reads the category,
 * keeps only its subcategories of super discipline type, and wraps each with its icon file into a
 * list item. The result returns on the main thread, where a non-empty list goes to the view and an
 * empty or failed load shows the error view. Row taps come back through onClickItem and go
 * straight to the view.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.superdiscipline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem;
import com.jaldevan.balthazar.android.utils.ContentUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SuperDisciplineListPresenter extends BasePresenter<SuperDisciplineListMvp.IView>
        implements SuperDisciplineListMvp.IPresenter {

    /**
     * Source of categories, child categories and icon files for getResultData.
     */
    private IContentDatasource contentDataSource;
    // Reactive data loading
    private Disposable subscription;

    SuperDisciplineListPresenter(@NonNull IContentDatasource contentDataSource) {
        super();
        this.contentDataSource = contentDataSource;
    }

    @Override
    public void loadData(final String categoryId) {
        // The progress bar shows before the background read starts.
        view.displayProgressBar();

        // Emits a single ResultData and then completes; an exception thrown in getResultData
        // reaches onError instead.
        Observable<ResultData> observable = Observable.create(emitter -> {
            emitter.onNext(getResultData(categoryId));
            emitter.onComplete();
        });

        // The read runs on an io thread and results are delivered on the main thread, so view
        // calls happen on the UI thread.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the terminal callbacks can dispose it.
                        subscription = d;
                    }

                    @Override
                    public void onNext(ResultData resultData) {
                        onDataRetrieved(resultData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        releaseSubscription();
                        // A failure is reported as null, which ends in the error view just like an
                        // empty list.
                        onDataRetrieved(null);
                    }

                    @Override
                    public void onComplete() {
                        releaseSubscription();
                    }
                });
    }

    private void releaseSubscription() {
        // Skips when not yet subscribed or already disposed.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @NonNull
    private ResultData getResultData(String categoryId) {
        ResultData resultData = new ResultData();

        Category discipline = contentDataSource.getCategory(categoryId);
        resultData.category = discipline;

        // An unknown category id leaves items null, which refreshViewList shows as the error view.
        if (discipline != null) {

            List<Category> superDisciplines = contentDataSource.getCategorySubcategories(discipline);

            if (superDisciplines != null && !superDisciplines.isEmpty()) {
                resultData.items = new ArrayList<>();

                for (Category superDiscipline : superDisciplines) {
                    // Only children of super discipline type make rows. For example, five children
                    // with two super disciplines give two rows, and none gives an empty list and
                    // the error view.
                    if (superDiscipline != null && ContentType.SUPER_DISCIPLINE == superDiscipline.getContentType()) {
                        File superDisciplineIcon = contentDataSource.getCategoryIcon(superDiscipline);
                        CourseDisciplineListItem listItem = CourseDisciplineListItem.create(
                                superDiscipline,
                                true,
                                true,
                                false,
                                ContentUtils.INSTANCE.getDoNotForceColorizationForIconValue(superDiscipline, contentDataSource),
                                superDisciplineIcon);

                        resultData.items.add(listItem);
                    }
                }
            }
        }
        return resultData;
    }

    private void onDataRetrieved(@Nullable ResultData resultData) {
        if (resultData != null) {
            refreshViewList(resultData.items);
        } else {
            refreshViewList(null);
        }
    }

    private void refreshViewList(List<CourseDisciplineListItem> itemList) {
        // With no view set, the results are dropped.
        if (view != null) {
            if (itemList != null && !itemList.isEmpty()) {
                view.setSuperDisciplineList(itemList);
                view.displayContentList();
            } else {
                view.displayErrorView();
            }
        }
    }

    @Override
    public void onClickItem(CourseDisciplineListItem listItem) {
        // Passes the tapped item straight to the view.
        view.openSuperDisciplineItem(listItem);
    }

    private class ResultData {
        Category category;
        List<CourseDisciplineListItem> items;
    }
}
