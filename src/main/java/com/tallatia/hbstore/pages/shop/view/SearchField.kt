/*
 * Renders a rounded search bar holding a search icon, a single-line text field with a placeholder,
 * and a clear button. The field's text, focused flag and active flag all live in the
 * SearchInputState. Two effects tie focus to that state: one drops focus when the focused flag
 * turns false, and the other requests focus once after a short wait when the state is active, then
 * reports through onFocusRequested. The keyboard's search action hands the current query to
 * search.
 */
package com.tallatia.hbstore.pages.shop.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.helper.getTextSelectionColor
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackgroundHbx
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getTextPlaceholder
import com.tallatia.hbstore.pages.shop.models.SearchInputState
import com.zensatix.store.R
import kotlinx.coroutines.delay

/**
 * Search input bound to a SearchInputState. Text, focus and the focus request are all read from
 * and written to that one object, so a caller that passes its own state sees every edit.
 */
@Composable
fun SearchField(
    searchInputState: SearchInputState = remember {
        // Built with remember, so a caller that omits it gets one instance per call site. That
        // instance survives recomposition but not a configuration change such as rotation.
        SearchInputState()
    },
    search: (String) -> Unit,
    onFocusRequested: () -> Unit
) {
    val state = searchInputState
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current
    // Remembered so that the instance the effect asks for focus is the same one attached to the
    // field through the focusRequester modifier.
    val focusRequester = remember { FocusRequester() }

    // Keyed on the focused flag, so it re-runs each time that flag flips. Setting it to false
    // from outside drops focus from the field and hides the keyboard; setting it to true does
    // nothing here.
    LaunchedEffect(key1 = state.getFocused) {
        // This also runs on first composition. Example: the field starts with getFocused false, so
        // clearFocus runs at once and clears whatever this focus manager has focused. If the
        // second effect then focuses the field, onFocusChanged sets the flag to true, and this
        // effect reruns without acting.
        if (!state.getFocused) {
            focusManager.clearFocus()
        }
    }

    // Runs once per entry into composition, not on later state changes. Requesting focus is
    // skipped when the field is inactive (no focus request), and then onFocusRequested is not called either.
    LaunchedEffect(Unit) {
        if (!state.getActive) return@LaunchedEffect
        try {
            // Waits 300 ms before asking for focus. An exception from the wait or from
            // requestFocus is printed and swallowed, so onFocusRequested still runs afterwards.
            delay(300)
            // requestFocus throws when the FocusRequester is not yet attached to a composed
            // modifier, and the catch below absorbs that.
            focusRequester.requestFocus()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Called whether or not the request succeeded, as long as the state was active, so callers
        // cannot take it as proof that the field has focus.
        onFocusRequested.invoke()
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = MaterialTheme.colors.getBackgroundHbx(),
                shape = RoundedCornerShape(10.dp)
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A fixed 16 by 16 icon at the start of the bar. Its vertical padding also sets the
        // smallest height the row can take.
        Image(
            painter = painterResource(id = R.drawable.ic_search_secondary),
            contentDescription = "",
            modifier = Modifier
                .padding(horizontal = MainTheme.dimensions.Spacing12, vertical = MainTheme.dimensions.Spacing8)
                .width(16.dp)
                .height(16.dp)
        )
        // Applies the selection colours to this text field only, without changing the rest of the
        // screen.
        CompositionLocalProvider(LocalTextSelectionColors provides getTextSelectionColor()) {
            // Shows state.getQuery and writes every edit straight back with setQuery, so the field
            // displays only what that state holds. The search action passes the query unchanged,
            // so search may receive an empty or space-padded string.
            BasicTextField(
                value = state.getQuery,
                onValueChange = {
                    state.setQuery(it)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(end = MainTheme.dimensions.Spacing12)
                    .onFocusChanged {
                        // Keeps the focused flag in step with real focus, so the effect above and
                        // this callback both drive the same flag.
                        state.setFocused(it.isFocused)
                    }
                    .focusRequester(focusRequester)
                    .testTag("search_text_field"),
                textStyle = MainTheme.typography.BodyMedium.copy(
                    color = MaterialTheme.colors.getPrimary()
                ),
                keyboardActions = KeyboardActions(
                    onSearch = {
                        search(state.getQuery)
                    }
                ),
                keyboardOptions = KeyboardOptions(
                    imeAction = ImeAction.Search
                ),
                decorationBox = { innerTextField ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the text area all the width left over by the clear
                        // button, so the button stays at the end and the text never runs under it.
                        Box(
                            modifier = Modifier
                                .weight(1f),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            // The placeholder shows only while the text is empty and sits under
                            // the same box as the input, so the two overlap and never appear side
                            // by side.
                            if (state.getQuery.isEmpty()) {
                                Text(
                                    text = context.getString(R.string.search),
                                    color = MaterialTheme.colors.getTextPlaceholder(),
                                    style = MainTheme.typography.BodyMedium
                                )
                            }
                            // A decoration box must call innerTextField exactly once. It is called
                            // on every composition whatever the query holds, so the editable text
                            // is always present.
                            innerTextField()
                        }
                        // The clear button appears only when there is text. Pressing it empties
                        // the text, which removes the button on the next composition.
                        if (state.getQuery.isNotEmpty()) {
                            IconButton(
                                modifier = Modifier
                                    .width(MainTheme.dimensions.Spacing24)
                                    .height(MainTheme.dimensions.Spacing24),
                                onClick = {
                                    state.setQuery("")
                                }
                            ) {
                                SearchClearIconLambda.instance.drawClearIcon()
                            }
                        }
                    }
                },
                singleLine = true
            )
        }
    }
}
