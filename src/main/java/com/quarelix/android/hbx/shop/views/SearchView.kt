/*
 * Draws a rounded search bar holding an icon, a single-line text field and a clear button, all
 * reading and writing one SearchInputState. Typing writes state.searchText, focus changes write
 * state.isExpanded, and the keyboard's search action hands the current text to onSearchClick. Two
 * effects tie focus to the state: when isExpanded turns false focus is cleared, and on first
 * composition an active state gets focus after a short wait, then onFocusComplete runs.
 */
package com.quarelix.android.hbx.shop.views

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
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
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
import com.quarelix.android.hbx.shop.models.SearchInputState
import com.tallatia.hbstore.compose.helper.textSelectionColors
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.placeholderColor
import com.tallatia.hbstore.compose.theme.color.searchBackground
import com.jalritor.loginmodule.ui.compose.theme.textColor
import com.zensatix.store.R
import kotlinx.coroutines.delay

@Composable
fun SearchField(
    state: SearchInputState = remember {
        SearchInputState()
    },
    onSearchClick: (String) -> Unit,
    onFocusComplete: () -> Unit
) {

    val focusManager = LocalFocusManager.current
    val context = LocalContext.current
    // Remembered so the same requester stays attached to the text field across recompositions; the
    // start-up effect below uses it to move focus.
    val focusRequester = remember { FocusRequester() }

    // Keyed on isExpanded, so it restarts whenever that flag changes; only a change to false acts,
    // which lets code outside the field collapse it by clearing that flag.
    LaunchedEffect(key1 = state.isExpanded) {
        if(!state.isExpanded) {
            focusManager.clearFocus()
        }
    }

    // Keyed on Unit, so it runs once when the field enters composition; isActive is read only
    // then, and an inactive state skips both the focus request and onFocusComplete.
    LaunchedEffect(Unit) {
        if(!state.isActive) return@LaunchedEffect
        try {
            // Waits 300 ms before asking for focus; any exception from the wait or the request is
            // printed, and onFocusComplete still runs afterwards.
            delay(300)
            focusRequester.requestFocus()
        }catch (e:Exception) {
            e.printStackTrace()
        }
        onFocusComplete.invoke()
    }

    // Local composable that empties the search text; it is drawn only while text is present, so
    // tapping it also hides it and brings the placeholder back.
    @Composable
    fun ClearButton() {
        IconButton(
            modifier = Modifier
                .width(MainTheme.dimens.spacingSmall)
                .height(MainTheme.dimens.spacingSmall),
            onClick = {
                state.searchText = ""
            }
        ) {
            Icon(
                Icons.Default.Clear,
                contentDescription = "",
                modifier = Modifier
            )
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = MaterialTheme.colors.searchBackground,
                shape = RoundedCornerShape(10.dp)
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        val spacingSmall = MainTheme.dimens.spacingSmall
        Image(
            painter = painterResource(id = R.drawable.ic_search_secondary),
            contentDescription = "",
            modifier = Modifier
                .padding(horizontal = MainTheme.dimens.spacingMedium, vertical = spacingSmall)
                .width(16.dp)
                .height(16.dp)
        )
        // Supplies textSelectionColors to the field's selection highlight and handles within this
        // block only.
        CompositionLocalProvider(LocalTextSelectionColors provides textSelectionColors) {
            BasicTextField(
                value = state.searchText,
                onValueChange = {
                    state.searchText = it
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(end = MainTheme.dimens.spacingMedium)
                    .onFocusChanged {
                        // Mirrors focus into the state, so gaining focus expands and losing it
                        // collapses; each change here restarts the isExpanded effect above.
                        state.isExpanded = it.isFocused
                    }
                    .focusRequester(focusRequester)
                    .testTag("search_text_field"),
                textStyle = MainTheme.typography.body1.copy(
                    color = MaterialTheme.colors.textColor
                ),
                keyboardActions = KeyboardActions(
                    onSearch = {
                        onSearchClick(state.searchText)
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
                        Box(
                            modifier = Modifier
                                .weight(1f),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            // The placeholder shares this Box with the inner field, so both align
                            // at CenterStart and the hint appears under the cursor only while the
                            // text is empty.
                            if (state.searchText.isEmpty()) {
                                Text(
                                    text = context.getString(R.string.search),
                                    color = MaterialTheme.colors.placeholderColor,
                                    style = MainTheme.typography.body1
                                )
                            }
                            innerTextField()
                        }
                        if (state.searchText.isNotEmpty()) {
                            ClearButton()
                        }
                    }
                },
                singleLine = true
            )
        }
    }
}
