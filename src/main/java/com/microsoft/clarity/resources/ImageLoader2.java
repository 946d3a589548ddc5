/*
 * Narrows resolve to return an Image and to throw only IOException among checked exceptions.
 */
package com.microsoft.clarity.resources;

import com.microsoft.clarity.models.display.images.Image;

import java.io.IOException;

public abstract class ImageLoader2 implements ResourceLoader {
    @Override
    public abstract Image resolve(RequestContext requestContext) throws IOException;
}
