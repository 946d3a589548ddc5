/*
 * Holds the body of a login call as mapped by Gson, where each field's SerializedName gives its
 * JSON key and absent keys leave fields at their defaults. Callers read the session, token, user
 * and embedded data through getters, and isSuccessful derives the outcome from the error and
 * session id alone rather than from the success flag or the code.
 */
package com.zensatix.sdk.api.model.common.authentication;

import com.quarelix.android.common.authentication.User;
import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.common.EmbeddedObject;

import java.io.Serializable;

/**
 * This class is for login services
 */
public class AuthenticationResponse implements Serializable {

    private static final long serialVersionUID = 249684023270689283L;

    /**
     * Primitive int, so a response without a "code" key reads as 0 rather than null.
     */
    @SerializedName("code")
    protected int code;

    @SerializedName("_embedded")
    protected EmbeddedObject embeddedObject;

    @SerializedName("error")
    @Deprecated
    protected com.zensatix.sdk.api.model.common.Error error = null;

    @SerializedName("jwt_token")
    protected String jsonWebToken;

    @SerializedName("message")
    protected String message = null;

    @SerializedName("session_id")
    protected String sessionId = null;

    /**
     * Boxed Boolean stays null when the key is absent; no method in this class reads it.
     */
    @SerializedName("success")
    protected Boolean isSuccess;

    @SerializedName("user")
    protected User user;
    
    @SerializedName("username")
    protected String username;
    
    @SerializedName("token")
    protected String token;
    
    public int getCode() {
        return code;
    }

    public EmbeddedObject getEmbeddedObject() {
        return embeddedObject;
    }

    @Deprecated
    public com.zensatix.sdk.api.model.common.Error getError() {
        return error;
    }

    public String getJsonWebToken() {
        return jsonWebToken;
    }

    public String getMessage() {
        return message;
    }

    public String getSessionId() {
        return sessionId;
    }

    public User getUser() {
        return user;
    }

    /**
     * Determines if the login was successful
     *
     * @return true if the login was successful, false otherwise
     */
    public boolean isSuccessful() {
        // Needs both no error and a non-empty session id: for example, error null with session_id
        // "" gives false, and any present error gives false even when a session id is set.
        return error == null && sessionId != null && !sessionId.isEmpty();
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEmbeddedObject(EmbeddedObject embeddedObject) {
        this.embeddedObject = embeddedObject;
    }

    @Deprecated
    public void setError(com.zensatix.sdk.api.model.common.Error error) {
         this.error = error;
    }

    public void setJsonWebToken(String jsonWebToken) {
        this.jsonWebToken = jsonWebToken;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
