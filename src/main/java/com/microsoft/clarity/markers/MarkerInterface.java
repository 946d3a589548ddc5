/*
 * Declares no methods; implementing it only tags a type.
 */
package com.microsoft.clarity.markers;

public interface MarkerInterface {
}
