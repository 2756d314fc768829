/*
 * Feeds a pager with one page per question item, picking a wording page, a question page or an ad
 * page from the item's class. Callers replace the whole list with setQuestionItemList, or grow and
 * shrink it with addQuestionItem, addAdItem and removeAd. Each change calls notifyDataSetChanged,
 * after which the pager asks getItemPosition which existing fragments may stay. The ads array,
 * keyed by page position, is read when an ad page is built and is emptied whenever a new list is
 * set or releaseAds runs.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz

import android.util.SparseArray

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter

import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.CurrentFragmentPagerAdapter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.ad.AdsQuizFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.ad.QuestionAdItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.question.QuestionItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.question.QuestionOptimFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.wording.QuizWordingFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.wording.QuizWordingItem

import timber.log.Timber

/**
 * A [PagerAdapter] that represents question items: [QuestionOptimFragment] for a [QuestionItem],
 * [QuizWordingFragment] for a [QuizWordingItem] and [AdsQuizFragment] for a [QuestionAdItem].
 */
 class QuestionListPagerAdapter(fm: FragmentManager, private val quizMode: QuizMode)
    : CurrentFragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Null after a null list is set; count is then 0, and adding items does nothing.
     */
    private var dataSet: MutableList<IQuestionItem>? = mutableListOf()
    /**
     * Total handed to questions that carry no count of their own. It can exceed the number of
     * question items when the list is only part of a larger set.
     */
    private var nbQuestions: Int = 0
    /**
     * Ads keyed by page position, so they only stay valid while the list they were stored against
     * is unchanged.
     */
    private val ads = SparseArray<INomadAd?>()

    /**
     * Kept in step by removeAd so that it still points at the same item after an earlier page is
     * removed.
     */
    private var firstUnansweredQuestion: Int = 0
    private var parentCategory : Category? = null

    /**
     * Builds a new fragment for the item at this position. Which fragment is built depends on
     * getItemViewType.
     */
    override fun getItem(position: Int): Fragment {

        val viewType = getItemViewType(position)
        val itemAt = getItemAt(position)
        return when (viewType) {
            ITEM_VIEW_TYPE_QUIZ_TITLE -> {
                // A wording item with an exam duration gets the exam form of the first page. A
                // null duration falls back to the plain wording page.
                val maxDurationForExam = (itemAt as? QuizWordingItem)?.maxDurationForExam
                if (maxDurationForExam != null) {
                    val wordingItem = itemAt
                    QuizWordingFragment.newInstanceAsFirstForExam(wordingItem.quiz, false, maxDurationForExam,
                            wordingItem.parentCategoryContentFallback, position)
                } else {
                    QuizWordingFragment.newInstance((itemAt as QuizWordingItem).quiz,
                            playSoundOnStart = false, position = position)
                }
            }
            ITEM_VIEW_TYPE_QUESTION -> {
                val questionItem = (itemAt as QuestionItem)
                // A count below 1 is treated as unset, so the adapter's total is written into the
                // item itself before the fragment is built. Example: with a count of 0 and
                // nbQuestions of 20, the item becomes 20.
                if (questionItem.totalQuestionsCount < 1) {
                    questionItem.totalQuestionsCount = nbQuestions
                }
                QuestionOptimFragment.newInstance(questionItem)
            }
            else -> {
                val fragment = AdsQuizFragment.newInstance((itemAt as QuestionAdItem).index)
                // If attaching the ad throws, the failure is only logged and the ad page is
                // returned without an ad.
                try {
                    fragment.setAd(ads.get(position))
                }catch(e:Exception){
                    Timber.d("Could not reassociate Ad to AdsQuizFragment")
                }
                fragment
            }
        }
    }

    /**
     * A null item, or any class other than wording or question, is treated as an ad page.
     */
    private fun getItemViewType(position: Int): Int {
        val itemAt = getItemAt(position)
        return when {
            itemAt is QuizWordingItem -> ITEM_VIEW_TYPE_QUIZ_TITLE
            itemAt is QuestionItem -> ITEM_VIEW_TYPE_QUESTION
            else -> ITEM_VIEW_TYPE_AD_QUIZ
        }
    }

    /**
     * Throws for a position outside the list, and returns null only when no list is set.
     */
    private fun getItemAt(position: Int): IQuestionItem? {
        return dataSet?.get(position)
    }

    override fun getCount(): Int {
        return dataSet?.size ?: 0
    }

    // Ads and questions still present in the data set keep their position, other fragments are recreated
    override fun getItemPosition(item: Any): Int {

        // Ad pages are not recreated on data change while their item is still in the data set; the
        // page of a removed ad is dropped.
        if (item is AdsQuizFragment){
            // When the fragment has no arguments, the index falls back to 0.
            return if (getAdPosition(item.arguments?.getInt(AdsQuizFragment.AD_INDEX_BUNDLE_KEY, 0) ?: 0) >= 0) PagerAdapter.POSITION_UNCHANGED else PagerAdapter.POSITION_NONE

        }else if(item is QuestionOptimFragment){

            // A question page stays if any question item still in the list has the same question
            // id, wherever that item now sits.
            val count = count
            for (position in 0 until count) {
                val questionItem = dataSet?.get(position)
                if (questionItem is QuestionItem&&item.getQuestionId() == questionItem.question?.id){
                    return PagerAdapter.POSITION_UNCHANGED
                }
            }
        }
        // Wording fragments always end up here, as do question pages whose question has left the
        // list, so the pager rebuilds them through getItem.
        return PagerAdapter.POSITION_NONE
    }

    /**
     * Sets current datasource.
     * @param questionItemList current datasource of the adapter.
     * @param nbQuestions: In some case, parent number of questions needed as the questionItemList could be related to a sublist
     */
    fun setQuestionItemList(parentCategory : Category?, questionItemList: List<IQuestionItem>?, nbQuestions : Int) {
        // Ads stored under the old positions would land on the wrong pages of the new list, so
        // they are dropped first.
        this.ads.clear()
        this.parentCategory = parentCategory
        // The list is copied, so later add and remove calls never change the caller's list.
        this.dataSet = questionItemList?.toMutableList()
        this.nbQuestions = nbQuestions
        notifyDataSetChanged()
    }

    fun addQuestionItem(questionItemToAdd: IQuestionItem) {
        // Items already present (by equals) are skipped, so nbQuestions only grows for new
        // questions.
        if (this.dataSet != null && !this.dataSet!!.contains(questionItemToAdd)) {
            this.dataSet!!.add(questionItemToAdd)
            this.nbQuestions++
            notifyDataSetChanged()
        }
    }

    fun addAdItem(adItem: QuestionAdItem) {
        // There is no duplicate check here, and nbQuestions is left unchanged because ad pages are
        // not questions.
        this.dataSet?.add(adItem)
        notifyDataSetChanged()
    }

    fun saveAd(indexAd: Int, nativeCustomFormatAd: INomadAd?) {
    }

    fun setFirstUnansweredQuestion(index: Int) {
        this.firstUnansweredQuestion = index
    }

    /**
     * Scans the list in order and returns the page of the first ad item with this index, or -1 if
     * there is none. With a null list the count is 0, so the !! is never reached.
     */
    fun getAdPosition(indexAd: Int):Int{
        val count = count

        for (position in 0 until count) {
            when (val item = dataSet!![position]) {
                is QuestionAdItem -> {
                    if (indexAd == item.index) {
                        return position
                    }
                }
                else -> {

                }
            }
        }
        return -1
    }

    fun removeAd(indexAd: Int) {

        val position = getAdPosition(indexAd)

        if(position>=0) {
            dataSet?.removeAt(position)
            // Example: removing the ad at page 2 while the first unanswered question is at 5 moves
            // it to 4, the same item's new page.
            if (position < this.firstUnansweredQuestion) {
                this.firstUnansweredQuestion--
            }
            notifyDataSetChanged()
        }
    }

    fun releaseAds(){

        // Each non-null ad is destroyed. A failure is logged and does not stop the others, and the
        // array is emptied afterwards.
        val size = ads.size()
        for (i in 0 until size) {
            val key = ads.keyAt(i)
            val ad = ads.get(key)
            if(ad!=null){
                try {
                    ad.destroy()
                }catch (e:Exception){
                    Timber.e("Could not destroy Ad")
                }
            }
        }
        ads.clear()
    }

    companion object {

        /**
         * Internal codes used only by getItem and getItemViewType.
         */
        private const val ITEM_VIEW_TYPE_QUESTION = 0
        private const val ITEM_VIEW_TYPE_QUIZ_TITLE = 1
        private const val ITEM_VIEW_TYPE_AD_QUIZ = 2
    }
}
