package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.renderer.PieChartRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.ViewPortHandler
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.components.PercentValueFormatter
import kotlin.math.cos
import kotlin.math.sin

/**
 * Draws pie value labels outside the slices with leader lines, shifting labels apart on each side
 * so they don't overlap. When drawOutside is false, the base renderer draws the values unchanged.
 */
class CollisionAvoidancePieChartRenderer(
    chart: PieChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler,
    private val drawOutside: Boolean,
    private val typeface: Typeface?
) : PieChartRenderer(chart, animator, viewPortHandler) {

    private val percentFormatter = PercentValueFormatter()

    init {
        // A null typeface leaves the paint on the default font.
        mValuePaint.typeface = typeface
    }

    override fun drawValues(c: Canvas) {
        if (!drawOutside) {
            super.drawValues(c)
            return
        }

        val center = mChart.centerCircleBox
        val radius = mChart.radius
        val rotationAngle = mChart.rotationAngle
        val drawAngles = mChart.drawAngles
        val absoluteAngles = mChart.absoluteAngles

        val phaseX = mAnimator.phaseX
        val phaseY = mAnimator.phaseY

        val labelInfoList = mutableListOf<LabelInfo>()
        // Only the first data set gets labels.
        val dataSet = mChart.data.getDataSetByIndex(0)
        val valueCount = dataSet.entryCount

        for (j in 0 until valueCount) {
            val entry = dataSet.getEntryForIndex(j) as PieEntry
            val angle = drawAngles[j]
            // Midpoint angle of the slice in degrees: the slice's end angle minus half its sweep,
            // scaled by the animation phase, plus the chart rotation. For example, rotation 270
            // with two 90° slices puts the second midpoint at 270 + (180 - 45) = 405.
            val nextAngle = rotationAngle + (absoluteAngles[j] - angle / 2f) * phaseY

            // Calcul des positions
            val innerOffset = radius * 1.025f
            // The leader line starts 2.5% outside the radius and bends at 22.5% outside it. A
            // radius of 200px puts these at 205px and 245px from the centre.
            val lineStartPoint = MPPointF.getInstance(
                (center.x + innerOffset * cos(Math.toRadians(nextAngle.toDouble()))).toFloat(),
                (center.y + innerOffset * sin(Math.toRadians(nextAngle.toDouble()))).toFloat()
            )

            val outerOffset = radius * 1.225f
            val lineOuterPoint = MPPointF.getInstance(
                (center.x + outerOffset * cos(Math.toRadians(nextAngle.toDouble()))).toFloat(),
                (center.y + outerOffset * sin(Math.toRadians(nextAngle.toDouble()))).toFloat()
            )

            // Déterminer si c'est un segment du côté droit ou gauche
            val isRightSide = lineStartPoint.x > center.x

            // Calculer le point final pour la ligne horizontale
            val horizontalLineLength = radius * 0.4f
            // The horizontal run is 40% of the radius and points away from the chart, so a radius
            // of 200px gives 80px.
            val finalLineX = lineOuterPoint.x + horizontalLineLength * (if (isRightSide) 1 else -1)

            // Préparer les informations de label
            val label = percentFormatter.getPieLabel(entry.y, entry)

            val color = dataSet.getColor(j)

            labelInfoList.add(
                LabelInfo(
                    entry = entry,
                    text = label,
                    color = color,
                    initialY = lineOuterPoint.y,
                    adjustedY = lineOuterPoint.y,  // Valeur initiale pour l'ajustement
                    lineStartX = lineStartPoint.x,
                    lineStartY = lineStartPoint.y,
                    lineMidX = lineOuterPoint.x,
                    lineEndX = finalLineX,
                    isOnRightSide = isRightSide
                )
            )

            // Both points come from MPPointF's pool, and their coordinates are already copied into
            // LabelInfo, so they can go back to the pool here.
            MPPointF.recycleInstance(lineStartPoint)
            MPPointF.recycleInstance(lineOuterPoint)
        }

        // Détecter et résoudre les collisions des labels
        resolveCollisions(labelInfoList)

        // Dessiner les lignes et les textes
        for (info in labelInfoList) {
            mValueLinePaint.color = info.color
            mValueLinePaint.strokeWidth = 1.asPx.toFloat()
            mValuePaint.color = info.color

            // Configurer l'alignement de texte en fonction du côté
            mValuePaint.textAlign = if (info.isOnRightSide) Paint.Align.LEFT else Paint.Align.RIGHT

            // Dessiner la ligne d'origine au label (position X originale)
            c.drawLine(
                info.lineStartX,
                info.lineStartY,
                info.lineMidX,
                info.adjustedY,
                mValueLinePaint
            )

            // Dessiner la ligne horizontale (position X originale, Y ajustée si nécessaire)
            c.drawLine(
                info.lineMidX,
                info.adjustedY,
                info.lineEndX,
                info.adjustedY,
                mValueLinePaint
            )

            // Dessiner le texte en fonction du côté (utiliser info.adjustedY si le texte repose sur la ligne horizontale)
            if (info.isOnRightSide) {
                mValuePaint.textAlign = Paint.Align.LEFT
                // The text keeps a 10px gap from the end of the line, and its baseline sits on the
                // line's adjusted Y.
                c.drawText(info.text, info.lineEndX + 10f, info.adjustedY, mValuePaint)
            } else {
                mValuePaint.textAlign = Paint.Align.RIGHT
                c.drawText(info.text, info.lineEndX - 10f, info.adjustedY, mValuePaint)
            }
        }
    }

    /**
     * Résout les collisions verticales entre les labels en ajustant leurs positions Y (adjustedY)
     */
    private fun resolveCollisions(labelInfoList: MutableList<LabelInfo>) {
        // Si la liste est vide, rien à faire
        if (labelInfoList.isEmpty()) return

        // Taille minimum pour éviter les collisions (en pixels)
        val minDistance = mValuePaint.textSize * 1.5f

        // Traiter séparément les labels du côté droit et gauche
        val rightLabels = labelInfoList.filter { it.isOnRightSide }.sortedBy { it.initialY }
        // Sorting top to bottom lets one pass push labels only downward. Each shift then carries
        // into the next comparison.
        val leftLabels = labelInfoList.filter { !it.isOnRightSide }.sortedBy { it.initialY }

        // Traiter les collisions dans chaque groupe
        for (i in 1 until rightLabels.size) {
            val current = rightLabels[i]
            val previous = rightLabels[i - 1]

            // Vérifier si les labels entrent en collision
            val verticalOverlap = previous.adjustedY + minDistance - current.adjustedY

            // S'il y a chevauchement, déplacer le label actuel
            if (verticalOverlap > 0) {
                // With textSize 30, minDistance is 45. If the previous label is at 100 and this
                // one at 120, the overlap is 25 and this label moves to 145.
                current.adjustedY += verticalOverlap
            }
        }

        for (i in 1 until leftLabels.size) {
            val current = leftLabels[i]
            val previous = leftLabels[i - 1]

            val verticalOverlap = previous.adjustedY + minDistance - current.adjustedY

            if (verticalOverlap > 0) {
                current.adjustedY += verticalOverlap
            }
        }
    }
}
