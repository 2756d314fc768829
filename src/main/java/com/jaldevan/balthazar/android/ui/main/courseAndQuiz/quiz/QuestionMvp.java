/*
 * Defines the two-way contract for one quiz question screen. IView lists the commands the
 * presenter sends: show, hide, enable or disable the bottom buttons; render a question with its
 * selected and right choice indexes; control audio; and show ads, a customer banner, exam mode and
 * counters. IPresenter takes its setup through setters: quiz, quiz and session ids, question id
 * and index, total count, training type, sponsor info and random flag. It then receives the
 * fragment's clicks, choice changes, visibility and lifecycle events through its on... and
 * question... methods.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.progressions.model.QuestionProgressionStatus;
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.content.model.TrainingType;

import java.util.List;

public interface QuestionMvp {

    /**
     * IView also extends IAdRedirectView, so every question view must implement its ad redirect
     * methods.
     */
    interface IView extends Mvp.IView, IAdRedirectView {
        void displayQuizWordingButton();
        void displayValidateQuestionButton();
        void displayValidateExamButton();
        void displayExplanationButton();
        void displayNextButton();
        /**
         * Both index lists are List<Integer>. The two booleans tell the view whether the question
         * is already answered and whether this is its first display.
         */
        void displayQuestion(Question question, List<Integer> selectedIndexes, QuestionProgressionStatus questionProgressionStatus, List<Integer> rightIndexes,
                             boolean isQuestionAnswered, boolean isFirstDisplay);

        void stopAudioMedia();

        void setAudioMedia(MediaWithFile mediaWithFile);

        void setQuestionQuizSoundButtonVisible(boolean visible);

        void displayQuizWordingDialog(Quiz quiz);
        void highlightRightAnswer(List<Integer> rightIndexes, List<Integer> selectedIndexes);
        void displayAnswer(boolean valid);
        void disableBottomButton();
        void enableBottomButton();
        void hideBottomButton();
        void hideValidateButon();
        void hideNextButton();
        /**
         * A single boolean switches the end-quiz button on or off.
         */
        void displayEndQuizButton(boolean displayEndQuizButton);
        void displayExamMode();
        void jumpToNextQuestion();
        void displayNextQuestion();
        void displayAdImage(NativeCustomTemplateAd ad, int sizeInDp);
        void onQuestionAnswered(Question question, boolean isCorrect, boolean isFirstTimeUserAnswer);
        void displayCustomerBanner(CategoryWithIcon category);
        /**
         * Returns void, so the indexes cannot come back to the caller as a return value.
         */
        void getSelectedIndexes();
        void displayExerciceIndex(int exerciceIndex, int totalExercices);

        void hideQuestionCounter();

        void disableTouchOnQuestion();

        void validateExam();
        void displayRightAnwsers(List<Integer> rightIndexes);
        void displayPositionInExercice(int positionInExercice, int exerciceIndex);
    }

    /**
     * Extends GetCategoryMvp.IPresenter typed on this IView, so it also inherits that interface's
     * category-loading methods.
     */
    interface IPresenter extends GetCategoryMvp.IPresenter<IView> {
        void setQuiz(Quiz quiz);
        void setTrainingType(TrainingType trainingType);
        String getQuestionId();
        void setQuestionId(String questionId);
        void setQuestionIndex(int questionIndex);
        void setTotalNumberOfQuestion(int totalNumberOfQuestion);
        void setParentSponsorInfo(String parentSponsorInfo);
        void loadQuestion();
        void onChoiceClicked(int index, int choiceNavigateIndex);
        void onChoiceSelected(List<Integer> indexes);
        /**
         * These callbacks, together with the background, foreground, appeared and disappeared ones
         * below, report the fragment's visibility changes to the presenter.
         */
        void onFragmentIsVisibleChanged(boolean isVisible);
        void stopAudioMedia();
        void onFragmentBecameBackground();
        void onFragmentBecameForeground();
        void questionAppeared();
        void questionDisappeared();
        void onEndExamButtonClicked();
        void onValidateButtonClicked();
        void onShowQuizWordingButtonClicked();

        void onExplanationVisibilityChanged(boolean explanationVisible);
        void onAdImageLoaded(NativeCustomTemplateAd ad);
        void onAdClicked(NativeCustomTemplateAd ad);
        void onNextButtonClicked();
        void onCustomerBannerClicked(CategoryWithIcon category);
        void setIsRandomQuizQuestion(boolean isRandomQuizQuestion);
        void refreshBottomButton();
        String getAppEventQuizSessionId();

        /**
         * Sets the quiz id together with a session id. getAppEventQuizSessionId returns a session
         * id as a String.
         */
        void setQuizId(String quizId, String quizSessionId);
    }
}
