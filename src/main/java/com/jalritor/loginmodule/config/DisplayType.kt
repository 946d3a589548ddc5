/*
 * Names the two pages the module can show first: login or sign-up.
 */
package com.jalritor.loginmodule.config

enum class DisplayType {
    Login,SignUp;
}
