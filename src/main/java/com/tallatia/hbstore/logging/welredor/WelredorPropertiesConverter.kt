/*
 * Turns a mixed vararg list into Welredor property pairs. Strings become "page" pairs and Products
 * become "product" pairs, kept in argument order.
 */
package com.tallatia.hbstore.logging.welredor

import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class WelredorPropertiesConverter {
    companion object {
        fun toProperties(vararg values: Any?): List<Pair<String, Any>> {
            val properties = mutableListOf<Pair<String, Any>>()
            values.forEach {
                // Values of any other type, and nulls, are silently dropped. Two Strings produce
                // two "page" pairs.
                when (it) {
                    is String -> {
                        properties.add(it.toPageProperties())
                    }
                    is Product -> {
                        properties.add(it.toProductProperties())
                    }
                }
            }
            return properties
        }
    }
}
