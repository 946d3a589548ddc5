package com.microsoft.clarity.bytes

import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Utility for performing reflection operations on classes, methods, and fields.
 *
 * Internally uses a global cache to optimize repeated lookups of the same class, method, or field.
 */
object ReflectionUtils {

    /**
     * Retrieves a class by name, using a cache to store and reuse class references.
     */
    fun findClass(name: String): Class<*> {
        // A name that fails to load throws ClassNotFoundException here, and nothing is cached for
        // it, so the next call with that name tries again.
        if (cache.classes[name] == null) {
            cache.classes[name] = Class.forName(name)
        }
        // The two-step check and store is not atomic, so two threads may both load the class; the
        // later write replaces the earlier one with an equal reference.
        return cache.classes[name]!!
    }

    /**
     * Retrieves a method by class name, method name, and parameter types, using a cache to store
     * and reuse method references.
     *
     * @param cls The class name containing the method.
     * @param method The method name.
     * @param parameterTypes The parameter types of the method.
     * @return The method, or null if it cannot be found.
     */
    fun findMethod(cls: String, method: String, vararg parameterTypes: Class<*>): Method? {
        return try {
            // The key holds only the class and method name, so after the first hit, parameterTypes
            // have no effect and overloads with the same name share one entry.
            val key = Pair(cls, method)
            cache.methods.run {
                if (this[key] == null) {
                    this[key] = findClass(cls).getDeclaredMethod(method, *parameterTypes)
                    // Accessibility is set once, when the method is stored, so every reference
                    // taken from the cache is already accessible.
                    this[key]!!.isAccessible = true
                }
                this[key]!!
            }
        } catch (e: Exception) {
            // Any failure, including a missing class, a missing member or a refused accessibility
            // change, is returned as null rather than thrown.
            null
        }
    }

    /**
     * Retrieves a field by class name and field name, using a cache to store and reuse field references.
     *
     * @param cls The class name containing the field.
     * @param field The field name.
     * @return The field, or null if it cannot be found.
     */
    fun findField(cls: String, field: String): Field? {
        return try {
            val key = Pair(cls, field)
            cache.fields.run {
                if (this[key] == null) {
                    // getDeclaredField finds only fields declared on this class itself, not
                    // inherited ones; a missing field throws and leads to null.
                    this[key] = findClass(cls).getDeclaredField(field)
                    this[key]!!.isAccessible = true
                }
                this[key]!!
            }
        } catch (e: Exception) {
            null
        }
    }

    // Internal cache for storing references to classes, methods, and fields.
    private val cache = ReflectionCache
}
