package app.input;

import android.view.inputmethod.EditorInfo;

/**
 * Helper that sets the content MIME types accepted by an editor.
 */
public final class EditorInfoHelper {
    /**
     * Assigns the given array itself to the editor info; a null array is stored as given.
     */
    public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }
}
