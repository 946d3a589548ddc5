/*
 * Tells whether a URI is an email verification link, judged by its path.
 */
package com.jalritor.loginmodule.util

import android.content.Context
import android.net.Uri

import com.jalritor.loginmodule.R

class EmailVerificationUtil {
	companion object

	fun isVerificationUri(uri: Uri, context: Context): Boolean {
		// Only the first path segment counts, compared with a slash added in front; an empty path
		// yields false.
		return uri.pathSegments.isNotEmpty() && "/${uri.pathSegments[0]}" == context.getString(R.string.email_verification_path)
	}
}
