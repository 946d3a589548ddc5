/*
 * Converts an Instant to a Date by epoch milliseconds. An instant too far out for a long
 * millisecond count throws IllegalArgumentException.
 */
package j$.util;

import j$.time.Instant;

import java.util.Date;

public class DesugarDate {
    public static Date from(Instant instant) {
        try {
            return new Date(instant.toEpochMilli());
        } catch (ArithmeticException ex) {
            // The ArithmeticException from toEpochMilli is kept as the cause.
            throw new IllegalArgumentException(ex);
        }
    }
}
