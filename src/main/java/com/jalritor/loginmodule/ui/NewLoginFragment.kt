/*
 * Provides the login variant of the base fragment. It obtains a LoginViewModel from the
 * InjectorUtils factory and composes NewLoginScreen with the ViewModel's uiState and the inherited
 * eventHandler. It sets the display type to Login, passes no social links, and returns no email or
 * token, so the base class sends empty strings.
 */
package com.jalritor.loginmodule.ui

import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels
import com.quarelix.android.common.login.UnifiedScreenType
import com.jalritor.loginmodule.config.DisplayType
import com.jalritor.loginmodule.config.UnifiedModuleConfig
import com.jalritor.loginmodule.ui.compose.login.NewLoginScreen
import com.jalritor.loginmodule.util.InjectorUtils
import com.jalritor.loginmodule.viewModel.LoginViewModel
import kotlin.Pair

/**
 * The fragment responsible for hosting the Composable login screen.
 */
class NewLoginFragment : BaseLoginSignUpFragment() {
    override val screenType = UnifiedScreenType.Login

    /**
     * Created lazily on first access and scoped to this fragment.
     */
    override val viewModel: LoginViewModel by viewModels {
        InjectorUtils.createViewModelFactory(requireContext())
    }

    /**
     * The single Composable method responsible for rendering this entire screen.
     */
    @Composable
    override fun RenderScreen() {
        NewLoginScreen(
            pageData = viewModel.uiState,
            onEvent = eventHandler
        )
    }

    override fun initDisplay() {
        viewModel.setDisplayType(DisplayType.Login)
    }

    override fun initLoginData(config: UnifiedModuleConfig?) {
        if (context != null) {
            val linkItems = mutableListOf<Pair<String, String>>()
            // The list passed here is always empty.
            viewModel.updateSocialLinks(linkItems)
        }
    }

    override fun setScreenLayout(config: UnifiedModuleConfig?) {
        // Writes this fragment's Login screen type into the shared UI state.
        viewModel.uiState.updateScreenType(screenType)
    }

    override fun getEmail(config: UnifiedModuleConfig?): String? {
        return null
    }

    override fun getToken(config: UnifiedModuleConfig?): String? {
        return null
    }
}
