/*
 * Builds an AlertDialog holding a single text field: the constructor creates the
 * AlertDialog.Builder and EditText up front, the setters forward title, buttons and text to them
 * and return this for chaining, and show wraps the field in a padded FrameLayout, sets it as the
 * dialog view and displays it. Call show at most once per builder, since each call adds the same
 * EditText to a new FrameLayout and a view can have only one parent.
 */
package com.tallatia.layout.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

public class InputDialogBuilder {

    private EditText inputField;
    private AlertDialog.Builder dialogBuilder;
    private Context context;

    public InputDialogBuilder(Context context) {
        this.context = context;
        this.dialogBuilder = new AlertDialog.Builder(context);
        this.inputField = new EditText(context);
    }

    public static InputDialogBuilder create(Context context) {
        return new InputDialogBuilder(context);
    }

    public InputDialogBuilder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        dialogBuilder.setPositiveButton(textId, listener);
        return this;
    }

    public InputDialogBuilder setTitle(@StringRes int textId) {
        dialogBuilder.setTitle(textId);
        return this;
    }

    public AlertDialog show() {
        final FrameLayout frameLayout = new FrameLayout(context);

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

       // Converts 16dp to pixels for the screen density and rounds, e.g. 32 px at density 2.0,
       // used as left and right padding so the field keeps off the dialog edges.
       final int margin = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics()
        ));

        // Restricting input to prevent some characters such as new lines
        inputField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // MATCH_PARENT width spans the field between the paddings; WRAP_CONTENT keeps it as tall
        // as its content.
        inputField.setLayoutParams(params);

        frameLayout.setPadding(margin, 0, margin, 0);
        frameLayout.addView(inputField);

        dialogBuilder.setView(frameLayout);
        return dialogBuilder.show();
    }

    /**
     * Text set here before show becomes the field's initial value, and getEditText returns that
     * same field for reading the entry.
     */
    public InputDialogBuilder setText(String text) {
        inputField.setText(text);
        return this;
    }

    public InputDialogBuilder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
        dialogBuilder.setNegativeButton(textId, listener);
        return this;
    }

    public EditText getEditText() {
        return inputField;
    }
}
