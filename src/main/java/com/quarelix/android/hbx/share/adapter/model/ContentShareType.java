/*
 * Kinds of content that can be shared: a product or a wishlist.
 */
package com.quarelix.android.hbx.share.adapter.model;

public enum ContentShareType {

    PRODUCT(), WISHLIST();
}
