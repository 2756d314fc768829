/*
 * Contract between the discipline screen and its presenter. The presenter is asked to load by one
 * of three keys and is told which page type was selected. DisciplineFragment implements the view
 * side, which builds tabs or an annals-only pager, sets the toolbar, or returns home.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem;
import com.jaldevan.balthazar.android.content.model.TrainingType;

public interface DisciplineMvp {

    // Presenter
    interface IPresenter extends Mvp.IPresenter<IView> {

        /**
         * Three ways to identify the discipline, matching the fragment's three factory methods.
         */
        void loadData(CourseDisciplineListItem discipline);
        void loadDataByCategoryId(String categoryId);
        void loadDataByName(String disciplineName);

        /**
         * Called by the fragment when the selected page's label matches the course, quiz or annals
         * string.
         */
        void onPageCourseSelected();
        void onPageQuizSelected();
        void onPageAnnalsSelected();

    }

    // View
    interface IView extends Mvp.IView {

        /**
         * hasQuizz is spelled this way here and in the implementation.
         * forceHideTabLayoutPlaceHolder lets the caller hide the tab bar even in full-screen
         * layout when at most one tab exists.
         */
        void setupTabs(Category discipline, boolean hasCourse, boolean hasQuizz, TrainingType trainingType, boolean forceHideTabLayoutPlaceHolder);
        void displayAnnalsOnly(Category discipline);
        void setupToolbar(CourseDisciplineListItem discipline);
        void returnToHome();
    }
}
