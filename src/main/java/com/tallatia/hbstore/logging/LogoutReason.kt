package com.tallatia.hbstore.logging

/**
 * Reasons why user session was terminated
 */
enum class LogoutReason(val reason: String) {
    /**
     * Logout started by the user
     */
    USER_INITIATED("manual"),
    
    /**
     * Session token expired
     */
    SESSION_EXPIRED("token_expired"),
    
    /**
     * User account was deleted
     */
    ACCOUNT_DELETED("account_deleted")
}
