/*
 * Builds a protobuf-lite text blob run message by writing each field into the builder's instance
 * through static setters on the message class. The constructor starts from the message's default
 * instance; origin, font size, letter spacing, baseline, offsets, glyph count, advances, glyphs
 * and text can then be set one at a time in any order.
 */
package com.microsoft.clarity.protomodels.mutationpayload;

import com.google.protobuf.GeneratedMessageLite;

import java.util.ArrayList;

public final class TextBlobRunBuilder extends GeneratedMessageLite.Builder implements TextBlobRunBuilderOrBuilder {
    public TextBlobRunBuilder() {
        super(MutationPayload$TextBlobRun.getDefaultInstance());
    }

    public final TextBlobRunBuilder setOrigin(MutationPayload$Point point) {
        // copyOnWrite comes before every write so a message already handed out by build is not
        // changed by later setter calls.
        copyOnWrite();
        MutationPayload$TextBlobRun.setOrigin((MutationPayload$TextBlobRun) this.instance, point);
        return this;
    }

    public final TextBlobRunBuilder setFontSize(float value) {
        copyOnWrite();
        MutationPayload$TextBlobRun.setFontSize((MutationPayload$TextBlobRun) this.instance, value);
        return this;
    }

    /**
     * Only setOrigin and setFontSize return the builder; this setter and every one after it return
     * nothing, so a call chain must end here.
     */
    public final void setLetterSpacing(float value) {
        copyOnWrite();
        MutationPayload$TextBlobRun.setLetterSpacing((MutationPayload$TextBlobRun) this.instance, value);
    }

    public final void setBaselineY(float value) {
        copyOnWrite();
        MutationPayload$TextBlobRun.setBaselineY((MutationPayload$TextBlobRun) this.instance, value);
    }

    public final void setOffsets(ArrayList arrayList) {
        copyOnWrite();
        MutationPayload$TextBlobRun.setOffsets((MutationPayload$TextBlobRun) this.instance, arrayList);
    }

    public final void setGlyphCount(int count) {
        copyOnWrite();
        MutationPayload$TextBlobRun.setGlyphCount((MutationPayload$TextBlobRun) this.instance, count);
    }

    public final void setAdvances(MutationPayload$FloatList floatList) {
        copyOnWrite();
        MutationPayload$TextBlobRun.setAdvances((MutationPayload$TextBlobRun) this.instance, floatList);
    }

    public final void setGlyphs(ArrayList arrayList) {
        copyOnWrite();
        MutationPayload$TextBlobRun.setGlyphs((MutationPayload$TextBlobRun) this.instance, arrayList);
    }

    public final void setText(String str) {
        copyOnWrite();
        MutationPayload$TextBlobRun.setText((MutationPayload$TextBlobRun) this.instance, str);
    }
}
