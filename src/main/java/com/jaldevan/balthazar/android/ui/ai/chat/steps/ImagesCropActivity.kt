/*
 * Lets the user crop a list of image files one at a time with a uCrop fragment, then returns a map
 * from each original file's absolute path to its cropped file. onCreate reads an ImageCropInput
 * from the intent and fills two Compose views: a top bar whose close button finishes, and a bottom
 * strip with a crop button and a row of thumbnails. Selecting a thumbnail swaps in a new
 * UCropFragment for that index. Pressing the crop button records the index and asks the fragment
 * to crop, then suspends until onCropFinish stores the file in croppedFiles and reloads the
 * fragment. croppedFiles and currentSelectionIndex are Compose state, so thumbnails and the
 * selection border follow every change.
 */
package com.jaldevan.balthazar.android.ui.ai.chat.steps

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.databinding.ActivityAiCropImageBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.yalantis.ucrop.UCropFragment
import com.yalantis.ucrop.UCropFragmentCallback

import java.io.File

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

import timber.log.Timber
import android.widget.ImageView
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.jaldevan.R as JaldevanR

/**
 * Passes itself as the callback of every UCropFragment it builds, so crop results and loader
 * changes from the fragment arrive here.
 */
class ImagesCropActivity : BaseActivity(), UCropFragmentCallback {

    companion object {
        const val EXTRA_CROP_INPUT = "EXTRA_CROP_INPUT"
        const val EXTRA_CROP_OUTPUT = "EXTRA_CROP_OUPUT"
    }

    private lateinit var binding: ActivityAiCropImageBinding

    /**
     * Original files in display order; their positions are the keys used by croppedFiles and
     * cropIndex.
     */
    private var inputFiles: List<File> = emptyList()

    /**
     * Keyed by position in inputFiles. It is always replaced with a new map rather than mutated,
     * and each assignment makes the bottom composable recompose.
     */
    private var croppedFiles by mutableStateOf<Map<Int, File>>(emptyMap())
    private var currentSelectionIndex by mutableStateOf(0)
    /**
     * Selection captured when a crop starts, so a result that lands after the user taps another
     * thumbnail is still stored under the image that was cropped.
     */
    private var cropIndex = 0
    /**
     * Null until the first crop. Replaced by each crop request and completed by onCropFinish.
     */
    private var pendingCrop: CompletableDeferred<Unit>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAiCropImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.statusBarColor = android.graphics.Color.BLACK
        // An empty file list is treated the same as a missing extra.
        val inputFiles = intent?.getParcelableExtra<ImageCropInput>(EXTRA_CROP_INPUT)?.takeIf { it.files.isNotEmpty() }
        // Negative indexes fall back to 0, so an input of -1 starts on the first image.
        val defaultSelectedIndex = inputFiles?.defaultSelectedIndex.takeIf { (it ?: 0) >= 0 } ?: 0

