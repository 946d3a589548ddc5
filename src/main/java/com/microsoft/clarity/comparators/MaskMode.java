/*
 * Three values, MASK, UNMASK and FORCE_MASK, in that declaration order.
 */
package com.microsoft.clarity.comparators;

public enum MaskMode {
    MASK,
    UNMASK,
    FORCE_MASK
}
