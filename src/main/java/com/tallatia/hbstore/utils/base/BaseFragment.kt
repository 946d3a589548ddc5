package com.tallatia.hbstore.utils.base

import android.os.Bundle

/**
 * Builds a new Bundle and runs the given setters on it, so each call returns a separate instance.
 */
fun buildArguments(function: Bundle.() -> Unit): Bundle {
  return Bundle().apply(function)
}
