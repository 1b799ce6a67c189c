// Stand-in for the maker's com.pi.ioc service container library, written from its callers in this
// app: one instance per type, registered at start and looked up by class.
package com.pi.ioc.servicecontainer

import java.util.concurrent.ConcurrentHashMap

object ServiceContainer {

    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> register(type: Class<T>, service: T) {
        services[type] = service
    }

    /** Throws IllegalStateException when nothing was registered for [type]. */
    operator fun <T : Any> get(type: Class<T>): T =
        services[type]?.let(type::cast) ?: throw IllegalStateException("No service registered for ${type.name}")
}
