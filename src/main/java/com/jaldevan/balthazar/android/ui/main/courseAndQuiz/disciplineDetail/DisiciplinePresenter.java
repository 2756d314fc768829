/*
 * Drives a discipline detail screen: it finds a Category by id or by title (as a DISCIPLINE), or
 * takes a ready CourseDisciplineListItem, and then tells the view which tabs and which toolbar to
 * show. Loading by id or title asks the datasource whether course and quiz content exist. A
 * missing category sends the view back home. The three page-selection callbacks send an analytics
 * page tagged with the category title. They read the stored item, so one of the load methods must
 * have set it first.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail;

import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.datasources.ILibraryBookContentDatasource;
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage;
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem;
import com.jaldevan.balthazar.android.utils.ContentUtils;

public class DisiciplinePresenter extends BasePresenter<DisciplineMvp.IView> implements DisciplineMvp.IPresenter {

    private ILibraryBookContentDatasource contentDatasource;
    private final IAnalyticsManager analyticsManager;
    /**
     * Last loaded item. It is set by loadData, or by onCategoryLoaded only when a course or a quiz
     * is available, and the onPage methods dereference it.
     */
    private CourseDisciplineListItem item;

    DisiciplinePresenter(IAnalyticsManager analyticsManager,
                         ILibraryBookContentDatasource contentDatasource){
        this.analyticsManager = analyticsManager;
        this.contentDatasource = contentDatasource;
    }

    @Override
    public void loadDataByCategoryId(String categoryId) {
        Category category = contentDatasource.getCategoryById(categoryId);
        onCategoryLoaded(category);
    }

    /**
     * A null category returns to home, while a found category with neither course nor quiz
     * available leaves the view and item untouched.
     */
    private void onCategoryLoaded(Category category) {
       if(category!=null) {
           Pair<Boolean, Boolean> availability = contentDatasource.areCourseAndQuizAvailable(category);
           // A null Boolean in the availability pair counts as unavailable, so the pair (null,
           // true) gives a quiz tab only.
           boolean courseAvailable = availability.first != null && availability.first;
           boolean quizAvailable = availability.second != null && availability.second;

           if (view != null && (courseAvailable || quizAvailable)) { //On some rare case, presenter and view might be not yet linked.
               // The quiz flag is passed before the course flag here, while setupTabs below takes
               // course first, so keep both orders in step with their signatures.
               item = CourseDisciplineListItem.create(category, quizAvailable, courseAvailable, false, false, null);
               // No training type is known when loading by id or title, hence the null argument.
               view.setupTabs(item.category(),
                       courseAvailable,
                       quizAvailable,
                       null,
                       ContentUtils.INSTANCE.hasOnlyEssentialsOrAnnals(category, contentDatasource));
               view.setupToolbar(item);
           }
       } else if (view != null) {
           // Like the branch above, this checks view for null.
           view.returnToHome();
       }
}

    @Override
    public void loadDataByName(String disciplineName) {
        Category category = contentDatasource.getCategoryByTitle(disciplineName, ContentType.DISCIPLINE);
        onCategoryLoaded(category);
    }

    /**
     * Unlike onCategoryLoaded, this path does not check view, so it expects the view to be
     * attached already.
     */
    @Override public void loadData(final CourseDisciplineListItem item) {
        this.item = item;

        // An annals-only item skips tab setup entirely, but the toolbar is still set up for both
        // branches.
        if (item.annalsOnly()) {
            view.displayAnnalsOnly(item.category());
        } else {
            view.setupTabs(item.category(),
                    item.hasCourses(),
                    item.hasQuizzes(),
                    item.trainingType(),
                    ContentUtils.INSTANCE.hasOnlyEssentialsOrAnnals(item.category(), contentDatasource));
        }

        view.setupToolbar(this.item);
    }


    /**
     * Each page callback reports a different analytics page with the same category title, and a
     * null item or category here would throw.
     */
    @Override
    public void onPageCourseSelected() {
        analyticsManager.sendPage(AnalyticsPage.COURSE_CHAPTERS_LIST, item.category().getTitle());
    }

    @Override public void onPageQuizSelected() {
        analyticsManager.sendPage(AnalyticsPage.QUIZ_CHAPTERS_LIST, item.category().getTitle());
    }

    @Override
    public void onPageAnnalsSelected() {
        analyticsManager.sendPage(AnalyticsPage.ANNALS_CHAPTERS_LIST, item.category().getTitle());
    }
}
