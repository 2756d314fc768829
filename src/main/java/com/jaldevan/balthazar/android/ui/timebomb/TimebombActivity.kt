/*
 * Screen built from the timebomb entry of the app configuration. TimebombViewModel loads that
 * entry and publishes it through dataState. The activity observes dataState and fills in the
 * image, title and description, and shows the continue and update buttons only when allowed. The
 * companion builds the launching intent, which can optionally replace the current task.
 */
package com.jaldevan.balthazar.android.ui.timebomb

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.appConfiguration.network.model.Timebomb
import com.jaldevan.balthazar.android.core.ads.cloudinary.CloudinaryManager
import com.jaldevan.balthazar.android.databinding.ActivityTimebombBinding
import com.jaldevan.balthazar.android.ui.core.utils.loadWithUrl
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import timber.log.Timber

class TimebombActivity : ComponentActivity() {

    companion object {

        @JvmStatic
        fun getTimebombIntent(context: Context, clearTask: Boolean): Intent {
            val intent = Intent(context, TimebombActivity::class.java)
            if (clearTask) {
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra(EXTRA_CLEAR_TASK, true)
            }
            return intent
        }

        const val EXTRA_CLEAR_TASK = "EXTRA_CLEAR_TASK"
    }

    private lateinit var binding: ActivityTimebombBinding

    /**
     * The view model comes from LoginViewModelsFactory, built with the base context.
     */
    private val viewModel: TimebombViewModel by viewModels {
        LoginViewModelsFactory(
            context = baseContext
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTimebombBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each emission rebuilds the view. When the configuration has no timebomb, nothing is
        // emitted and the inflated layout stays as is.
        viewModel.dataState.observe(this) {
            setupView(it.timebomb, it.showContinueButton)
        }

        viewModel.loadData()
    }

    private fun setupView(timebomb: Timebomb, showContinueButton: Boolean) {
        // Destructuring takes Timebomb's first four components in declaration order.
        val (image, title, description, updateUrl) = timebomb
        // A null image gives a null URL to loadWithUrl.
        val url = image?.let { CloudinaryManager.getInstance(this).getUrl(it) }
        binding.image.loadWithUrl(url)

        binding.txtTitle.text = title
        binding.txtDescription.text = description

        // Buttons are only ever made visible here, never hidden. Their default state comes from
        // the layout.
        if (showContinueButton) {
            binding.btnContinue.visibility = View.VISIBLE
            binding.btnContinue.setOnClickListener {
                this@TimebombActivity.finish()
            }
        }

        // A null or empty update URL leaves the update button as laid out.
        if (updateUrl?.isNotEmpty() == true) {
            binding.btnUpdate.visibility = View.VISIBLE
            binding.btnUpdate.setOnClickListener {
                launchPlayStoreForUpdate(updateUrl)
            }
        }
    }

    private fun launchPlayStoreForUpdate(url: String) {
        // A failure to start the viewer, for example when no app handles the URL, is logged and
        // not shown to the user.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        } catch (e: Exception) {
            Timber.e("Impossible to launch Play store for %s", url)
        }
    }
}
