/*
 * Narrows resolve to return Vertices and to throw only IOException among checked exceptions.
 */
package com.microsoft.clarity.resources;

import com.microsoft.clarity.models.display.common.Vertices;

import java.io.IOException;

public abstract class VerticesLoader implements ResourceLoader {
    @Override
    public abstract Vertices resolve(RequestContext requestContext) throws IOException;
}
