/*
 * These helpers prepare share content as files in a "sharing" folder under the app's internal
 * files directory, and send them through ACTION_SEND chooser intents. A View, a drawable resource,
 * or several image files are rendered into a bitmap and compressed into a file named through
 * createSharingFile. That file is then exposed as a content URI by FileProvider and sent with a
 * read grant. Every path lookup goes through getFileDir, which creates the folder when it is
 * missing, so the folder can be wiped at any time. Plain text intents and an app deeplink built
 * from a SharingType are also produced here.
 */
package com.jaldevan.balthazar.android.ui.core.sharing

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.text.TextPaint
import android.view.View

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat

import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.file.FileBackgroundUtils
import com.jaldevan.balthazar.android.ui.core.CoreUIModuleConfiguration
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.views.drawMultilineText

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import timber.log.Timber

object SharingUtils {

    /**
     * The authority is the package name plus this suffix, and it has to match a FileProvider
     * declared with the same authority. FileProvider.getUriForFile throws IllegalArgumentException
     * when the file is outside that provider's configured paths.
     */
    private const val FILE_PROVIDER_NAME = ".fileprovider"
    private const val SHARING_DIRECTORY = "sharing"
    /**
     * Callers can start file names with this prefix and later pass the same prefix to
     * deleteOldSharingFile.
     */
    const val SHARE_FILE_PREFIX = "share_"

    /**
     * applicationContext keeps the authority on the app's own package name.
     */
    fun getUriForSharingFile(context: Context, file: File): Uri {
        return FileProvider.getUriForFile(context.applicationContext, context.applicationContext.packageName + FILE_PROVIDER_NAME, file)
    }

    /**
     * This only builds the path; nothing is written. Opening a FileOutputStream on an existing
     * name truncates that file.
     */
    fun createSharingFile(context: Context, fileName: String): File {
        return File(getSharingFilesDir(context), fileName)
    }

    fun getSharingFilesDir(context: Context): File {
        return getFileDir(context, SHARING_DIRECTORY)
    }

    @Throws(IOException::class)
    fun convertViewToPNGFile(context: Context, view: View, fileName: String): File {
        // Bitmap.createBitmap throws on a width or height of 0, so the view must already be
        // measured and laid out.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        val sharingImageFile = createSharingFile(context, fileName)
        // If compress throws, a partial file can be left behind.
        FileOutputStream(sharingImageFile).use { fOut ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
            // Writing at PNG quality 100 is lossless.
            fOut.flush()
        }
        return sharingImageFile
    }

    /**
     * Matching is by name prefix, so an empty prefix matches every file in the folder. Failed
     * deletes are ignored.
     */
    fun deleteOldSharingFile(context: Context, filePrefix: String) {
        val files = getSharingFilesDir(context).listFiles()
        if (files != null) {
            for (file in files) {
                if (file.name.startsWith(filePrefix)) {
                    file.delete()
                }
            }
        }
    }

    fun deleteSharingFolderContentInBackground(context: Context) {
        // This removes the folder itself. The next getSharingFilesDir call recreates it.
        FileBackgroundUtils.deleteFile(getSharingFilesDir(context))
    }

    @Throws(IOException::class)
    fun convertDrawableToPNGFile(context: Context, drawableRes: Int, fileName: String): File {
        // decodeResource scales the raster to the device density before it is written.
        val bitmap = BitmapFactory.decodeResource(context.resources, drawableRes)
        val sharingImageFile = createSharingFile(context, fileName)
        FileOutputStream(sharingImageFile).use { fOut ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
            fOut.flush()
        }
        return sharingImageFile
    }

