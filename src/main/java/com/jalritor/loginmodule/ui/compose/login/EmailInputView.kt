/*
 * Builds the Compose forms for e-mail login and sign-up, with their submit buttons. Each form
 * keeps its typed values and one error message per field in saveable string state; an empty error
 * string means the field has no error. Labels are rebuilt on every recomposition from that error
 * state and the enabled flag. Typing into a field stores the text and clears only that field's
 * error. Pressing the button validates the fields in a fixed order, then hands an
 * EmailLoginPageEvent to the caller's onEvent. Taps on links in the helper text are forwarded as
 * OpenWebView events.
 */
package com.jalritor.loginmodule.ui.compose.login

import android.util.Patterns
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.jalritor.loginmodule.R
import com.jalritor.loginmodule.ui.compose.general.DisplayGeneralBorderPrimaryButton
import com.jalritor.loginmodule.ui.compose.general.DisplayGeneralTextInputField
import com.jalritor.loginmodule.ui.compose.general.buildHighlightedText
import com.jalritor.loginmodule.ui.compose.general.displayLinkText
import com.jalritor.loginmodule.ui.compose.theme.LoginModuleTheme
import com.jalritor.loginmodule.ui.compose.theme.getBackground
import com.jalritor.loginmodule.ui.compose.theme.getError
import com.jalritor.loginmodule.ui.compose.theme.getLinks
import com.jalritor.loginmodule.ui.compose.theme.getPrimary
import com.jalritor.loginmodule.ui.compose.theme.getSecondary
import com.jalritor.loginmodule.ui.compose.theme.withMaxWidth

/**
 * Wraps the shared bordered primary button with the localized login text and zero padding on every
 * side. The enabled flag is passed straight through. It does no checking of its own: each click
 * just calls onEvent, and the caller's lambda holds the validation.
 */
@Composable
fun LoginButton(enabled: Boolean, onEvent: () -> Unit) {
    val loginButtonText = stringResource(id = R.string.login)
    DisplayGeneralBorderPrimaryButton(
        text = loginButtonText,
        modifier = Modifier.padding(
            start = 0.dp,
            top = 0.dp,
            end = 0.dp,
            bottom = 0.dp
        ),
        enabled = enabled
    ) {
        onEvent()
    }
}

/**
 * Same shape as LoginButton, but shows the sign_up string. The local loginButtonText holds the
 * sign-up text here.
 */
@Composable
fun SignUpButton(enabled: Boolean, onEvent: () -> Unit) {
    val loginButtonText = stringResource(id = R.string.sign_up)
    DisplayGeneralBorderPrimaryButton(
        text = loginButtonText,
        modifier = Modifier.padding(
            start = 0.dp,
            top = 0.dp,
            end = 0.dp,
            bottom = 0.dp
        ),
        enabled = enabled
    ) {
        onEvent()
    }
}

/**
 * Login form with e-mail and password fields, a forgot-password link line and a login button.
 * forgetPWLinkList is handed unchanged to displayLinkText. linkEnabled only affects that link
 * line. enabled picks the label casing and is passed to the button. onEvent receives either
 * OpenWebView or EmailLogin.
 */
