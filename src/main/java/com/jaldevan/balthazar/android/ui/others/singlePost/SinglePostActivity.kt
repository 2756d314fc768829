/*
 * Full-screen activity that shows one post in a web view. onCreate reads the post id from the
 * starting intent, sets up a toolbar whose only action is close, and asks the presenter to load
 * the post. The presenter then drives the progress bar, title and content through the view
 * methods. When the page finishes loading, a script pads the body, and image taps in the page open
 * a full-screen image destination.
 */
package com.jaldevan.balthazar.android.ui.others.singlePost

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.ActivitySinglePostBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

class SinglePostActivity: BaseMvpActivity<SinglePostMvp.IPresenter>(), SinglePostMvp.IView, BalthazarWebViewClient.WebViewClientListener {

    // ====================================================================================================
    // CLASS PROPERTIES
    // ====================================================================================================

    private lateinit var binding: ActivitySinglePostBinding

    // ====================================================================================================
    // STATIC FACTORY METHOD
    // ====================================================================================================

    companion object {
        /**
         * The key must match the one read in onCreate; a null id is stored as-is and read back as
         * null.
         */
        fun getSinglePostStartingIntent(context: Context, postId: String?): Intent {
            return Intent(context, SinglePostActivity::class.java).apply {
                putExtra("EXTRA_ID", postId)
            }
        }
    }

    // ====================================================================================================
    // LIFECYCLE EVENTS
    // ====================================================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySinglePostBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val postId = intent.getStringExtra("EXTRA_ID")

        setupToolbar()

        // If no presenter is attached, the post is never requested and the screen stays as
        // inflated.
        presenter?.loadPost(postId)
    }

    override fun createPresenter(): SinglePostMvp.IPresenter {
        return SinglePostPresenter(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
    }

    private fun setupToolbar() {
        // Throws if the layout lacks this toolbar, since the result is force-unwrapped.
        val toolbar = findViewById<Toolbar>(R.id.single_post_toolbar)!!
        setSupportActionBar(toolbar)

        // The title goes into the layout's own text view through setToolbarTitle, not into the
        // action bar title.
        supportActionBar?.setDisplayShowTitleEnabled(false)

        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        toolbar.setNavigationOnClickListener { v -> finish() }
    }

    // ====================================================================================================
    // MVP OVERRIDE FUNCTIONS
    // ====================================================================================================

    override fun isConnectedActivity(): Boolean = false

    override fun displayProgressBar() {
        binding.singlePostProgressbar.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        binding.singlePostProgressbar.visibility = View.GONE
    }

    override fun hideContent() {
        // INVISIBLE rather than GONE keeps the web view's layout space while the post loads.
        binding.singlePostWebview.visibility = View.INVISIBLE
    }

    override fun setToolbarTitle(title: String?) {
        binding.singlePostToolbarTitleTextview.text = title
    }

    override fun setPostContent(content: String?) {
        binding.singlePostWebview.visibility = View.VISIBLE
        // A new client on each call routes page-finished and image-tap events back to this
        // activity, and it is set before the template loads.
        binding.singlePostWebview.webViewClient = BalthazarWebViewClient(this)
        binding.singlePostWebview.loadMustacheTemplate(BalthazarWebViewTemplate.SINGLE_POST, SimpleMustacheData(null, content))
    }

    override fun onPageFinishedLoading() {
        // Runs after each page load: 10 is passed through getAsPx, and the result is used as the
        // CSS pixel padding of the body.
        binding.singlePostWebview.evaluateJavascriptCompat("document.body.style.padding = '" + 10.getAsPx() + "px';")
    }

    // ====================================================================================================
    // WEBVIEW CLIENT LISTENER
    // ====================================================================================================

    override fun openImageUrl(url: String) {
        // Called by the web view client when an image in the post is opened.
        navigateTo(NavigableDestination.ImageFullScreen(url))
    }

}
