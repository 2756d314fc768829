/*
 * Wraps a Context so that getResources returns a Resources subclass. That subclass maps each
 * requested string id through I18NHelper before loading the text. If the mapping or the lookup
 * throws, it logs the error and loads the original id instead. Only getText and getString with
 * format arguments are overridden. The subclass is built once per wrapper, from the base
 * resources' assets, display metrics and configuration.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources

import com.jaldevan.balthazar.android.ui.core.utils.I18NHelper

import timber.log.Timber

/*
* Class extending ContextWrapper to override the Resources object getter.
* Returns a BalthzarResources object instead of Resources, in order to set dynamic resource_id for all languages.
*/
class BalthazarContextWrapper(base: Context): ContextWrapper(base){

    private class BalthzarResources(base: Resources, private val packageName: String): Resources(base.assets, base.displayMetrics, base.configuration){

        override fun getText(stringResId: Int): CharSequence {
            // Any exception, whether from I18NHelper or from loading the mapped id, leads to the
            // fallback below.
            return try {
                super.getText(I18NHelper.getStringLabelResourceId(this, stringResId, packageName))
            }catch (exc: Exception){
                Timber.e("Error getting string resourceId from I18NHelper")
                super.getText(stringResId)
            }
        }

        override fun getString(stringResId: Int, vararg formatArgs: Any?): String {
            return try {
                super.getString(I18NHelper.getStringLabelResourceId(this, stringResId, packageName), *formatArgs)
            }catch (exc: Exception){
                Timber.e("Error getting string resourceId from I18NHelper")
                super.getString(stringResId, *formatArgs)
            }
        }
    }

    /**
     * super.getResources() reads the base context's resources; calling the overridden getResources
     * here would return this same lazy value and recurse.
     */
    private val balthzarResources: BalthzarResources by lazy {
        BalthzarResources(super.getResources(), base.packageName) }

    override fun getResources(): Resources {
        return balthzarResources
    }
}
