/*
 * Keeps the shared state of presentation screens in one process-wide object: a map of
 * presentations keyed by id, the id of the one on screen, the selected plan and presentation, and
 * a stack of listeners whose newest entry receives navigation, purchase, restore and close
 * requests. Views register containers with the current presentation and report taps. The selection
 * methods then mark matching containers and children selected and reset the others. Purchases look
 * up the plan across stored products, send a tap event, and then go either to a client-supplied
 * handler or to the newest listener. currentPresentationId must be assigned, with a matching map
 * entry, before any method that relies on current does anything.
 */
package io.fenteno.views.template

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.fenteno.ext.ActionType
import io.fenteno.ext.ComponentState
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.managers.PLYManager
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYPresentation
import io.fenteno.network.ProductProperty
import io.fenteno.views.template.containers.ContainerView
import io.fenteno.views.template.models.Action
import io.fenteno.views.template.models.Component
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object PLYViewController {

    /**
     * Used as a stack: the most recently added listener handles single-target requests, and
     * addListener ignores duplicates.
     */
    private val listeners = mutableListOf<Listener>()

    /**
     * Keyed by presentation id. If no entry exists for currentPresentationId, current is null and
     * most methods do nothing.
     */
    val presentations: LinkedHashMap<String, PresentationProperties> = LinkedHashMap()

    var planToBuy: PLYPlan? = null

    /**
     * Callers go through current, which checks isInitialized first and returns null instead of
     * throwing before assignment.
     */
    lateinit var currentPresentationId: String
    val current: PresentationProperties?
        get() {
            return if (::currentPresentationId.isInitialized) presentations[currentPresentationId] else null
        }

    val currentFragment: Fragment?
        get() {
            // Only listeners that are Fragments count, and the last one added wins. Its activity
            // is what the client login and purchase handlers receive.
            return listeners.filterIsInstance<Fragment>().lastOrNull()
        }

    /**
     * Holds a view together with a state to reapply. resetToNormalState consumes it and then
     * clears it.
     */
    var viewWithAction: Pair<FentenoView<*>, ComponentState>? = null

    var purchaseResult: PLYProductViewResult? = null

    /**
     * Called when client's code wants to use its own login process
     */
    var loginTappedHandler: ((FragmentActivity?, ((Boolean) -> Unit)) -> Unit)? = null

    /**
     * Called when client's code wants to use its own purchase process
     */
    var purchaseCompletionHandler: ((FragmentActivity?, ((Boolean) -> Unit)) -> Unit)? = null

    /**
     * Called when the action is completed with the result containing
     * - if the user has subscribed
     * - the selected plan
     */
    var callbackResultHandler: ((PLYProductViewResult, PLYPlan?) -> Unit)? = null

    /**
     * Does nothing when planVendorId is null or no presentation is current. It runs on Main
     * because the delegate updates view states directly.
     */
    suspend fun applySelectedForPlan(component: Component?, planVendorId: String?, reset: Boolean = true): Unit = withContext(Dispatchers.Main) {
        if (planVendorId == null) return@withContext

        current?.applySelectedForPlan(component, planVendorId, reset)
    }

    /**
     * Runs on Default. The delegate builds its lists here and switches to Main itself before
     * touching views.
     */
    suspend fun applySelectedForPresentation(component: Component?, presentationVendorId: String?, reset: Boolean = true): Unit = withContext(Dispatchers.Default) {
        if (presentationVendorId == null) return@withContext

        current?.applySelectedForPresentation(component, presentationVendorId, reset)
    }


    fun addContainer(containerView: ContainerView<*>) {
        current?.addContainer(containerView)
    }

    fun addListener(listener: Listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun close(closeAll: Boolean = false) {
        // Iterates over a reversed copy, so listeners close newest-first and a listener removing
        // itself during onClose does not disturb the loop.
        if (closeAll) listeners.toList().asReversed().forEach {
            it.onClose()
        } else {
            listeners.lastOrNull()?.onClose()
        }
    }

    fun getPlan(vendorId: String?): PLYPlan? {

        vendorId ?: return null

        // Searches the plans of all stored products, and the first plan with a matching vendor id
        // wins.
        return PLYManager.storage.products.flatMap { it.plans }.firstOrNull { it.vendorId == vendorId }
    }

    fun login() {
        PLYManager.newEvent(PLYEvent.LoginTapped)
        // The completion callback is empty, so the login result is ignored here.
        loginTappedHandler?.invoke(currentFragment?.activity) { }
    }

    fun navigate(action: Action) {
        action.url?.let {
            // Any url starting with "http", https included, opens in a web view. Everything else
            // is treated as an external deep link.
            if (it.startsWith("http")) {
                listeners.lastOrNull()?.onOpenWebView(action.title, it)
            } else {
                listeners.lastOrNull()?.onOpenExternalDeepLink(it)
            }
        }
    }

    fun onPurchase(vendorId: String?) {
        // An explicit vendorId takes precedence over the current presentation's selected plan. If
        // both are null, nothing happens.
        val planId = vendorId ?: current?.selectedPlanId ?: return

        PLYManager.storage.products.flatMap { it.plans }.firstOrNull { it.vendorId == planId }?.let { plan ->
            PLYManager.storage.products.firstOrNull {
                it.plans.any { plan -> plan.vendorId == planId }
            }.let {
                PLYManager.newEvent(
                    PLYEvent.PurchaseTapped(
                        it,
                        ProductProperty(
                            plan.price,
                            plan.priceCurrency,
                            plan.introductoryPrice(),
                            plan.introductoryPeriod(),
                            plan.introductoryDuration(),
                            plan.introductoryCycles(),
                            plan.store_product_id,
                            plan.vendorId
                        )
                    )
                )
            }
            // With no handler set, the ?. invoke yields null and the newest listener performs the
            // purchase. With a handler set, invoke returns Unit, so the listener is skipped. The
            // handler's Boolean then becomes PURCHASED or CANCELLED, which is passed with the plan
            // to callbackResultHandler.
            if (purchaseCompletionHandler?.invoke(currentFragment?.activity, { value: Boolean ->
                    val result = if (value)
                        // User has succeed to purchase
                        PLYProductViewResult.PURCHASED
                    else
                        // User has canceled or an error occurred
                        PLYProductViewResult.CANCELLED

                    callbackResultHandler?.invoke(result, plan)
                }) == null) {
                listeners.lastOrNull()?.onPurchase(plan)
            }
        }
    }

    fun openPresentation(presentationId: String?) {
        (presentationId ?: current?.selectedPresentationId)?.let {
            PLYManager.newEvent(PLYEvent.PresentationOpened(it))
            listeners.lastOrNull()?.onOpenPresentation(it)
        }
    }

    fun openPromoCode() {
        listeners.lastOrNull()?.onOpenPromoCode()
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun resetToNormalState() {
        viewWithAction?.let {
            // The view is set to normal before its saved state is reapplied. The pair is then
            // cleared, so the next call falls back to resetting every container.
            it.first.updateState(ComponentState.normal)
            it.first.updateState(it.second)
            viewWithAction = null
        } ?: run {
            // Only top-level containers are reset here, not their children.
            current?.containers?.forEach {
                it.updateState(ComponentState.normal)
            }
        }
    }

    fun restore() {
        listeners.lastOrNull()?.onRestore()
    }

    fun updateAllLabels() {
        current?.containers?.forEach {
            it.updateLabels()
        }
    }

    fun setupFocus() {
        current?.setupFocus()
    }

    /**
     * Holds the selection state of one presentation. containers lists the views registered for it
     * and is read by both selection methods, by hasComponent and by setupFocus.
     */
    data class PresentationProperties(
        val presentation: PLYPresentation,
        val containers: MutableList<ContainerView<*>> = mutableListOf(),
        var selectedPlanId: String? = null,
        var selectedPresentationId: String? = null,
    ) {
        /**
         * Registering the same container again is ignored.
         */
        fun addContainer(containerView: ContainerView<*>) {
            if (!containers.contains(containerView)) containers.add(containerView)
        }

        fun applySelectedForPlan(component: Component?, planVendorId: String, reset: Boolean) {
            // Selecting the plan that is already selected is a no-op, so no duplicate PlanSelected
            // event is sent.
            val sameIds = selectedPlanId == planVendorId
            if (sameIds) return

            // Ignore components that don't belong to this presentation
            if (!hasComponent(component)) return

            selectedPlanId = planVendorId

            PLYManager.newEvent(PLYEvent.PlanSelected(planVendorId))

            // With reset, every container whose action targets a different plan goes back to
            // normal. This includes containers with no action, since null never equals the id.
            val containersToReset = if (reset) containers.toList().filter {
                it.component.action?.planVendorId != planVendorId
            } else listOf()

            // A child matches if its action names this plan, or if it is a purchase action with no
            // plan id, which follows whichever plan is selected. For example, selecting "monthly"
            // marks a child targeting "monthly" and a generic purchase button as selected.
            val children = containers.toList().map { it.children.filter { it.component.action?.planVendorId == planVendorId || ( it.component.action?.type == ActionType.purchase && it.component.action?.planVendorId == null) } }.flatten()
            val containersToApply = containers.toList().filter { it.component.action?.planVendorId == planVendorId || ( it.component.action?.type == ActionType.purchase && it.component.action?.planVendorId == null) }

            // Resets run before selections. A container that is in both lists, such as a purchase
            // container with no plan id, therefore ends up selected.
            containersToReset.forEach {
                it.updateState(ComponentState.normal)
            }

            children.forEach {
                it.updateState(ComponentState.selected)
            }

            containersToApply.forEach {
                it.updateState(ComponentState.selected)
            }
        }

        /**
         * Mirrors applySelectedForPlan for presentation ids, with open_presentation as the generic
         * action type that follows any selection.
         */
        suspend fun applySelectedForPresentation(component: Component?, selectedPresentationId: String, reset: Boolean) {
            val sameIds = this.selectedPresentationId == selectedPresentationId
            if (sameIds) return

            // Ignore components that don't belong to this presentation
            if (!hasComponent(component)) return

            this.selectedPresentationId = selectedPresentationId

            PLYManager.newEvent(PLYEvent.PresentationSelected(selectedPresentationId))

            // A container with no action is always reset here, because its null id differs from
            // the selected one.
            val containersToReset = if (reset) containers.toList().filter {
                it.component.action?.presentationVendorId != selectedPresentationId
            } else listOf()

            val children = containers.toList().map { it.children.filter {
                it.component.action?.presentationVendorId == selectedPresentationId ||  ( it.component.action?.type == ActionType.open_presentation && it.component.action?.presentationVendorId == null)
            }}.flatten()
            val containersToApply = containers.toList().filter { it.component.action?.presentationVendorId == selectedPresentationId ||  ( it.component.action?.type == ActionType.open_presentation && it.component.action?.presentationVendorId == null)}

            // Only the state updates run on Main, in the same reset-then-select order as for
            // plans.
            withContext(Dispatchers.Main) {

                containersToReset.forEach {
                    it.updateState(ComponentState.normal)
                }

                children.forEach {
                    it.updateState(ComponentState.selected)
                }

                containersToApply.forEach {
                    it.updateState(ComponentState.selected)
                }
            }
        }

        /**
         * A null component counts as belonging, so a caller passing null skips this check.
         * Otherwise the component must equal a container's component or one of its children's.
         */
        fun hasComponent(component: Component?): Boolean {
            if (component == null) return true
            val container = containers.toList().firstOrNull {
                it.component == component
            }

            val child = containers.toList().map { it.children }
                .flatten()
                .firstOrNull {
                    it.component == component
                }

            return !(container == null && child == null)
        }

        /**
         * Focus first goes to the first top-level container whose action is not
         * select_presentation, then to the first such child. When both exist, the child's
         * requestFocus comes last.
         */
        fun setupFocus() {
            containers.toList()
                .filter { it.component.action != null }
                .firstOrNull { it.component.action?.type != ActionType.select_presentation }
                ?.componentView
                ?.requestFocus()

            containers.toList().map { it.children }
                .flatten()
                .filter { it.component.action != null }
                .firstOrNull { it.component.action?.type != ActionType.select_presentation }
                ?.componentView
                ?.requestFocus()
        }
    }


    /**
     * Implemented by the screens that host presentations. Each request goes only to the newest
     * listener, except close with closeAll, which reaches all of them.
     */
    interface Listener {
        fun onClose()
        fun onRestore()
        fun onOpenWebView(title: String?, url: String)
        fun onOpenPromoCode()
        fun onOpenPresentation(presentationId: String?)
        fun onOpenExternalDeepLink(link: String)
        fun onPurchase(plan: PLYPlan)
        fun onRefresh()
        fun hideProgress()
    }
}
