/*
 * Renders a cart option input screen from one view model. Error banners sit at the top, then a
 * spacer, then the input row chosen by the view model's input type. A centered progress indicator
 * is laid over everything while submitting. The screen keeps no state of its own and reads
 * everything from the view model.
 */
package com.tallatia.hbstore.pages.cartOptions.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.pages.cartOptions.viewModel.GeneralCartOptionsInputViewModel

@Composable
fun GeneralCartOptionsInputView(vm: GeneralCartOptionsInputViewModel) {
    MainTheme {
        // The outer Box lets the progress indicator overlay the column, and
        // Modifier.align(Alignment.Center) is only available inside a Box scope.
        Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.getBackground())) {
            Column(
                modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.getBackground()),
                verticalArrangement = Arrangement.Top
            ) {

                Column(modifier = Modifier.fillMaxWidth().wrapContentSize()) {
                    // A null error list renders no banners, and an empty list also produces
                    // nothing because forEachIndexed never runs.
                    vm.getErrors()?.let { errors ->
                        errors.forEachIndexed { index, message ->
                            Text(
                                text = message,
                                modifier = Modifier.fillMaxWidth().wrapContentSize()
                                    .background(MaterialTheme.colors.getError())
                                    .padding(MainTheme.dimensions.Spacing16),
                                color = MaterialTheme.colors.getBackground(),
                                style = MainTheme.typography.BodyMedium
                            )

                            // Gaps go only between banners: with three errors, indexes 0 and 1 get
                            // a spacer after them, while index 2 equals lastIndex and gets none.
                            if (index != errors.lastIndex) {
                                Spacer(
                                    modifier = Modifier.fillMaxWidth().height(MainTheme.dimensions.Spacing8)
                                        .background(MaterialTheme.colors.getBackground())
                                )
                            }
                        }
                    }
                }

                Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing24))

                //input view

                GetInputUI(vm)


            }

            // Declared after the Column inside the same Box, so it is drawn on top of the inputs.
            if (vm.isSubmitting()) {
                //progress indicator if submitting
                GeneralProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }

    }

}

@Composable
fun GetInputUI(vm: GeneralCartOptionsInputViewModel) {
    // Codes 1 to 5 select a row; any other value matches no branch, so no input row is shown.
    when (vm.getInputType()) {
        1 -> CartEmailInputRow(vm)
        2 -> CartOrderNotesInputRow(vm)
        3 -> CardGiftMessageInputRow(vm)
        4 -> CartPromoCodeInputRow(vm)
        5 -> CartHypecoinsInputRow(vm)
    }
}
