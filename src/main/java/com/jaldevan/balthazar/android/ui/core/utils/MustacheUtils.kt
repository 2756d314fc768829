/*
 * Renders HTML from Mustache templates stored in the app's assets, and rewrites image and audio
 * tags in an HTML string so they point at media files already kept on the device. The two
 * functions share nothing but constants: computeHtmlString fills a template with a data object,
 * while useImgsAndAudioFromCache parses markup with Jsoup, resolves each element's media id
 * through FileContentStorage, and writes the edited document back out as a string.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context

import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.ui.core.CoreUIModuleConfiguration
import com.samskivert.mustache.Mustache
import com.samskivert.mustache.Template

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringWriter

import org.jsoup.Jsoup

import timber.log.Timber

object MustacheUtils {

    const val WEBVIEW_WEB_RESOURCE_PATH = "file:///android_asset/MathJax"
    const val WEBVIEW_FONT_RESOURCE_PATH = "file:///android_res/font"

    /**
     * Read from both img and audio elements; an empty value leaves the element pointing where it
     * already did.
     */
    private const val IMG_ATTR_DATA_ADAM_MEDIA_ID = "data-adam-media-id"

    fun computeHtmlString(context: Context, templatePath: String, data: Any?): String {
        // Get template from assets, replace {{...}} by data and return result.
        return try {
            val inputStream = context.assets.open(templatePath)
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            // A null value renders as empty text and data is inserted without HTML escaping, so
            // values can carry markup; use closes the reader once compiling is done.
            val template: Template = bufferedReader.use { Mustache.compiler().nullValue("").escapeHTML(false).compile(it) }
            val writer = StringWriter()
            template.execute(data, writer)
            writer.toString()
        } catch (e: IOException) {
            Timber.e(e, "Impossible to read MathJax HTML template.")
            ""
        }
    }

    fun useImgsAndAudioFromCache(context: Context?, html: String?): String {
        if (context != null && !html.isNullOrEmpty()) {
            val document = Jsoup.parse(html)
            // Change medias src to cached file path if media has been downloaded previously.
            val imgs = document.getElementsByTag("img")
            for (img in imgs) {
                // Change html img to zoomable by webview
                val mediaId = img.attr(IMG_ATTR_DATA_ADAM_MEDIA_ID)
                if (mediaId.isNotEmpty()) {
                    val filePath = FileContentStorage.getMediaFilePath(
                        context,
                        mediaId,
                        CoreUIModuleConfiguration.isFullOfflineApp
                    )
                    if (filePath?.isNotEmpty() == true) {
                        // Only remote sources, http or https, are swapped for the local path; any
                        // other src is kept.
                        if (img.attr("src").startsWith("http")) {
                            img.attr("src", filePath)
                        }
                        if (img.attr("onclick").startsWith("openImg('http")) {
                            img.attr("onclick", "openImg(this.src)")
                        }
                    }
                }
                // Runs for every image, with or without a media id: one that has a src but no
                // click handler gets openImg(this.src).
                if (img.attr("onclick").isNullOrEmpty() && img.attr("src").isNotEmpty()) {
                    img.attr("onclick", "openImg(this.src)")
                }
            }
            val audios = document.getElementsByTag("audio")
            for (audio in audios) {
                val mediaId = audio.attr(IMG_ATTR_DATA_ADAM_MEDIA_ID)
                if (mediaId.isNotEmpty()) {
                    val filePath = FileContentStorage.getMediaFilePath(
                        context,
                        mediaId,
                        CoreUIModuleConfiguration.isFullOfflineApp
                    )
                    if (filePath?.isNotEmpty() == true) {
                        if (audio.attr("src").startsWith("http")) {
                            audio.attr("src", filePath)
                        }
                    }
                }
            }
            return document.toString()
        }
        return html ?: ""
    }
}
