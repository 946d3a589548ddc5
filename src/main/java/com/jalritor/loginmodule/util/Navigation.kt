/*
 * Fragment extension that routes to the login or sign-up destination of the navigation graph and
 * refuses to navigate to the screen already shown.
 */
package com.jalritor.loginmodule.util

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.quarelix.android.common.login.UnifiedScreenType
import com.jalritor.loginmodule.R
import java.security.InvalidParameterException

fun Fragment.navigateTo(to: UnifiedScreenType, from: UnifiedScreenType, args: Bundle? = null) {
    // A target equal to the source is rejected with InvalidParameterException.
    if (to == from) {
        throw InvalidParameterException("Can't navigate to $to")
    } else when (to) {
        UnifiedScreenType.Login -> findNavController().navigate(R.id.login_fragment, args)
        UnifiedScreenType.SignUp -> findNavController().navigate(R.id.sign_up_fragment, args)
    }
}
