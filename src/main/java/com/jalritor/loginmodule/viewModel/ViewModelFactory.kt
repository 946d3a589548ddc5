/*
 * Builds this module's view models for ViewModelProvider, passing the shared LoginRepository to
 * every one except EmailLoginViewModel, and throws for any other class.
 */
package com.jalritor.loginmodule.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalritor.loginmodule.util.LoginRepository

class ViewModelFactory(private val repository: LoginRepository) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Checks run in order with isAssignableFrom, so the first branch whose class fits the
        // requested type wins; each branch casts to T unchecked.
        return when {
            modelClass.isAssignableFrom(LoginViewModel::class.java) -> {
                LoginViewModel(repository) as T
            }
            modelClass.isAssignableFrom(SignUpViewModel::class.java) -> {
                SignUpViewModel(repository) as T
            }
            modelClass.isAssignableFrom(EmailLoginViewModel::class.java) -> {
                EmailLoginViewModel() as T
            }
            modelClass.isAssignableFrom(AuthenWebFormViewModel::class.java) -> {
                AuthenWebFormViewModel(repository) as T
            }
            else -> throw IllegalAccessException("Unknown ViewModel class")
        }
    }
}
