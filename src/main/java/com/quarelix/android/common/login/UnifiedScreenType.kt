/*
 * Tells login and sign-up screens apart; UnifiedLoginResponse defaults to Login.
 */
package com.quarelix.android.common.login

enum class UnifiedScreenType {
    Login,
    SignUp
}
