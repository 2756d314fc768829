/*
 * Shows a training exam's title and wording, built in code as a vertical layout, with a button
 * that starts the quiz. newInstance stores the category's id, title, description and training type
 * in the arguments, so a recreated fragment rebuilds from the Bundle alone. Only on a tap is the
 * category read again by its id and passed to QuizActivity, together with the stored training
 * type.
 */
package com.jaldevan.balthazar.android.ui.main.training.examWording

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity

/**
 * The wording of a training exam (the category's title and description), shown before the exam
 * starts; its button starts the exam's quiz. It is shown inside the training tab, which takes main
 * fragments; it has no presenter.
 */
class TrainingExamWordingFragment : BaseMvpMainFragment<Mvp.IPresenter<*>>() {

    /**
     * Returning null leaves the fragment with no presenter.
     */
    override fun createPresenter(): Mvp.IPresenter<*>? = null

    companion object {
        /**
         * Argument keys, written by newInstance and read back by onCreateView and the button's
         * listener.
         */
        private const val CATEGORY_ID = "categoryId"
        private const val TITLE = "title"
        private const val WORDING = "wording"
        private const val TRAINING_TYPE = "trainingType"

        @JvmStatic
        fun newInstance(category: Category, trainingType: TrainingType?) = TrainingExamWordingFragment().apply {
            arguments = Bundle().apply {
                putString(CATEGORY_ID, category.id())
                putString(TITLE, category.title)
                putString(WORDING, category.description)
                // trainingType may be null; it is read back with a nullable cast and passed on as
                // null.
                putSerializable(TRAINING_TYPE, trainingType)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws when the fragment was not created through newInstance, because it has no
        // arguments then.
        val args = requireArguments()
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = args.getString(TITLE) })
            addView(TextView(context).apply { text = args.getString(WORDING) })
            addView(Button(context).apply {
                setText(com.jaldevan.jaldevan.R.string.gaming_streakScreen_start_quiz_description_text)
                setOnClickListener {
                    // The quiz screen takes the current content model's category, read by the same id.
                    val category = ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT)
                        .getCategory(args.getString(CATEGORY_ID))
                    // The category is looked up at tap time, not when the view is created.
                    startActivity(QuizActivity.getQuizStartingIntent(context, category,
                        args.getSerializable(TRAINING_TYPE) as TrainingType?, null))
                }
            })
        }
    }
}