        // Finishes without setting a result, so the caller gets Android's default cancelled
        // result.
        if (inputFiles == null) {
            Timber.e("Input file paths list is null or empty, finishing.")
            finish()
        } else {
            this.inputFiles = inputFiles.files
            currentSelectionIndex = defaultSelectedIndex

            // Closing goes through finishWithSuccess, so crops made so far are returned rather
            // than dropped.
            binding.composeViewTop.init { TopComposable(onCloseButtonClicked = { finishWithSuccess() }) }
            binding.composeViewBottom.init {
                val coroutineScope = rememberCoroutineScope()
                BottomComposable(
                    inputFiles = this@ImagesCropActivity.inputFiles,
                    croppedFiles = croppedFiles,
                    selectedIndex = currentSelectionIndex,
                    onFileSelected = { index ->
                        this@ImagesCropActivity.currentSelectionIndex = index
                        loadFragmentForIndex(index) // Load image only on select
                    },
                    onValidateCropButtonClicked = {
                        coroutineScope.launch {
                            // This sets cropIndex and a fresh pendingCrop before the await below.
                            // If no fragment is found, pendingCrop keeps its old value, which is
                            // already completed or null, so the coroutine goes straight to the
                            // reload.
                            triggerCropForCurrentFragment()
                            // The crop result arrives asynchronously through onCropFinish; wait
                            // for it to land in croppedFiles before the reload reads it.
                            pendingCrop?.await()
                            // Reload the fragment for the current index
                            loadFragmentForIndex(currentSelectionIndex)
                        }
                    }
                )
            }
        }
    }

    override fun isConnectedActivity() = false

    /**
     * finishWithSuccess sets the result and calls finish before the default back handling runs.
     */
    override fun onBackPressed() {
        finishWithSuccess()
        super.onBackPressed()
    }

    private fun finishWithSuccess() {
        // RESULT_OK is sent only when at least one image was cropped. Otherwise the activity
        // finishes with no result set.
        if (croppedFiles.isNotEmpty()) {
            val croppedFilesMap = mutableMapOf<String, File>()
            // Turns index keys back into path keys. For example, inputs [a, b] with croppedFiles
            // {1 → c} give {b's absolute path → c}. If the same path appears twice, the later
            // index wins.
            for (inputIndex in inputFiles.indices) {
                val inputFile = inputFiles[inputIndex]

                val croppedFile = croppedFiles[inputIndex]
                if (croppedFile != null) {
                    croppedFilesMap[inputFile.absolutePath] = croppedFile
                }
            }
            setResult(RESULT_OK, Intent().putExtra(EXTRA_CROP_OUTPUT, ImageCropOutput(croppedFilesMap)))
            finish()
        } else {
            finish()
        }
    }

    // Function to load and display the fragment for a specific index
    private fun loadFragmentForIndex(index: Int) {
        if (index in inputFiles.indices) {
            // Uses the latest crop for this index when one exists, so a second crop refines the
            // first instead of starting from the original.
            val currentFile = croppedFiles[index] ?: inputFiles[index]

            val sourceUri = Uri.fromFile(currentFile)
            // The timestamp makes each destination unique. A new crop then never overwrites the
            // file being used as its source or a result already stored in croppedFiles.
            val destinationUri = Uri.fromFile(File(cacheDir, "temp_crop_${index}_${System.currentTimeMillis()}.jpg"))

            // Bottom controls are hidden because the activity supplies its own crop button.
            // Free-style cropping and every gesture are allowed on all three tabs.
            val options = UCrop.Options().apply {
                setHideBottomControls(true)
                setFreeStyleCropEnabled(true)
                setShowCropGrid(false)
                setAllowedGestures(UCropActivity.ALL, UCropActivity.ALL, UCropActivity.ALL)
            }

            val fragment = UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .getFragment()
                .also { it.setCallback(this) }

            // The tag must match the one triggerCropForCurrentFragment looks up. commitNow makes
            // the fragment findable as soon as this returns.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment, "UCropFragment")
                .commitNow()
        }
    }

    // Function to trigger cropping on the currently visible fragment
    private fun triggerCropForCurrentFragment() {
        val fragment = supportFragmentManager.findFragmentByTag("UCropFragment") as? UCropFragment
        if (fragment != null) {
            // Trigger the crop. The result will be delivered to onCropFinish.
            cropIndex = currentSelectionIndex
            pendingCrop = CompletableDeferred()
            fragment.cropAndSaveImage()
        } else {
            Log.e("ImageCropActivity", "Could not find visible UCropFragment to crop.")
        }
    }

    /**
     * Any result code other than these two, or an OK result without an output path, leaves
     * croppedFiles unchanged.
     */
    override fun onCropFinish(result: UCropFragment.UCropResult?) {
        when (result?.mResultCode) {
            RESULT_OK -> {
                // The cropped file is located through the output URI's path, so the stored File
                // points at the destination chosen in loadFragmentForIndex.
                result.mResultData?.getParcelableExtra<Uri?>(UCrop.EXTRA_OUTPUT_URI)?.path?.let { resultUriPath ->
                    val croppedFile = File(resultUriPath)
                    // The result is stored under the index selected when the crop was triggered.
                    croppedFiles = croppedFiles + (cropIndex to croppedFile)
                    Timber.d("Successfully cropped image $cropIndex")
                }
            }

            UCrop.RESULT_ERROR -> {
                val cropError = result.mResultData?.getSerializableExtra(UCrop.EXTRA_ERROR)
                // The error extra is logged only when it is a Throwable; otherwise the message is
                // logged alone.
                Log.e("ImageCropActivity", "Cropping failed for index $cropIndex", cropError as? Throwable)
            }
        }
        // Completed on every outcome, including errors, so the coroutine waiting after the crop
        // button always resumes.
        pendingCrop?.complete(Unit)
    }

    /**
     * Called by the uCrop fragment to show or hide the activity's own loader view.
     */
    override fun loadingProgress(showLoader: Boolean) {
        binding.loaderView.visibility = if (showLoader) View.VISIBLE else View.GONE
    }

    /**
     * Files to crop plus the index selected at start; negative indexes are replaced with 0 in
     * onCreate.
     */
    @Parcelize
    data class ImageCropInput(
        val files: List<File>,
        val defaultSelectedIndex: Int = 0
    ) : Parcelable

    /**
     * Keys are absolute paths of input files; only images that were actually cropped appear.
     */
    @Parcelize
    data class ImageCropOutput(
        val mapCroppedFiles: Map<String, File> = emptyMap()
    ) : Parcelable
}

