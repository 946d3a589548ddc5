/*
 * Returns true only for false; both true and null give false.
 */
package com.welredor.queryengine.queries

internal object NotBooleanIdLambda : (Boolean?) -> Boolean {
    override fun invoke(b: Boolean?): Boolean = b == false
}
