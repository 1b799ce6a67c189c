/*
 * Base fragment typed by its host activity. On resume it sets the action bar title and up arrow,
 * unless disableActionBarOverride is set. It can also replace its transitions with a zero-length
 * animation when disableFragmentAnimations is true.
 */
package com.pi.nutrientapp.ui

import android.view.animation.Animation
import androidx.fragment.app.Fragment

abstract class AbstractBaseFragment<A : AbstractBaseActivity> : Fragment() {

    var disableFragmentAnimations: Boolean = false

    var disableActionBarOverride: Boolean = false

    /**
     * The hosting activity cast to its concrete type.
     */
    @Suppress("UNCHECKED_CAST")
    val parentActivity: A?
        get() = activity as A?

    /**
     * Used to set the action bar title when the screen resumes.
     */
    protected abstract val fragmentTitle: String?

    override fun onResume() {
        super.onResume()
        if(!disableActionBarOverride) {
            // parentActivity is null while the fragment is detached, in which case nothing is
            // changed.
            parentActivity?.run {
                supportActionBar?.setTitle(fragmentTitle)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if(disableFragmentAnimations) {
            // A zero-duration animation makes enter and exit transitions finish at once,
            // regardless of nextAnim.
            return object : Animation() {}.apply {
                duration = 0
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }
}