/**
 * Title bar drawn in white over the dark screen. The close button sits at the top end above the
 * title.
 */
@Composable
private fun TopComposable(
    onCloseButtonClicked: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp, bottom = 20.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The 70dp side padding keeps the centred title from running under the close icon.
        Text(
            text = stringResource(id = JaldevanR.string.aiChapters_crop_title),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 70.dp),
            color = Color.White,
            fontSize = 20.sp,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Bold
        )
        IconButton(
            onClick = onCloseButtonClicked,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = paddingScreen, end = 12.dp)

        ) {
            Icon(
                tint = Color.White,
                imageVector = Icons.Default.Close,
                contentDescription = stringResource(id = JaldevanR.string.close)
            )
        }
    }
}

/**
 * Stateless strip: the activity passes in files, crops and the selected index, and handles taps
 * through the two callbacks.
 */
@Composable
private fun BottomComposable(
    inputFiles: List<File>,
    croppedFiles: Map<Int, File>,
    selectedIndex: Int,
    onFileSelected: (index: Int) -> Unit,
    onValidateCropButtonClicked: () -> Unit
) {

    // Notifies the initially selected file once, after a short delay
    LaunchedEffect(key1 = Unit) {
        // Runs once when the strip first enters composition and loads the first fragment after
        // half a second. Without it no crop view appears until the user taps a thumbnail.
        delay(500)
        onFileSelected(selectedIndex)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp, bottom = paddingMedium),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Triggers the crop of the currently shown image; the activity's handler waits for the
        // result before reloading.
        ColoredBorderButton(
            backgroundColor = Color.Transparent,
            buttonBorderColor = AppTheme.themedComponentColor,
            label = stringResource(id = JaldevanR.string.aiChapters_crop_button),
            onClick = onValidateCropButtonClicked
        )
        var scrollState = rememberScrollState()
        Row(
            modifier = Modifier
                .padding(top = 50.dp, bottom = 12.dp)
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .horizontalScroll(scrollState),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start)
        ) {
            // The spacers at both ends keep the first and last thumbnails 30dp from the scroll
            // edges.
            Spacer(modifier = Modifier.size(30.dp))
            // Each thumbnail shows the cropped version when one exists, so a new crop shows up
            // here once croppedFiles changes.
            inputFiles.forEachIndexed { index, inputFile ->
                val file = croppedFiles[index] ?: inputFile

                CardBox(
                    onClick = {
                        onFileSelected(index)
                    },
                    modifier = Modifier
                        .then(
                            if (index == selectedIndex) {
                                // Only the thumbnail at selectedIndex gets the 3dp themed border;
                                // the others keep a plain modifier so their size stays the same.
                                Modifier.border(
                                    border = BorderStroke(3.dp, AppTheme.themedComponentColor),
                                    shape = RoundedCornerShape(10.dp)
                                )
                            } else {
                                Modifier
                            }
                        )
                        .then(
                            Modifier.width(63.dp)
                        ),
                    shape = RoundedCornerShape(10.dp),
                    border = null,
                ) {
                    // FIT_XY stretches the image to fill the 63dp-wide card without keeping its
                    // aspect ratio.
                    MediaImage(
                        modifier = Modifier.fillMaxWidth(),
                        mediaWithFile = MediaWithFile(null, file),
                        fillMaxWidth = true,
                        fillMaxHeight = true,
                        imageScaleType = ImageView.ScaleType.FIT_XY
                    )
                }
            }
            Spacer(modifier = Modifier.size(30.dp))
        }
    }
}
