/*
 * Decides when the rating dialog may appear, from counters of finished quizzes, finished courses
 * and home openings plus a don't-ask flag, all stored in shared preferences. One process-wide
 * instance from getInstance loads the stored values once and then keeps in-memory copies in step
 * with every write. Callers bump counters with the add methods, ask shouldDisplayRatingDialog, and
 * call setDialogDisplayed once the dialog is shown. setDontAskAgain turns the dialog off for good.
 */
package com.jaldevan.balthazar.android.core.ratingDialog

import android.content.Context
import android.content.SharedPreferences
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitManager
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils

class RatingDialogManager private constructor(context: Context){

    companion object {
        /**
         * The preference keys are the only link to stored data, so renaming one makes its counter
         * or flag restart from its default.
         */
        private const val FINISHED_QUIZ_COUNTER_KEY = "com.jaldevan.balthazar.android.core.ratingDialog.numberOfQuizFinished"
        /**
         * A threshold is both the first triggering count and the period after it, so quizzes
         * trigger at 5, 10, 15 and so on.
         */
        private const val FINISHED_QUIZ_THRESHOLD: Int = 5
        private const val FINISHED_COURSE_COUNTER_KEY = "com.jaldevan.balthazar.android.core.ratingDialog.numberOfCourseFinished"
        private const val FINISHED_COURSE_THRESHOLD: Int = 10
        private const val OPENING_HOME_COUNTER_KEY = "com.jaldevan.balthazar.android.core.ratingDialog.numberOfHomeOpened"
        private const val HOME_OPENED_THRESHOLD = 3
        private const val DONT_ASK_KEY = "com.jaldevan.balthazar.android.core.ratingDialog.dontAsk"
        
        /**
         * Volatile lets threads that read outside the lock see a fully built instance.
         */
        @Volatile
        private var instance: RatingDialogManager? = null

        @JvmStatic
        fun getInstance(context: Context): RatingDialogManager {
            if (instance == null) {
                synchronized(RetrofitManager::class.java) {
                    // The second null check stops two threads that both passed the first check
                    // from each building an instance.
                    if (instance == null) {
                        // The singleton outlives any screen, so it keeps only the application
                        // context.
                        instance =
                            RatingDialogManager(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }

    private val sharedPreferences: SharedPreferences
    /**
     * Memory copies of the stored values; each add method updates the copy before the asynchronous
     * apply(), so later checks see the new count at once.
     */
    private var numberOfQuizFinished: Int = 0
    private var numberOfCourseFinished: Int = 0
    private var numberOfHomeOpened: Int = 0
    private var dontAsk: Boolean = false
    // can only be displayed once per application session
    private var dialogDisplayed: Boolean = false

    init {
        sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context)
        // Defaults of 0 and false apply on first launch, when no key has been stored yet.
        numberOfQuizFinished = sharedPreferences.getInt(FINISHED_QUIZ_COUNTER_KEY, 0)
        numberOfCourseFinished = sharedPreferences.getInt(FINISHED_COURSE_COUNTER_KEY, 0)
        numberOfHomeOpened = sharedPreferences.getInt(OPENING_HOME_COUNTER_KEY, 0)
        dontAsk = sharedPreferences.getBoolean(DONT_ASK_KEY, false)
    }

    fun addQuizFinished() {
        numberOfQuizFinished++
        sharedPreferences.edit().putInt(FINISHED_QUIZ_COUNTER_KEY, numberOfQuizFinished).apply()
    }

    fun addCourseFinished() {
        numberOfCourseFinished++
        sharedPreferences.edit().putInt(FINISHED_COURSE_COUNTER_KEY, numberOfCourseFinished).apply()
    }

    fun addHomeOpened() {
        numberOfHomeOpened++
        sharedPreferences.edit().putInt(OPENING_HOME_COUNTER_KEY, numberOfHomeOpened).apply()
    }

    /**
     * The flavor switch and both flags are checked before the counters. Because dialogDisplayed is
     * not stored, a restart allows the dialog again while a counter still sits on a multiple.
     */
    fun shouldDisplayRatingDialog() = FlavorUtils.isRatingDialogEnabled()
            && !dontAsk
            && !dialogDisplayed
            && getDisplayDialogReason() !=null

    private fun getDisplayDialogReason(): RatingDialogDisplayReason? {
        // Cases are tried in order, so home openings win ties. With 6 openings and 5 quizzes, 6 %
        // 3 == 0 gives HOME_OPENED; with 4 openings and 10 quizzes, QUIZ. The >= guard rejects a
        // count of 0, which would otherwise pass the modulo test.
        when {
            // every multiple of the home opening threshold, display dialog
            numberOfHomeOpened >= HOME_OPENED_THRESHOLD && numberOfHomeOpened % HOME_OPENED_THRESHOLD == 0 ->
                return RatingDialogDisplayReason.HOME_OPENED
            // every multiple of the quiz threshold, display dialog
            numberOfQuizFinished >= FINISHED_QUIZ_THRESHOLD && numberOfQuizFinished % FINISHED_QUIZ_THRESHOLD == 0 ->
                return RatingDialogDisplayReason.QUIZ
            // every multiple of the courses threshold, display dialog
            numberOfCourseFinished >= FINISHED_COURSE_THRESHOLD && numberOfCourseFinished % FINISHED_COURSE_THRESHOLD == 0 ->
                return RatingDialogDisplayReason.COURSE
            else -> return null
        }
    }

    fun setDontAskAgain() {
        // This flag is stored, unlike dialogDisplayed, and nothing in this class clears it.
        dontAsk = true
        sharedPreferences.edit().putBoolean(DONT_ASK_KEY, dontAsk).apply()
    }

    fun setDialogDisplayed() {
        // This lasts only as long as the process, because the singleton is rebuilt on the next
        // launch.
        dialogDisplayed = true
    }

}
