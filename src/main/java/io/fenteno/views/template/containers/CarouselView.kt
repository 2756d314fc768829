/*
 * Shows a carousel component as a horizontal RecyclerView whose tiles snap one at a time. Each
 * tile is built from its component model and registered as a child of this container. setup
 * creates the list and its snap helper, and fills the adapter only after the layout has a measured
 * width. drawViewPager then constrains the list and an optional page indicator inside the
 * ConstraintLayout root. After a scroll settles on a new tile, that tile's presentation and plan
 * selection are passed to PLYViewController.
 */
package io.fenteno.views.template.containers

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import io.fenteno.common.getDeviceType
import io.fenteno.views.computeHeight
import io.fenteno.views.computeWidth
import io.fenteno.views.getComponentView
import io.fenteno.views.parseColor
import io.fenteno.views.px
import io.fenteno.views.template.PLYViewController
import io.fenteno.views.template.PagerIndicator
import io.fenteno.views.template.FentenoView
import io.fenteno.views.template.children.ImageView
import io.fenteno.views.template.children.LabelView
import io.fenteno.views.template.children.VideoView
import io.fenteno.views.template.models.Carousel
import io.fenteno.views.template.models.Component
import io.fenteno.views.template.models.Frame
import io.fenteno.views.template.models.Image
import io.fenteno.views.template.models.Label
import io.fenteno.views.template.models.Stack
import io.fenteno.views.template.models.Video
import java.lang.reflect.Type
import kotlinx.coroutines.launch

class CarouselView(override val context: Context): ContainerView<Carousel>(context) {

    override val view = ConstraintLayout(context)
    /**
     * The horizontal manager is shared by the RecyclerView, the snap helper lookup in the scroll
     * listener and the position lookup, so all three work on the same layout.
     */
    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private val snapHelper = PagerSnapHelper()
    /**
     * Index of the last tile the scroll listener acted on; it starts at 0, so settling on the
     * first tile without moving away does nothing.
     */
    private var lastPosition = 0

