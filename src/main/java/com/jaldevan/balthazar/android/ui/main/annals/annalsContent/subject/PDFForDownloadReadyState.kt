/*
 * Holds what is needed to hand a downloaded PDF file on, with an optional public name and MIME
 * type.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject

import java.io.File

data class PDFForDownloadReadyState(val filePublicName: String?,
                                    val mimeType: String?,
                                    val pdfFile: File)
