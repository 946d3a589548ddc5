package com.microsoft.clarity.bytes

/**
 * A function that masks email addresses by replacing them with a specified number of asterisks.
 *
 * If the input string contains an "@" symbol, it is considered an email and replaced with
 * asterisks of the specified length. Otherwise, the input string is returned unchanged.
 *
 * @property maskLength The number of asterisks to use for masking the email.
 */
class EmailMasker(private val maskLength: Int) : (String) -> String {
    /**
     * Masks the input string if it contains an "@" symbol (indicating an email).
     *
     * @param input The string to mask.
     * @return The masked email if it's detected, or the original string if not.
     */
    override operator fun invoke(input: String) =
        if (input.contains("@")) "*".repeat(maskLength) else input
}
