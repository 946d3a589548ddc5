/*
 * Looks up a property or child value by key path.
 */
package com.welredor.queryengine

interface PropertyObject<P> {
  fun getProperty(path: List<String>): P?
  fun getChild(path: List<String>): P?
}
