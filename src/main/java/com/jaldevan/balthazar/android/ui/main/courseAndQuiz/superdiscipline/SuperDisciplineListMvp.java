/*
 * Contract between the super discipline list screen and its presenter: the presenter loads and
 * selects items, and the view shows a progress bar, the list or an error view.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.superdiscipline;

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.IMainFragmentView;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem;

import java.util.List;

@Deprecated
public interface SuperDisciplineListMvp {

    interface IView extends IMainFragmentView {

        void setSuperDisciplineList(List<CourseDisciplineListItem> listItems);

        void openSuperDisciplineItem(CourseDisciplineListItem listItem);

        void displayContentList();

        void displayErrorView();

        void displayProgressBar();

        void hideEmptyErrorView();
    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        /**
         * Takes the id of the parent category whose child items are listed.
         */
        void loadData(String categoryId);

        void onClickItem(CourseDisciplineListItem listItem);
    }
}
