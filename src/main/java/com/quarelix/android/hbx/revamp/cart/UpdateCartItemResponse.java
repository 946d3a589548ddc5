/*
 * Response to a cart item update; it adds a serialized id to the error response fields.
 */
package com.quarelix.android.hbx.revamp.cart;

import com.quarelix.android.hbx.revamp.error.ErrorResponse;
import com.google.gson.annotations.SerializedName;

public final class UpdateCartItemResponse extends ErrorResponse {

    @SerializedName("id")
    private int id;
}
