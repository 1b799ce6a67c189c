// Stand-in for the maker's com.pi.rx library, written from its callers in this app.
package com.pi.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Hands this subscription to [composite], which disposes it when it is cleared or disposed. */
fun Disposable.disposeWith(composite: CompositeDisposable) {
    composite.add(this)
}
