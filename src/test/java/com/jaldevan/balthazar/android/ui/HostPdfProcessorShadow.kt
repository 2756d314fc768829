package com.jaldevan.balthazar.android.ui

import android.graphics.pdf.LoadParams
import android.graphics.pdf.PdfDocumentProxy
import android.graphics.pdf.PdfProcessor
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.IOException
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * `PdfRenderer` opens its file through `PdfProcessor`, which on a device detaches the descriptor's
 * number (`ParcelFileDescriptor.detachFd`) for pdfium, the framework's native PDF library. On this
 * JVM host the detach ends in `NoSuchMethodError` (`FileDescriptor.getOwnerId$` is Android's own) and
 * there is no pdfium to open the file: stands in for that native part. The document is read from the
 * descriptor; its pages are the file's page objects, each as large as its `MediaBox` (or the page
 * tree's, else a letter page). `PdfRenderer` and its pages keep their own code; a page renders blank
 * (pdfium's render does nothing here).
 */
@Implements(PdfProcessor::class, isInAndroidSdk = false)
class HostPdfProcessorShadow {

    @RealObject
    private lateinit var processor: PdfProcessor

    /** Width and height, in points, of each page of the open document. */
    private var pages: List<Pair<Int, Int>> = emptyList()

    @Implementation
    protected fun create(input: ParcelFileDescriptor, params: LoadParams?) {
        processor.ensurePdfDestroyed()
        // Read from the start without closing: the descriptor stays its owner's to close.
        val stream = FileInputStream(input.fileDescriptor)
        stream.channel.position(0)
        val text = String(stream.readBytes(), Charsets.ISO_8859_1)
        val objects = OBJECT.findAll(text).map { it.groupValues[1] }.toList()
        val inherited = objects.filter { PAGES.containsMatchIn(it) }.firstNotNullOfOrNull { MEDIA_BOX.find(it) }
        pages = objects.filter { PAGE.containsMatchIn(it) }.map { size(MEDIA_BOX.find(it) ?: inherited) }
        if (!text.startsWith("%PDF-") || pages.isEmpty()) throw IOException("Unable to load the document!")
        val document = ReflectionHelpers.callConstructor(
            PdfDocumentProxy::class.java,
            ClassParameter.from(Long::class.javaPrimitiveType, 0L),
            ClassParameter.from(Int::class.javaPrimitiveType, pages.size),
        )
        ReflectionHelpers.setField(processor, "mPdfDocument", document)
    }

    @Implementation
    protected fun getPageWidth(pageNum: Int): Int = pages[pageNum].first

    @Implementation
    protected fun getPageHeight(pageNum: Int): Int = pages[pageNum].second

    private fun size(box: MatchResult?): Pair<Int, Int> {
        val corners = box?.groupValues?.drop(1)?.map { it.toFloat() } ?: return 612 to 792
        return Math.round(corners[2] - corners[0]) to Math.round(corners[3] - corners[1])
    }

    private companion object {
        val OBJECT = Regex("""\d+\s+\d+\s+obj(.*?)endobj""", RegexOption.DOT_MATCHES_ALL)
        val PAGE = Regex("""/Type\s*/Page(?![A-Za-z])""")
        val PAGES = Regex("""/Type\s*/Pages(?![A-Za-z])""")
        val NUMBER = """\s*(-?[\d.]+)"""
        val MEDIA_BOX = Regex("""/MediaBox\s*\[$NUMBER$NUMBER$NUMBER$NUMBER\s*]""")
    }
}
