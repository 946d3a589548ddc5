/*
 * Gives the sign-up screen all BaseViewModel behaviour on the given repository, adding nothing.
 */
package com.jalritor.loginmodule.viewModel

import com.jalritor.loginmodule.util.LoginRepository

class SignUpViewModel(repository: LoginRepository) : BaseViewModel(repository)
