/*
 * Shows a tutorial post for the video recorder under a toolbar titled with the category, and a
 * bottom button that moves on to the recording screen. The category and the optional post travel
 * as parcelable intent extras. getStartingIntent writes them and onCreate reads them back under
 * the same string keys, so those keys must stay in step.
 */
package com.jaldevan.balthazar.android.ui.oral.video.record

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentCenteredWithBottomButtonBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.PostContentFragment

class VideoRecordingTutoActivity : BaseFragmentActivity() {

    companion object {
        /**
         * The post may be null; the activity then shows only the toolbar and the button, with no
         * fragment in the container.
         */
        fun getStartingIntent(context: Context, category: Category, post: Post?): Intent {
            val intent = Intent(context, VideoRecordingTutoActivity::class.java)
            intent.putExtra("EXTRA_CATEGORY", category)
            intent.putExtra("EXTRA_POST", post)
            return intent
        }
    }

    private lateinit var binding: ActivitySingleFragmentCenteredWithBottomButtonBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySingleFragmentCenteredWithBottomButtonBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val category = intent?.getParcelableExtra<Category>("EXTRA_CATEGORY")
        val post = intent?.getParcelableExtra<Post?>("EXTRA_POST")

        // Without a category, neither the toolbar title nor the post fragment is set up; a
        // category with a null title gives an empty toolbar title.
        category?.let {
            setupToolbar(it.title ?: "")

            post?.let {
                if (savedInstanceState == null) {// added this savedstate test to avoid this fragment to be recreated at each recreation of the activity
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, PostContentFragment.newInstance(it.id, category, false))
                            .commit()
                }
            }
        }

        binding.button.text = getLabel(com.jaldevan.jaldevan.R.string.nomadplus_oralTraining_videoRecorder_button_start_text)
        // The tutorial closes itself after starting the recording destination, so it is no longer
        // on the back stack behind the recording screen.
        binding.button.setOnClickListener {
            navigateTo(NavigableDestination.VideoRecording(category))
            finish()
        }

    }
}
