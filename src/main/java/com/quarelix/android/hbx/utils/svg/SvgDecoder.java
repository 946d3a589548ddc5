package com.quarelix.android.hbx.utils.svg;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.request.target.Target;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Glide decoder that parses any input stream as SVG; a parse failure is reported as an
 * IOException.
 */
public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {
    @Override
    public boolean handles(InputStream source, Options options) {
      // Claims every stream, so registration order decides which streams reach this decoder.
      return true;
    }

    @Override
    public Resource<SVG> decode(InputStream source, int width, int height, Options options) throws IOException {
        try {
            SVG svg = SVG.getFromInputStream(source);

            // Apply the requested size unless the original size (Target.SIZE_ORIGINAL) is asked for.
            if (width != Target.SIZE_ORIGINAL)
                svg.setDocumentWidth(width);
            if (height != Target.SIZE_ORIGINAL)
                svg.setDocumentHeight(height);
            // Glide's Target.SIZE_ORIGINAL (Integer.MIN_VALUE) is its "original size" marker, so
            // the intrinsic size from the document is kept in that case.
            return new SimpleResource<>(svg);
        } catch (SVGParseException ex) {
            throw new IOException("Cannot load SVG from stream", ex);
        }
    }
}
