/*
 * Hosts the linking quiz screen. It inflates a single-fragment layout, paints the container with
 * the quiz background colour, and places a QuizDynamicExerciceLinkFragment for the quiz id it
 * received. Callers build the launching intent with getStartingIntent. That method stores the id
 * under the same "EXTRA_ID" key that onCreate reads back, and the fragment's own arguments use
 * that key too.
 */
package com.jaldevan.balthazar.android.ui.main.practice.quiz

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleFragmentBinding
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

class QuizDynamicExerciceLinkActivity : BaseFragmentActivity(), ColorableContext, IContentScreen {

    private lateinit var binding: ActivitySingleFragmentBinding
    /**
     * Resolved on first access from the service that ServiceProvider returns for
     * LIBRARY_BOOK_CONTENT. The `as` cast throws if that service is not an
     * ILibraryBookContentDatasource.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
    }

    companion object {
        /**
         * The context may be null here because it is handed straight to the Intent constructor. A
         * null quizId is stored as is, and onCreate then adds no fragment.
         */
        fun getStartingIntent(context: Context?, quizId: String?): Intent {
            return Intent(context, QuizDynamicExerciceLinkActivity::class.java).apply {
                putExtra("EXTRA_ID", quizId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val backgroundColor = AppThemeManager.getQuizBackgroundColorForContext(this)
        binding.fragmentContainer.setBackgroundColor(backgroundColor)

        // Runs only on first creation. After recreation the fragment manager restores the fragment
        // it already holds, so no second transaction is made. With no id nothing is added and the
        // container stays empty.
        if (savedInstanceState == null) intent?.let {
            it.getStringExtra("EXTRA_ID")?.let { quizId ->
                val fragment = QuizDynamicExerciceLinkFragment.newInstance(quizId)

                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit()
            }
        }

    }

    override fun isCoachingTrackable(): Boolean = true

    override fun isConnectedActivity() = true
}
