package unnamed

import com.github.mikephil.charting.data.PieEntry

/**
 * Internal data class to hold calculated layout info for labels and lines.
 * @param entry The [PieEntry] this info corresponds to.
 * @param text The display text.
 * @param color The color of the label.
 * @param initialY The initial Y-coordinate of the label.
 * @param adjustedY The final Y-coordinate for the label text.
 * @param lineStartX The X-coordinate where the line starts.
 * @param lineStartY The Y-coordinate where the line starts.
 * @param lineMidX The X-coordinate of the line's bend.
 * @param lineEndX The X-coordinate where the line ends.
 * @param isOnRightSide Boolean flag indicating if the slice is on the right side of the chart.
 */
internal data class LabelInfo(
    val entry: PieEntry,
    val text: String,
    val color: Int,
    val initialY: Float,
    var adjustedY: Float,
    val lineStartX: Float,
    val lineStartY: Float,
    val lineMidX: Float,
    val lineEndX: Float,
    val isOnRightSide: Boolean
)