@Composable
fun EmailLoginVIew(
    forgetPWLinkList: List<Pair<String, String>>,
    linkEnabled: Boolean,
    enabled: Boolean,
    onEvent: (EmailLoginPageEvent) -> Unit
) {
    val context = LocalContext.current
    // These four states use rememberSaveable, so typed text and error messages survive activity
    // recreation, such as a rotation. They are created once per composition position, not once per
    // recomposition.
    val email = createLoginEmailState()
    val password = createLoginPasswordState()
    val emailError = createLoginEmailErrorState()
    val passwordError = createLoginPasswordErrorState()
    Surface(modifier = Modifier.withMaxWidth()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(getBackground(MaterialTheme.colors)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The first colour argument is primary while emailError is empty and turns to the
            // error colour once a message is set. The "*" marker is always paired with the error
            // colour. Enabled forms show the label uppercased: with a string "Email", the label
            // reads "EMAIL*" when enabled and "Email*" when disabled.
            val label = if (emailError.value.isEmpty()) {
                buildHighlightedText(
                    if (enabled) {
                        "${context.getString(R.string.email).uppercase()}*"
                    } else {
                        "${context.getString(R.string.email)}*"
                    },
                    getPrimary(MaterialTheme.colors),
                    "*",
                    getError(MaterialTheme.colors)
                )
            } else {
                buildHighlightedText(
                    if (enabled) {
                        "${context.getString(R.string.email).uppercase()}*"
                    } else {
                        "${context.getString(R.string.email)}*"
                    },
                    getError(MaterialTheme.colors),
                    "*",
                    getError(MaterialTheme.colors)
                )
            }
            // onValueChange writes the new text into email and resets emailError to "". On the
            // next recomposition the label goes back to the primary colour, so an error stays
            // visible only until the user edits the field.
            DisplayGeneralTextInputField(
                label = label,
                placeHolder = "",
                hint = context.getString(R.string.email),
                text = emailError.value,
                visualTransformation = VisualTransformation.None,
                onValueChange = {
                    email.value = it
                    emailError.value = ""
                }
            )

            // Same colour rule as the e-mail label, with the enabled check nested inside each
            // error branch. All four combinations of error and enabled are written out explicitly.
            val passwordLabel = if (passwordError.value.isEmpty()) {
                if (enabled) {
                    buildHighlightedText(
                        "${context.getString(R.string.password).uppercase()}*",
                        getPrimary(MaterialTheme.colors),
                        "*",
                        getError(MaterialTheme.colors)
                    )
                } else {
                    buildHighlightedText(
                        "${context.getString(R.string.password)}*",
                        getPrimary(MaterialTheme.colors),
                        "*",
                        getError(MaterialTheme.colors)
                    )
                }
            } else {
                if (enabled) {
                    buildHighlightedText(
                        "${context.getString(R.string.password).uppercase()}*",
                        getError(MaterialTheme.colors),
                        "*",
                        getError(MaterialTheme.colors)
                    )
                } else {
                    buildHighlightedText(
                        "${context.getString(R.string.password)}*",
                        getError(MaterialTheme.colors),
                        "*",
                        getError(MaterialTheme.colors)
                    )
                }
            }

            // The password field masks its input with PasswordVisualTransformation. Editing it
            // clears passwordError in the same way the e-mail field clears its own error.
            DisplayGeneralTextInputField(
                label = passwordLabel,
                placeHolder = "",
                hint = context.getString(R.string.password),
                text = passwordError.value,
                visualTransformation = PasswordVisualTransformation(),
                onValueChange = {
                    password.value = it
                    passwordError.value = ""
                }
            )

            // Renders the forgot-password text with forgetPWLinkList, passing the links colour for
            // both colour arguments. Whatever value displayLinkText passes to the tap lambda is
            // wrapped in OpenWebView and sent to onEvent.
            displayLinkText(
                Modifier.padding(
                    top = LoginModuleTheme.dimensions.topGap,
                    bottom = LoginModuleTheme.dimensions.bottomGap
                ),
                stringResource(id = R.string.login_module_forgot_password),
                forgetPWLinkList,
                getLinks(MaterialTheme.colors),
                getLinks(MaterialTheme.colors),
                linkEnabled
            ) {
                onEvent(EmailLoginPageEvent.OpenWebView(it))
            }

            // Flags missing or malformed input; only a complete, valid form emits the login event.
            LoginButton(enabled) {
                // The empty check comes first. When both fields are empty, one press sets both
                // error messages, not just the first. The format check runs only once both fields
                // hold text. Example: email "" and password "x" sets only emailError. Email "user"
                // and password "x" skips this branch and fails the pattern below.
                if (email.value.isEmpty() || password.value.isEmpty()) {
                    if (email.value.isEmpty()) {
                        emailError.value = context.getString(R.string.require_email)
                    }
                    if (password.value.isEmpty()) {
                        passwordError.value = context.getString(R.string.require_password)
                    }
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email.value).matches()) {
                    // A malformed address reuses the require_email message, and passwordError is
                    // left as it was. Patterns.EMAIL_ADDRESS must match the whole string, because
                    // matches() is used rather than find().
                    emailError.value = context.getString(R.string.require_email)
                } else {
                    // Reached only when both fields are non-empty and the e-mail matches the
                    // pattern. The password's content is never checked, only its presence.
                    onEvent(EmailLoginPageEvent.EmailLogin(email.value, password.value))
                }
            }
        }
    }
}

/**
 * Each helper returns a saveable MutableState<String> that starts as "". The helpers are called
 * from separate positions, so each gets its own independent state.
 */
@Composable
private fun createLoginEmailState() = rememberSaveable { mutableStateOf("") }

/**
 * Holds the raw password exactly as typed for the login form. It is read only when the login
 * button is pressed.
 */
