/*
 * Parses a dotted version string into integer major, minor and patch and orders versions by major,
 * then minor; patch is not compared, so 5.4.2 compares equal to 5.4.9.
 */
package com.tallatia.hbstore.utils

class AppVersion(versionString: String) : Comparable<AppVersion> {
    private val parts = versionString.split(".")
    private var major = 0
    private var minor = 0
    private var patch = 0

    init {
        // Strings with fewer than three parts stay 0.0.0; a non-numeric part makes toInt throw.
        if (parts.size > 2) {
            major = parts[0].toInt()
            minor = parts[1].toInt()
            patch = parts[2].toInt()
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
