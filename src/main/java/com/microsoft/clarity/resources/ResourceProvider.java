/*
 * Exposes one accessor, getSource, returning a Request2.
 */
package com.microsoft.clarity.resources;

import com.microsoft.clarity.requests.Request2;

public interface ResourceProvider {
    Request2 getSource();
}