@Composable
private fun createLoginPasswordState() = rememberSaveable { mutableStateOf("") }

/**
 * Holds the e-mail error text. "" means no error and drives the primary-coloured label.
 */
@Composable
private fun createLoginEmailErrorState() = rememberSaveable { mutableStateOf("") }

/**
 * Holds the password error text, using the same empty-means-valid rule as the e-mail error.
 */
@Composable
private fun createLoginPasswordErrorState() = rememberSaveable { mutableStateOf("") }

/**
 * Sign-up form with e-mail, password and confirm-password fields, a terms line and a sign-up
 * button. termsHighlighted changes only the second colour given to the terms text. On success it
 * emits the same EmailLogin event type as the login form.
 */
@Composable
fun EmailSignUpView(
    linkList: List<Pair<String, String>>,
    termsHighlighted: Boolean,
    linkEnabled: Boolean,
    enabled: Boolean,
    onEvent: (EmailLoginPageEvent) -> Unit
) {
    val context = LocalContext.current
    val email = createSignUpEmailState()
    val password = createSignUpPasswordState()
    // The sign-up states come from their own helpers. The login and sign-up forms therefore never
    // share typed text or error messages.
    val confirmPassword = createSignUpConfirmState()
    val emailError = createSignUpEmailErrorState()
    val passwordError = createSignUpPasswordErrorState()
    val confirmError = createSignUpConfirmErrorState()
    Surface(modifier = Modifier.withMaxWidth()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(getBackground(MaterialTheme.colors)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val label = if (emailError.value.isEmpty()) {
                buildHighlightedText(
                    if (enabled) {
                        "${context.getString(R.string.email).uppercase()}*"
                    } else {
                        "${context.getString(R.string.email)}*"
                    },
                    getPrimary(MaterialTheme.colors),
                    "*",
                    getError(MaterialTheme.colors)
                )
            } else {
                buildHighlightedText(
                    if (enabled) {
                        "${context.getString(R.string.email).uppercase()}*"
                    } else {
                        "${context.getString(R.string.email)}*"
                    },
                    getError(MaterialTheme.colors),
                    "*",
                    getError(MaterialTheme.colors)
                )
            }
            // label is passed by position as the first argument. The rest of the call mirrors the
            // login form's e-mail field.
            DisplayGeneralTextInputField(
                label,
                placeHolder = "",
                hint = context.getString(R.string.email),
                text = emailError.value,
                visualTransformation = VisualTransformation.None,
                onValueChange = {
                    email.value = it
                    emailError.value = ""
                }
            )

            // Same error and enabled colour switch as in the login form, applied to the sign-up
            // password label.
            val passwordLabel = if (passwordError.value.isEmpty()) {
                if (enabled) {
                    buildHighlightedText(
                        "${context.getString(R.string.password).uppercase()}*",
                        getPrimary(MaterialTheme.colors),
                        "*",
                        getError(MaterialTheme.colors)
                    )
                } else {
                    buildHighlightedText(
                        "${context.getString(R.string.password)}*",
                        getPrimary(MaterialTheme.colors),
                        "*",
                        getError(MaterialTheme.colors)
                    )
                }
            } else {
                if (enabled) {
                    buildHighlightedText(
                        "${context.getString(R.string.password).uppercase()}*",
                        getError(MaterialTheme.colors),
                        "*",
                        getError(MaterialTheme.colors)
                    )
                } else {
                    buildHighlightedText(
                        "${context.getString(R.string.password)}*",
                        getError(MaterialTheme.colors),
                        "*",
                        getError(MaterialTheme.colors)
                    )
                }
            }
            DisplayGeneralTextInputField(
                passwordLabel,
                placeHolder = "",
                hint = context.getString(R.string.password),
                text = passwordError.value,
                visualTransformation = PasswordVisualTransformation(),
                onValueChange = {
                    password.value = it
                    passwordError.value = ""
                }
            )

            // The confirm label follows the same rule, keyed on confirmError and the
            // confirm_password string.
            val confirmLabel = if (confirmError.value.isEmpty()) {
                if (enabled) {
                    buildHighlightedText(
                        "${context.getString(R.string.confirm_password).uppercase()}*",
                        getPrimary(MaterialTheme.colors),
                        "*",
                        getError(MaterialTheme.colors)
                    )
                } else {
                    buildHighlightedText(
                        "${context.getString(R.string.confirm_password)}*",
                        getPrimary(MaterialTheme.colors),
                        "*",
                        getError(MaterialTheme.colors)
                    )
                }
            } else {
                if (enabled) {
                    buildHighlightedText(
                        "${context.getString(R.string.confirm_password).uppercase()}*",
                        getError(MaterialTheme.colors),
                        "*",
                        getError(MaterialTheme.colors)
                    )
                } else {
                    buildHighlightedText(
                        "${context.getString(R.string.confirm_password)}*",
                        getError(MaterialTheme.colors),
                        "*",
                        getError(MaterialTheme.colors)
                    )
                }
            }
            // Editing the confirm field clears only confirmError. A password_not_match message set
            // on the password field stays until that field is edited too.
            DisplayGeneralTextInputField(
                confirmLabel,
                placeHolder = "",
                hint = context.getString(R.string.confirm_password),
                text = confirmError.value,
                visualTransformation = PasswordVisualTransformation(),
                onValueChange = {
                    confirmPassword.value = it
                    confirmError.value = ""
                }
            )
            // The terms line uses the theme's padding dimensions, not the gap dimensions used on
            // the login form. The first colour is always secondary. The second is primary when
            // termsHighlighted is true and the links colour otherwise.
            displayLinkText(
                Modifier.padding(
                    start = 0.dp,
                    top = LoginModuleTheme.dimensions.topPadding,
                    end = 0.dp,
                    bottom = LoginModuleTheme.dimensions.bottomPadding
                ),
                stringResource(id = R.string.login_module_confirm_to_terms_and_privacy_policy),
                linkList,
                getSecondary(MaterialTheme.colors),
                if (termsHighlighted) {
                    getPrimary(MaterialTheme.colors)
                } else {
                    getLinks(MaterialTheme.colors)
                },
                linkEnabled
            ) {
                onEvent(EmailLoginPageEvent.OpenWebView(it))
            }

            // Checks for empty fields, then matching passwords, then the e-mail format before emitting the event.
            SignUpButton(enabled) {
                // Checks run in order: presence first, then matching passwords, then e-mail
                // format. Each press reports only the first stage that fails. Example: email "",
                // password "abc", confirm "abd" sets just emailError; the mismatch is reported on
                // a later press, once the e-mail is filled. An empty confirm field gets
                // require_matching_password, not require_password.
                if (email.value.isEmpty() || password.value.isEmpty() || confirmPassword.value.isEmpty()) {
                    if (email.value.isEmpty()) {
                        emailError.value = context.getString(R.string.require_email)
                    }
                    if (password.value.isEmpty()) {
                        passwordError.value = context.getString(R.string.require_password)
                    }
                    if (confirmPassword.value.isEmpty()) {
                        confirmError.value = context.getString(R.string.require_matching_password)
                    }
                } else if (confirmPassword.value != password.value) {
                    // A mismatch marks both password fields with the same message. The e-mail
                    // format has not been checked at this point.
                    passwordError.value = context.getString(R.string.password_not_match)
                    confirmError.value = context.getString(R.string.password_not_match)
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email.value).matches()) {
                    // Runs only after all three fields are filled and the two passwords are equal.
                    emailError.value = context.getString(R.string.require_email)
                } else {
                    // Only the e-mail and password are sent. confirmPassword is dropped, since it
                    // has already been shown to equal password.
                    onEvent(EmailLoginPageEvent.EmailLogin(email.value, password.value))
                }
            }
        }
    }
}

/**
 * Saveable sign-up e-mail text, initially "".
 */
@Composable
private fun createSignUpEmailState() = rememberSaveable { mutableStateOf("") }

/**
 * Saveable sign-up password text. The confirm check compares it by exact string equality.
 */
@Composable
private fun createSignUpPasswordState() = rememberSaveable { mutableStateOf("") }

/**
 * Saveable confirm-password text. It is used only for the presence and equality checks.
 */
@Composable
private fun createSignUpConfirmState() = rememberSaveable { mutableStateOf("") }

/**
 * Sign-up e-mail error text, where "" means no error.
 */
@Composable
private fun createSignUpEmailErrorState() = rememberSaveable { mutableStateOf("") }

/**
 * Sign-up password error. It can be set by an empty field or by a password mismatch.
 */
@Composable
private fun createSignUpPasswordErrorState() = rememberSaveable { mutableStateOf("") }

/**
 * Confirm-field error. It is set to require_matching_password when the field is empty, or to
 * password_not_match when the passwords differ.
 */
@Composable
private fun createSignUpConfirmErrorState() = rememberSaveable { mutableStateOf("") }