    class Adapter(val carousel: Carousel,
                  val list: MutableList<Component> = mutableListOf(),
                  val childCreated: (FentenoView<*>) -> Unit,
    ) : RecyclerView.Adapter<Holder>() {

        /**
         * Both values are set in setup's post block before the list is filled, so no tile is bound
         * before they hold measured values.
         */
        var containerWidth: Int = 0
        var space: Int = 0

        override fun getItemCount(): Int = list.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val frameLayout = FrameLayout(parent.context)
            return Holder(frameLayout, carousel)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(list[position], containerWidth, space, childCreated)
        }
    }

    class Holder(val frameLayout: FrameLayout, val carousel: Carousel) : RecyclerView.ViewHolder(frameLayout) {

        fun bind(component: Component, containerWidth: Int, space: Int, childCreated: (FentenoView<*>) -> Unit) {
            val context = frameLayout.context
            // A component that getComponentView cannot resolve falls back to an empty LabelView,
            // so every list entry still produces a tile.
            val existingView = context.getComponentView(component, false, frameLayout::class.java)
                ?: LabelView(context)

            // Adds the tile to the owning container's children (without duplicates), so later
            // label and state updates reach it.
            childCreated(existingView)
            var width: Int

            if (carousel.tileWidth != null) {
                width = existingView.getComponentView().computeWidth(carousel.tileWidth)
                // A non-positive width counts back from the container width: a result of -40 with
                // containerWidth 1000 gives a 960 px tile, and 0 gives the full 1000.
                if (width <= 0) { // can be negative
                    width += containerWidth
                }
            } else {
                // Without tileWidth, the component's own style width is used, with -1 as the
                // fallback passed to computeWidth.
                width = existingView.getComponentView().computeWidth(component.style().width, -1)
            }
            frameLayout.layoutParams = RecyclerView.LayoutParams(
                width,
                existingView.getComponentView().computeHeight(component.style().height, -1)
            ).apply {
                // Both margins use the raw spaceBetweenTiles value, so neighbouring tiles are 2 ×
                // space apart.
                marginStart = space
                marginEnd = space
            }

            // Holders are recycled, so the previous tile's view must be removed before the new one
            // is attached.
            frameLayout.removeAllViews()
            frameLayout.addView(existingView.getComponentView())
            existingView.getComponentView().layoutParams = FrameLayout.LayoutParams(width, existingView.getComponentView().computeHeight(component.style().height, -1))

            // Each child type is set up with its own model type. The cast assumes the resolved
            // view type matches the component's type. Any other view type is attached without
            // setup.
            when(existingView) {
                is StackView -> existingView.setup(component as Stack, ViewPager2::class.java)
                is FrameView -> existingView.setup(component as Frame, ViewPager2::class.java)
                is LabelView -> existingView.setup(component as Label, ViewPager2::class.java)
                is ImageView -> existingView.setup(component as Image, ViewPager2::class.java)
                is VideoView -> existingView.setup(component as Video, ViewPager2::class.java)
            }

            // On TV, only tiles with an action become focusable, and they grow to 105% while
            // focused.
            if (context.getDeviceType() == "TV" && component.action != null) {
                existingView.getComponentView().isFocusable = true
                existingView.getComponentView().isFocusableInTouchMode = true
                (existingView.getComponentView().parent as ViewGroup?)?.clipToPadding = false // lets the focused tile scale beyond its bounds
                existingView.getComponentView().onFocusChangeListener = View.OnFocusChangeListener { focusedView, hasFocus ->
                    val scale = if (hasFocus) 1.05f else 1f
                    focusedView.animate().scaleX(scale).scaleY(scale).start()
                }
            }
        }
    }

    /**
     * Builds its constraints from a clone of the root's current ones, so the RecyclerView added in
     * setup keeps its id mapping. All changes take effect only at applyTo.
     */
    fun drawViewPager(view: RecyclerView, carousel: Carousel) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this.view)

        constraintSet.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.constrainHeight(view.id, ViewGroup.LayoutParams.MATCH_PARENT)

        // Without a page control, the list simply fills the parent from top to bottom.
        if (carousel.pageControl != null) {
            // Create the PagerIndicator
            val pagerIndicator = PagerIndicator(context)
            pagerIndicator.id = View.generateViewId()
            pagerIndicator.selectedColor =
                carousel.pageControl?.style()?.selectedColor.parseColor(Color.WHITE)
            pagerIndicator.unselectedColor =
                carousel.pageControl?.style()?.unSelectedColor.parseColor(Color.LTGRAY)

            // "outside" chains the list's bottom to the indicator, which sits 10 dp below it. Any
            // other value pins the list to the parent's bottom, so the indicator overlays the
            // tiles.
            if (carousel.pageControlPosition == "outside") {
                constraintSet.connect(
                    pagerIndicator.id,
                    ConstraintSet.TOP,
                    view.id,
                    ConstraintSet.BOTTOM,
                    10.px
                )
                constraintSet.connect(
                    view.id, ConstraintSet.BOTTOM, pagerIndicator.id, ConstraintSet.TOP
                )
            } else {
                constraintSet.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }

            constraintSet.connect(
                pagerIndicator.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START
            )
            constraintSet.connect(
                pagerIndicator.id, ConstraintSet.END, ConstraintSet.PARENT_ID,  ConstraintSet.END
            )
            constraintSet.connect(
                pagerIndicator.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 10.px
            )

            // Set the size of the PagerIndicator
            constraintSet.constrainWidth(pagerIndicator.id, ViewGroup.LayoutParams.MATCH_PARENT)
            constraintSet.constrainHeight(pagerIndicator.id, ConstraintSet.WRAP_CONTENT)
            // The indicator reads the current page from the same RecyclerView and snap helper that
            // the scroll listener uses.
            pagerIndicator.setRecyclerView(view)
            pagerIndicator.setSnapHelper(snapHelper)
            // The indicator is added before applyTo so that the constraints set for its id are
            // applied to it.
            this.view.addView(pagerIndicator)
        }
        else
            constraintSet.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        constraintSet.applyTo(this.view)
    }

    override fun setup(component: Carousel, parent: Type) {
        super.setup(component, parent)

        val recyclerView = RecyclerView(context).apply {
            this.layoutManager = this@CarouselView.layoutManager
            id = View.generateViewId()
        }

        // The callback records each bound tile in children only once, even when a holder binds the
        // same view again.
        val adapter = Adapter(component) { childView ->
            if(!children.contains(childView)) {
                children.add(childView)
            }
        }

        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.adapter = adapter
        this.view.addView(recyclerView)

        // Width falls back to MATCH_PARENT and height to WRAP_CONTENT when the style gives none.
        this.view.layoutParams = ViewGroup.LayoutParams(
            this.view.computeWidth(component.style().width, ViewGroup.LayoutParams.MATCH_PARENT),
            this.view.computeHeight(component.style().height, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        // Posted so that the root has been laid out and view.width is known. For example, width
        // 1080 with spaceBetweenTiles 8 gives containerWidth 1080 − 2 × 8.px.
        this.view.post {
            var space = 0
            component.spaceBetweenTiles?.let {
                // Turning clipping off lets tile margins and neighbouring tiles show past the
                // list's padding.
                recyclerView.clipChildren = false
                recyclerView.clipToPadding = false
                space = it
                adapter.space = it
            }

            adapter.containerWidth = view.width - space.px * 2
            adapter.list.addAll(component.components)
            adapter.notifyDataSetChanged()
            drawViewPager(recyclerView, component)
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Acts only once scrolling has stopped, on the view the snap helper has settled
                // on. Nothing happens if no view has snapped or the position is unchanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val snappedView = snapHelper.findSnapView(layoutManager) ?: return
                    val pos = layoutManager.getPosition(snappedView)
                    if( pos != lastPosition) {
                        lastPosition = pos
                    } else {
                        return
                    }

                    launch {
                        // getOrNull yields null for an out-of-range position, which is then passed
                        // on as a null component and null vendor ids.
                        val component = component.components.getOrNull(pos)
                        PLYViewController.applySelectedForPresentation(component, component?.action?.presentationVendorId)
                        PLYViewController.applySelectedForPlan(component, component?.action?.planVendorId)
                    }
                }
            }
        })
    }
}
