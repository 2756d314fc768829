/*
 * Lets a debug user pick a library book, or one of two pseudo-entries, and writes that entry's
 * media files and thumbnails into a zip in the public Downloads folder. Before Android 13,
 * onCreate asks for the storage write permission and builds the list once it is granted; on newer
 * versions it builds the list immediately. A tap passes the cleaned label as the zip name and the
 * matching id to getMedia. getMedia reads the media list and streams each existing file into the
 * archive on a background coroutine, and the progress bar shown on tap is hidden when the work
 * ends or stops early.
 */
package com.jaldevan.balthazar.android.ui.debug

import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.databinding.ActivityDebugLibrarybookMediafileBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp.IPresenter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.Normalizer
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Both pseudo-ids head the picker list. This one is passed to getMediasList unchanged, while the
 * next one is replaced by the stored multiAppId.
 */
private const val ADAPTIVE_FAKE_LIBRARY_BOOK_ID = "adaptive"

private const val ALL_EXCEPT_CONTENT_FAKE_LIBRARY_BOOK_ID = "allExceptContent"

internal class DebugLibraryBookMediaFileActivity : BaseMvpActivity<IPresenter<*>>() {
    lateinit var binding: ActivityDebugLibrarybookMediafileBinding

    private val libraryService: LibraryService by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
    }

    private val dbContentManager : IContentManager by lazy{
        ServiceProvider.getCoreService(FeatureCore.DATABASE_CONTENT_STORAGE) as IContentManager
    }

    /**
     * Registered as a field initialiser so it exists before the activity starts, as the result API
     * requires. A refusal only shows a toast and leaves the list empty.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            initDownload()
        } else {
            Toast.makeText(this,"Permission necessaire !",Toast.LENGTH_SHORT ).show()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDebugLibrarybookMediafileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            requestPermissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
        } else {
            initDownload()
        }
    }

    private fun initDownload() {
        val listAppIds = listOf(
            ADAPTIVE_FAKE_LIBRARY_BOOK_ID,
            ALL_EXCEPT_CONTENT_FAKE_LIBRARY_BOOK_ID
        ) + libraryService.getAllLibraryBooksIdsInApplication()
        // Labels map one-to-one with ids in the same order, so a tap's position indexes both
        // lists. An id with no matching book is shown as the id itself.
        val auxList = listAppIds.map {appId ->
            libraryService.getLibraryBookById(appId)?.title ?: appId
        }
        val adapter = ArrayAdapter<String>(this@DebugLibraryBookMediaFileActivity, android.R.layout.simple_list_item_1,auxList)
        binding.libraryList.setAdapter(adapter)
        binding.libraryList.setOnItemClickListener { adapterView, view, i, l ->
            binding.progressBar.visibility = View.VISIBLE
            getMedia(auxList[i].cleanName(), listAppIds[i], dbContentManager)
        }
    }

    override fun createPresenter(): IPresenter<*>? {
        return null
    }

    override fun isConnectedActivity(): Boolean {
        return false
    }

    private val REGEX_UNACCENT = "\\p{InCombiningDiacriticalMarks}+".toRegex()

    // Strips accents, non-alphanumeric characters and spaces, then lowercases
    fun CharSequence.cleanName(): String {
        // For "Élan Vital!", NFD splits É into E plus a combining accent that the regex drops. The
        // punctuation and the space are then removed, giving "elanvital".
        return Normalizer.normalize(this, Normalizer.Form.NFD)
            .replace(REGEX_UNACCENT, "")
            .replace("[^A-Za-z0-9 ]".toRegex(), "")
            .replace(" ", "")
            .lowercase()
    }

    fun getMedia(zipname: String, libraryBookId: String, dbContentManager: IContentManager) {
        // Work runs off the main thread; progress bar visibility is posted back to the main thread.
        GlobalScope.launch {
            // Runs in GlobalScope, which is not tied to this activity's lifecycle. The
            // allExceptContent pseudo-id reads the media of the stored multiAppId instead of its
            // own id.
            val medias = if (ALL_EXCEPT_CONTENT_FAKE_LIBRARY_BOOK_ID == libraryBookId) {
                dbContentManager.getMediasList(
                    SharedPreferencesUtils.getInstance(this@DebugLibraryBookMediaFileActivity)
                        .multiAppId
                )
            } else {
                dbContentManager.getMediasList(libraryBookId)
            }
            // Si aucun fichier à traiter on stop tout.
            if (medias.isEmpty()) {
                runOnUiThread { binding.progressBar.visibility = View.INVISIBLE }
                Log.i("Zip", "Rien à extraire")
                return@launch
            }
            val downloadPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            )
            // An existing zip with the same name is overwritten.
            val downloadDirectory = File(downloadPath, "$zipname.zip")
            // FileNotFoundException, which the constructor throws when the file cannot be created,
            // is a subclass of IOException, so it ends the job here.
            val fileOut = try {
                FileOutputStream(downloadDirectory)
            } catch (e: IOException) {
                runOnUiThread { binding.progressBar.visibility = View.INVISIBLE }
                Log.e("Zip", "Impossible d'écrire le zip", e)
                return@launch
            }
            // use closes the zip and its buffered file stream even if a copy throws. All media
            // files are written first, then all thumbnails.
            ZipOutputStream(BufferedOutputStream(fileOut)).use { out ->
                medias.forEach { media ->
                    val source = dbContentManager.getMediumFile(media)
                    // Media with no local file, or whose file is not on disk, are skipped and get
                    // no entry.
                    if(source==null || !source.exists()) return@forEach
                    FileInputStream(source).use { fileInput ->
                        BufferedInputStream(fileInput).use { input ->
                            val entry = ZipEntry("${media.id}.${media.url?.substringAfterLast('.', "")}")
                            // Entries are named by media id plus the extension after the last dot
                            // of the url, so id 42 with url "a/b.mp3" gives "42.mp3".
                            out.putNextEntry(entry)
                            // Copies through a 1024-byte buffer; each entry is closed by the next
                            // putNextEntry or by the stream's close.
                            input.copyTo(out, 1024)
                        }
                    }
                }
                medias.forEach {media ->
                    val source = dbContentManager.getMediumThumbnailFile(media)
                    if(source==null || !source.exists()) return@forEach
                    FileInputStream(source).use { fileInput ->
                        BufferedInputStream(fileInput).use { input ->
                            val entry = ZipEntry("THUMB_${source.name}.${media.thumbnailUrl?.substringAfterLast('.', "")}")
                            // Thumbnail entries use the local file's name, prefixed with THUMB_,
                            // followed by the thumbnail url's extension.
                            out.putNextEntry(entry)
                            input.copyTo(out, 1024)
                        }
                    }
                }
                runOnUiThread { binding.progressBar.visibility = View.INVISIBLE }
            }
        }
    }
}
