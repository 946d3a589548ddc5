/*
 * Holds a user's profile fields, which Gson maps from the JSON keys named in each annotation, and
 * is Serializable so an instance can be stored or passed whole.
 */
package com.quarelix.android.common.authentication;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user data that is needed by the app.
 *
 */
public class User implements Serializable {

    private static final long serialVersionUID = 3736388856380913944L;

    @SerializedName("id")
    protected long id;
    @SerializedName("full_name")
    protected String fullName;
    @SerializedName("username")
    protected String username;
    /**
     * This is a boxed Boolean, so a missing JSON key leaves it null rather than false.
     */
    @SerializedName("isProfileCompleted")
    protected Boolean isProfileCompleted;
}
