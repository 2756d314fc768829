package io.fenteno.views.template

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import io.fenteno.views.px

import kotlin.math.min

class PagerIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var pager: RecyclerView? = null
    private var snapHelper: PagerSnapHelper? = null
    val selectedPaint: Paint
    val unselectedPaint = Paint()
    var desiredRadius: Int = 0
    var currentItem: Int = 0
    var bounds = Rect()

    init {
        unselectedPaint.color = Color.LTGRAY
        unselectedPaint.style = Paint.Style.FILL_AND_STROKE
        unselectedPaint.isAntiAlias = true

        selectedPaint = Paint()
        selectedPaint.color = Color.WHITE
        selectedPaint.style = Paint.Style.FILL_AND_STROKE
        selectedPaint.isAntiAlias = true
    }

    fun setRecyclerView(pager: RecyclerView) {
        this.pager = pager
        this.pager?.addOnScrollListener(callback)
    }

    fun setSnapHelper(snapHelper: PagerSnapHelper) {
        this.snapHelper = snapHelper
    }

    fun setUnselectedColor(color: Int) {
        unselectedPaint.color = color
    }

    fun setSelectedColor(color: Int) {
        selectedPaint.color = color
    }

    fun drawDots(canvas: Canvas, size: Int, index: Int) {
        // Getting the current bounds aka size of our View to draw in
        canvas.getClipBounds(bounds)

        // Calculating the center of our view
        val cenX = bounds.centerX().toFloat()
        val cenY = bounds.centerY().toFloat()

        // Making sure to put the first dot to the left of the center of our view
        // not in the center of the view (the other dot will be to the right of our center)
        val space = desiredRadius * size + (size - 1) * desiredRadius
        // Centers sit 4 * radius apart, so dots of diameter 2r leave a 2r gap. The first center is
        // cenX - 2r(size - 1) and the last is cenX + 2r(size - 1), which keeps the row centered.
        // For example, size 3 and r 4 put the dots at cenX - 16, cenX and cenX + 16.
        var initialXOffset = cenX - space + desiredRadius

        for (i in 0 until size) {
            // Making sure to draw the indicator for the current page in a different color
            val paintToUse = if (i == index) {
                selectedPaint
            } else {
                unselectedPaint
            }

            canvas.drawCircle(initialXOffset, cenY, desiredRadius.toFloat(), paintToUse)
            initialXOffset += 4 * desiredRadius
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isInEditMode) {
            // The layout preview has no pager, so it shows five dots with the third selected.
            drawDots(canvas, 5, 2)
            return
        }
        // Nothing is drawn until setRecyclerView is called. Once a pager is set, it must already
        // have an adapter.
        pager?.let {
            drawDots(
                canvas, pager!!.adapter!!.itemCount, currentItem
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // The radius is only set here, so drawDots draws zero-size dots if it runs before a
        // measure pass.
        desiredRadius = 4.px
        // The natural size fits a single dot plus padding. A row of several dots needs an EXACTLY
        // width from the layout.
        var desiredWidth: Int = desiredRadius * 2 + paddingLeft + paddingRight
        var desiredHeight: Int = desiredRadius * 2 + paddingTop + paddingBottom

        //Measure Width
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        //Measure Height
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        //Get the width according to the measure spec flags
        desiredWidth = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            MeasureSpec.AT_MOST -> min(desiredWidth, widthSize)
            else -> desiredWidth
        }

        // Get the height according to the measure spec flags
        desiredHeight = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> min(desiredHeight, heightSize)
            else -> desiredHeight
        }

        // MUST call this to store the measurements
        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    private val callback = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // The selection changes only once scrolling settles, not during a drag or fling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // With no snap helper, or no view to snap to, currentItem stays as it is and
                // nothing is redrawn.
                snapHelper?.findSnapView(recyclerView.layoutManager)?.let { snapView ->
                    currentItem = recyclerView.layoutManager?.getPosition(snapView) ?: 0
                    invalidate()
                }
            }
        }
    }


}
