/*
 * Gives the login screen all BaseViewModel behaviour on the given repository, adding nothing.
 */
package com.jalritor.loginmodule.viewModel

import com.jalritor.loginmodule.util.LoginRepository

class LoginViewModel(private val repository: LoginRepository) : BaseViewModel(repository)
