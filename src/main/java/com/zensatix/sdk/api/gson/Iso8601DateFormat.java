package com.zensatix.sdk.api.gson;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads and writes the fixed 19-character form yyyy-MM-ddTHH:mm:ss in GMT, with no zone suffix or
 * fractional seconds.
 */
public class Iso8601DateFormat
{
    private static final TimeZone gmtZone = TimeZone.getTimeZone("GMT");

    /**
     * Parses the base-10 digits of <var>s</var> from <var>begin</var> (inclusive) to <var>end</var> (exclusive).
     * Invalid bounds or non-digit characters cause NumberFormatException.
     *
     * @param s
     * @param begin inclusive begin position in String <var>s</var>
     * @param end exclusive end position in String <var>s</var>
     * @return The number parsed as base-10 digits. For example, parseDigits("1983", 0, 4) returns 1983
     */
    private static int parseDigits(final String s, final int begin, final int end) throws NumberFormatException {
        if (begin < 0 || end > s.length() || begin > end)
            throw new NumberFormatException(s);
        int digits = 0;
        int pos = begin;
        // accumulated as a negative value, negated on return
        if (pos < end) {
            final int digit = Character.digit(s.charAt(pos++), 10);
            if (digit < 0)
                throw new NumberFormatException("Invalid number: " + s);
            digits = -digit;
        }
        while (pos < end) {
            final int digit = Character.digit(s.charAt(pos++), 10);
            if (digit < 0)
                throw new NumberFormatException("Invalid number: " + s);
            digits = (digits * 10) - digit;
        }
        return -digits;
    }

    /**
     * Throws IndexOutOfBoundsException if the character of <var>s</var> at <var>pos</var> is not <var>expected</var>.
     *
     * @param s
     * @param pos
     * @param expected
     */
    private static void expectChar(final String s, final int pos, final char expected) throws IndexOutOfBoundsException {
        final char actual = s.charAt(pos);
        if (actual != expected)
            throw new IndexOutOfBoundsException("Expected '" + expected + "' character but found '" + actual + "'");
    }

    /**
     * Appends <var>number</var> to <var>builder</var>, left-padded with zeros to <var>precision</var> digits.
     *
     * @param builder
     * @param number
     * @param precision
     */
    private static void appendPadded(final StringBuilder builder, final int number, final int precision) {
        final String s = Integer.toString(number);
        // A number already wider than precision is appended unchanged, e.g. year 12345 with
        // precision 4 gives "12345".
        for (int zeroes = precision - s.length(); zeroes > 0; --zeroes)
            builder.append('0');
        builder.append(s);
    }

    /**
     * Converts a date to the ISO 8601 format yyyy-MM-ddTHH:mm:ss in GMT.
     *
     * @param value
     */
    public static String format(final Date value) {
        final GregorianCalendar calendar = new GregorianCalendar(gmtZone, Locale.US);
        calendar.setTime(value);
        // Initial capacity matches the 19 characters of the output.
        final StringBuilder builder = new StringBuilder(19);
        appendPadded(builder, calendar.get(Calendar.YEAR), 4);
        builder.append('-');
        // Calendar months are zero-based, so one is added to print January as 01.
        appendPadded(builder, calendar.get(Calendar.MONTH) + 1, 2);
        builder.append('-');
        appendPadded(builder, calendar.get(Calendar.DAY_OF_MONTH), 2);
        builder.append('T');
        appendPadded(builder, calendar.get(Calendar.HOUR_OF_DAY), 2);
        builder.append(':');
        appendPadded(builder, calendar.get(Calendar.MINUTE), 2);
        builder.append(':');
        appendPadded(builder, calendar.get(Calendar.SECOND), 2);
        return builder.toString();
    }

    public static Date parse(final String s) {
        try {
            int pos = 0;
            // Each call both reads a fixed field and advances pos to its end, so
            // "2016-03-05T07:08:09" yields 2016, 3, 5, 7, 8, 9.
            final int year = parseDigits(s, pos, pos = 4);
            expectChar(s, pos++, '-');
            final int month = parseDigits(s, pos, pos = 7);
            expectChar(s, pos++, '-');
            final int day = parseDigits(s, pos, pos = 10);
            expectChar(s, pos++, 'T');
            final int hours = parseDigits(s, pos, pos = 13);
            expectChar(s, pos++, ':');
            final int minutes = parseDigits(s, pos, pos = 16);
            expectChar(s, pos++, ':');
            // Characters after position 19 are ignored, so a trailing zone or fraction is accepted
            // but discarded.
            final int seconds = parseDigits(s, pos, pos = 19);
            // Fields not set here keep their values from the current time; milliseconds are cleared.
            final Calendar calendar = new GregorianCalendar(gmtZone);
            // Non-lenient mode makes getTime reject out-of-range fields such as month 13 instead
            // of rolling them over.
            calendar.setLenient(false);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hours);
            calendar.set(Calendar.MINUTE, minutes);
            calendar.set(Calendar.SECOND, seconds);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime();
        } catch (final IndexOutOfBoundsException | IllegalArgumentException e) {
            throw new IllegalArgumentException("Failed to parse date " + s, e);
        }
    }
}
