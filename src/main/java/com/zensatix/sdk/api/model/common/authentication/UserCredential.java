package com.zensatix.sdk.api.model.common.authentication;

import com.zensatix.sdk.api.requests.common.authentication.AppleSignInRequest;
import com.zensatix.sdk.api.requests.common.authentication.EmailLoginRequest;
import com.zensatix.sdk.api.requests.common.authentication.HbxEmailLoginRequest;
import com.zensatix.sdk.api.requests.common.authentication.SignUpRequest;

import java.io.Serializable;

/**
 * Holds every field any login type may need; which ones must be set depends on authType, and the
 * to*Request builders copy whatever is present, nulls included.
 */
public class UserCredential implements Serializable {

    /**
     * Carries the access token for the social login types; the request builders here do not read
     * it.
     */
    protected String accessToken;
    protected AuthType authType;
    protected String clientId;

    /**
     * Authorization code; only toAppleSignInRequest reads it, together with clientId.
     */
    protected String code;
    protected String password;

    protected String username;

    /**
     * Only the auth type is fixed at construction; other fields start null and are set with the
     * chained setters.
     */
    public UserCredential(AuthType authType) {
        this.authType = authType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCode() {
        return code;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Set access token
     * @param accessToken - access token
     * @return - UserCredential
     */
    public UserCredential setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    /**
     * Set authentication type
     * @param authType - authentication type
     * @return - UserCredential
     */
    public UserCredential setAuthType(AuthType authType) {
        this.authType = authType;
        return this;
    }

    /**
     * Set client id
     * @param clientId - client id
     * @return  - UserCredential
     */
    public UserCredential setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    /**
     * Set authorization code
     * @param code - authorization code
     * @return - UserCredential
     */
    public UserCredential setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * Set the user password
     * @param password - password
     * @return - UserCredential
     */
    public UserCredential setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * Sets the user username
     * @param username - username for login
     * @return - UserCredential
     */
    public UserCredential setUsername(String username) {
        this.username = username;
        return this;
    }

    /**
     * Builds and returns an AppleSignInRequest instance out of the UserCredential's attributes (code/client id)
     * @return - an instance of AppleSignInRequest
     */
    public AppleSignInRequest toAppleSignInRequest() {
        // Code and client id are passed as they stand, so both must be set first or the request
        // carries null.
        return new AppleSignInRequest(getCode(), getClientId());
    }

    /**
     * Builds and returns a EmailLoginRequest instance out of the UserCredential's attributes
     * @return - an instance of EmailLoginRequest
     */
    public EmailLoginRequest toEmailLoginRequest() {
        // Copies username and password into the request; unset values are copied as null.
        EmailLoginRequest request = new EmailLoginRequest();
        request.setUsername(getUsername());
        request.setPassword(getPassword());
        return request;
    }

    /**
     * Builds and returns a HbxEmailLoginRequest instance out of the UserCredential's attributes
     * @return - an instance of HbxEmailLoginRequest
     */
    public HbxEmailLoginRequest toHbxEmailLoginRequest() {
        return new HbxEmailLoginRequest(getUsername(), getPassword());
    }

    /**
     * Builds and returns a SignUpRequest out of the UserCredential's attributes (email/password)
     * @return - an instance of SignUpRequest
     */
    public SignUpRequest toSignUpRequest() {
        SignUpRequest request = new SignUpRequest();
        // The username doubles as the sign-up email, so for sign-up it must hold an email address.
        request.setEmail(getUsername());
        request.setPassword(getPassword());

        return request;
    }

}
