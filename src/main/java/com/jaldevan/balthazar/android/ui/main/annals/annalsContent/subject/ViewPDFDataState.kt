/*
 * Outcome of loading a PDF for display: either nothing was found, or a media file with its
 * optional asset file name and content type.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.model.content.ContentType

sealed class ViewPDFDataState {
    object NoPDFFound : ViewPDFDataState()
    data class PDFForDisplayLoaded(val pdfFile: MediaWithFile,
                                   val assetPdfFilename: String?,
                                   val postPDFContentType: ContentType?) : ViewPDFDataState()
}
