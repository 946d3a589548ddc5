/*
 * Holds fixed composable lambdas: a clear icon from a drawable resource, and content that draws
 * nothing.
 */
package com.quarelix.android.hbx.shop.views

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.zensatix.store.R

val clearIcon: @Composable () -> Unit = {
    Icon(painterResource(id = R.drawable.ic_clear), "")
}

val emptyContent: @Composable () -> Unit = {}
