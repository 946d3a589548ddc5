/*
 * Builds the view-model factory by hand, wiring in an HBX-backed repository configured with the
 * callback scheme and login domain from the app's string resources.
 */
package com.jalritor.loginmodule.util

import android.content.Context
import com.jalritor.loginmodule.R
import com.jalritor.loginmodule.viewModel.ViewModelFactory

object InjectorUtils {

    fun createViewModelFactory(context: Context): ViewModelFactory {
        return ViewModelFactory(createLoginRepository(context))
    }

    private fun createLoginRepository(context: Context): LoginRepository {
        return HBXLoginRepository(
            context.getString(R.string.hbx_scheme),
            context.getString(R.string.hbx_login_domain_name)
        )
    }
}
