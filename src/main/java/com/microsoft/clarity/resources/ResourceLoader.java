/*
 * Adds to ResourceProvider's getSource a resolve step that turns a RequestContext into a result,
 * possibly throwing three checked exceptions.
 */
package com.microsoft.clarity.resources;

import com.microsoft.clarity.exceptions.RequestException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public interface ResourceLoader extends ResourceProvider {
    Object resolve(RequestContext requestContext) throws RequestException, IOException, NoSuchAlgorithmException;
}
