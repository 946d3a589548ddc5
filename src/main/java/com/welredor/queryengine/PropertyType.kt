package com.welredor.queryengine

/**
 * A Property Type is just a type that can contain Properties.
 * A Property is a value that is either null or one of the following: boolean,
 * numeric, string, array or object.
 *
 *
 * For example in Json a Property is either null or one of the following: boolean,
 * numeric, string, array or object.
 * A Property Type is Json
 */
interface PropertyType<P> {
  /**
   * Returns the element at the given index of an array value.
   */
  fun getElement(value: P, index: Int): P

  /**
   * Each conversion returns null when the value is not of the requested kind.
   */
  fun asDouble(value: P): Double?
  fun asBoolean(value: P): Boolean?
  fun asLong(value: P): Long?
  fun asString(value: P): String?
  fun asInt(value: P): Int?

  fun asObject(value: P): PropertyObject<P>?

  /**
   * Resolves a Property's path.
   * e.g ["user", "age"] on:
   * {
   * "user": {
   *   "age": 10
   * }
   * }
   * returns the appropriate Property e.g here a numeric one with a value of 10
   */
  fun resolvePath(value: P, path: List<String>): P?
}
