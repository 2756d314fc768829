/*
 * Shows a stored file's raw text in a WebView when debug mode is allowed, and lets the user tap
 * the title to share that file. The companion start method packs the model into the intent as a
 * Serializable extra, and onCreate reads it back. printContent then fills the title, points the
 * WebView at the model's cache file and wires up the share action. No presenter is used, and the
 * screen is not treated as a connected activity.
 */
package com.jaldevan.balthazar.android.ui.debug

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.FileProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.file.IFileContentStorageModel
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.databinding.ActivityDebugFileContentBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp.IPresenter

/**
 * Debug activity that is displaying the raw content of a [IFileContentStorageModel] through [WebView].
 */
internal class DebugFileContentActivity: BaseMvpActivity<IPresenter<*>>() {

    companion object {

        private const val EXTRA_FILE = "EXTRA_FILE"

        fun start(context : Context, fileModel: IFileContentStorageModel) {
            Intent(context, DebugFileContentActivity::class.java).apply {
                // The cast throws ClassCastException for a model that does not also implement
                // Serializable, before any activity is launched.
                putExtra(EXTRA_FILE, fileModel as java.io.Serializable)
                context.startActivity(this)
            }
        }
    }

    private lateinit var binding: ActivityDebugFileContentBinding

    override fun createPresenter(): IPresenter<*>? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without debug mode the activity closes before inflating any view, so binding is never
        // initialised.
        if (!DebugModeManager.getInstance(this).isDebugModeAllowed()) {
            finish()
            return
        }

        binding = ActivityDebugFileContentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The file is loaded on every creation, including after a recreation.
        // A missing or wrong-typed extra gives null and leaves the screen empty with no error.
        val fileModel = intent?.getSerializableExtra(EXTRA_FILE) as? IFileContentStorageModel
        if (fileModel != null) {
            printContent(fileModel)
        }
    }

    override fun isConnectedActivity(): Boolean {
        return false
    }

    private fun printContent(fileModel: IFileContentStorageModel) {
        // Every ".json" in the name is removed and a slash is put in front, so "books.json" shows
        // as "/books".
        binding.txtTitle.text = "/${fileModel.storageFileName().replace(".json", "")}"
        binding.progressBar.visibility = View.VISIBLE
        val cacheFile = FileContentStorage.getContentCacheFile(this, fileModel)


        binding.txtTitle.setOnClickListener {
            // The authority must match a FileProvider declared as the package name plus
            // ".fileprovider", and the cache file must lie under a path that provider exposes, or
            // getUriForFile throws.
            val fileUri = FileProvider.getUriForFile(
                this,
                "${applicationContext.packageName}.fileprovider",
                cacheFile)
            startActivity(IntentUtils.createFileShareIntent(fileUri, "text/plain"))
        }

        binding.webView.settings.allowFileAccess = true
        binding.webView.settings.allowContentAccess = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progressBar.visibility = View.GONE
            }
        }
        binding.webView.loadUrl(Uri.fromFile(cacheFile).toString())
    }

}
