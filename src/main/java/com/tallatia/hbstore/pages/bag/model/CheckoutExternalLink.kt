/*
 * Lists two external link targets: the return policy and shipping pages.
 */
package com.tallatia.hbstore.pages.bag.model

enum class CheckoutExternalLink {
    ReturnPolicy,
    Shipping,
}
