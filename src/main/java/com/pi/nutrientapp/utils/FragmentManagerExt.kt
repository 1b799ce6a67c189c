/*
 * Looks up a fragment by its container id and casts it to the requested type.
 */
package com.pi.nutrientapp.utils

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager

inline fun <reified T> FragmentManager.findFragmentByIdAs(@IdRes id: Int): T? {
    // The result is null both when no fragment is found and when it has another type.
    return findFragmentById(id) as? T
}
