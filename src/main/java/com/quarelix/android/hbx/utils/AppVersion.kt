/*
 * Parses a dotted major.minor.patch string into integers and orders versions by major, then by
 * minor when the majors match.
 */
package com.quarelix.android.hbx.utils

class AppVersion(versionString: String): Comparable<AppVersion> {

    private var major: Int = 0
    private var minor: Int = 0
    private var patch: Int = 0

    private val parts: List<String> = versionString.split(".")

    init {
        // Strings with fewer than three parts keep 0.0.0, and parts past the third are ignored. A
        // non-numeric part throws NumberFormatException.
        if (parts.size > 2) {
            major = parts[0].toInt(10)
            minor = parts[1].toInt(10)
            patch = parts[2].toInt(10)
        }
    }

    override fun compareTo(compared: AppVersion): Int {
        if (major == compared.major) {
            return minor.compareTo(compared.minor)
        }
        return major.compareTo(compared.major)
    }

    override fun toString(): String {
        return "$major.$minor.$patch"
    }

}