    fun sharePNGFileIntent(context: Context, file: File, titleChooserDialog: String) {
        val sharingUri = getUriForSharingFile(context, file)
        val shareIntent = Intent(Intent.ACTION_SEND)
        // NEW_TASK is set on both the inner intent and the chooser, so a non-Activity context can
        // start it.
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        shareIntent.putExtra(Intent.EXTRA_STREAM, sharingUri)
        // The read grant lets the receiving app open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .setType("image/png")
        context.startActivity(Intent.createChooser(shareIntent, titleChooserDialog).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun shareImageFileWithText(context: Context, file: File, shareText: String, titleChooserDialog: String) {
        val sharingUri = getUriForSharingFile(context, file)
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        shareIntent.putExtra(Intent.EXTRA_STREAM, sharingUri)
        // The text travels alongside the image, while the MIME type stays image/png.
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .setType("image/png")
        context.startActivity(Intent.createChooser(shareIntent, titleChooserDialog).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @Throws(IOException::class)
    fun createSingleJPGFile(context: Context, imageFilesToMerge: List<File>, title: String?, fileName: String): File? {
        val bitmapsToMerge = mutableListOf<Bitmap>()
        imageFilesToMerge.forEach {
            BitmapFactory.decodeFile(it.absolutePath)?.let { bitmap ->
                bitmapsToMerge.add(bitmap)
            }
        }
        if(bitmapsToMerge.isNotEmpty()) {
            combineBitmaps(context, bitmapsToMerge, title)?.let {
                val sharingImageFile = createSharingFile(context, fileName)
                FileOutputStream(sharingImageFile).use { fOut ->
                    it.compress(Bitmap.CompressFormat.JPEG, 80, fOut)
                    // The result is JPEG at quality 80, whatever extension fileName carries.
                    fOut.flush()
                }
                return sharingImageFile
            }
        }
        return null
    }

    /**
     * The canvas is as wide as the widest part and as tall as all parts plus four margins. For
     * example, parts of 1080x600 and 900x400 with a 24 px margin give a 1080x1096 bitmap. The
     * title's height is not added to the canvas height, so the title draws into the margin space.
     */
    fun combineBitmaps(context: Context, parts: List<Bitmap>, title: String?): Bitmap {
        val margin = context.resources.getDimensionPixelSize(R.dimen.spacing_large)
        val width = parts.maxOf { it.width }
        val height = parts.sumOf { it.height } + margin * 4
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        // Drawing starts one margin below the top.
        var currentBitmapY = margin.toFloat()

        // A null or empty title adds nothing, and the first part starts at the top margin.
        if (title != null && title.isNotEmpty()) {
            try {
                val textPaint = TextPaint()
                textPaint.color = ContextCompat.getColor(context, R.color.slate_grey)
                textPaint.typeface = ResourcesCompat.getFont(context, R.font.font_semi_bold)
                textPaint.isAntiAlias = true
                textPaint.textAlign = Paint.Align.CENTER
                textPaint.textSize = context.resources.getDimensionPixelSize(R.dimen.font_medium).toFloat()

                // The title wraps at 70% of the width and is centred on the middle x. The value
                // returned by drawMultilineText moves Y down, so the parts start below the title.
                currentBitmapY += canvas.drawMultilineText(title + "\n", textPaint,
                        (bitmap.width * 0.7f).toInt(), canvas.width / 2f,
                        currentBitmapY)
            } catch (e: Exception) {
                Timber.e("Could not draw title text on bitmap")
            }
        }

        val paint = Paint()
        for (i in parts.indices) {
            // Parts are drawn in list order at x 0, so narrower parts leave white space on the
            // right.
            canvas.drawBitmap(parts[i], 0f, currentBitmapY, paint)
            currentBitmapY += parts[i].height.toFloat()
        }
        return bitmap
    }

    /**
     * mkdir creates only this single level. filesDir is its parent.
     */
    private fun getFileDir(context: Context, dirName: String): File {
        val dir = File(context.applicationContext.filesDir, dirName)
        if (!dir.exists()) {
            dir.mkdir()
        }
        return dir
    }

    /**
     * Nothing sets a component or wraps the intent in a chooser; the caller decides how to start
     * it.
     */
    fun createShareIntent(shareText: String?): Intent {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        return shareIntent
    }

    fun createShareIntent(context: Context, @StringRes sharingTitle: Int, commonShareText: String?): Intent {
        val shareIntent = createShareIntent(commonShareText)
        // A resource id of 0, such as the default sharingSubjectResId, adds no subject.
        if (sharingTitle > 0) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(sharingTitle))
        }
        return shareIntent
    }


    /**
     * This returns an empty string when the context is null or the type's path id is 0. Otherwise
     * it formats the path, prefixes it with scheme and host, and puts the result into the link
     * template. For example, a path format "/x/%1$s/%2$s", contentId "42" and params [7] give the
     * path "/x/42/7".
     */
    fun getAppsflyerDeeplink(context: Context?, deepLinkType: SharingType, contentId: String?): String {

        if(context != null) {

            val defaultDeepLinkPathString = deepLinkType.deeplinkPathStringFormResId

            if (defaultDeepLinkPathString > 0) {
                // Content ids are ignored for the two application types, and also whenever
                // TextUtils.isEmpty reports contentId empty.
                val deepLinkPathString = if (SharingType.APPLICATION == deepLinkType || SharingType.APPLICATION_AS_PARENT == deepLinkType || TextUtils.isEmpty(contentId)) {
                    context.getString(defaultDeepLinkPathString)
                }  else {
                    val additionalParamsValueForDeeplink = deepLinkType.additionalParamsValueForDeeplink
                    if (!additionalParamsValueForDeeplink.isNullOrEmpty()) {
                        // The content id is always the first format argument, and the extra params
                        // follow in list order.
                        context.getString(defaultDeepLinkPathString, contentId, *additionalParamsValueForDeeplink.toTypedArray())
                    } else {
                        // This reads the same resource as defaultDeepLinkPathString, but with only
                        // the content id as argument.
                        context.getString(deepLinkType.deeplinkPathStringFormResId, contentId)
                    }
                }

                // Host and path are joined directly, so any separator has to come from the string
                // resources.
                val nomadDeepLink = CoreUIModuleConfiguration.appDeeplinkScheme + "://" + context.getString(R.string.app_deeplink_host) + deepLinkPathString
                // The template receives two arguments: the configured deeplink id, then the full
                // app deeplink.
                return context.getString(R.string.appsflyer_deeplink_template, CoreUIModuleConfiguration.appsflyerDeeplinkId, nomadDeepLink)

            }
        }

        return ""
    }

}
