// Stand-in for AwesomeValidation (com.basgeekball:awesome-validation, not served): the members the app calls.
// It really validates: each rule matches the whole text of its field against a pattern, and a failing field shows
// the rule's error (on the EditText for BASIC, on the TextInputLayout for TEXT_INPUT_LAYOUT).
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.EditText;
import com.google.android.material.textfield.TextInputLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {
    private static final class Rule {
        final EditText editText;
        final TextInputLayout layout;
        final Pattern pattern;
        final String error;

        Rule(EditText editText, TextInputLayout layout, Pattern pattern, String error) {
            this.editText = editText;
            this.layout = layout;
            this.pattern = pattern;
            this.error = error;
        }

        CharSequence text() {
            EditText field = layout != null ? layout.getEditText() : editText;
            return field == null || field.getText() == null ? "" : field.getText();
        }
    }

    private final ValidationStyle style;
    private final List<Rule> rules = new ArrayList<>();
    private int errorTextAppearance = 0;

    public AwesomeValidation(ValidationStyle style) {
        this.style = style;
    }

    public void addValidation(EditText editText, Pattern pattern, String errMsg) {
        checkStyle(ValidationStyle.BASIC);
        rules.add(new Rule(editText, null, pattern, errMsg));
    }

    public void addValidation(EditText editText, String regex, String errMsg) {
        addValidation(editText, Pattern.compile(regex), errMsg);
    }

    /** For BASIC the id is an EditText's, for TEXT_INPUT_LAYOUT a TextInputLayout's. */
    public void addValidation(Activity activity, int viewId, Pattern pattern, int errMsgId) {
        String error = activity.getString(errMsgId);
        if (style == ValidationStyle.TEXT_INPUT_LAYOUT) {
            rules.add(new Rule(null, (TextInputLayout) activity.findViewById(viewId), pattern, error));
        } else {
            rules.add(new Rule((EditText) activity.findViewById(viewId), null, pattern, error));
        }
    }

    public void addValidation(Activity activity, int viewId, String regex, int errMsgId) {
        addValidation(activity, viewId, Pattern.compile(regex), errMsgId);
    }

    public void setTextInputLayoutErrorTextAppearance(int styleId) {
        checkStyle(ValidationStyle.TEXT_INPUT_LAYOUT);
        errorTextAppearance = styleId;
    }

    /** Checks every rule, shows the error of each failing field, and tells whether all passed. */
    public boolean validate() {
        clear();
        boolean valid = true;
        for (Rule rule : rules) {
            if (rule.pattern.matcher(rule.text()).matches()) continue;
            valid = false;
            if (rule.layout != null) {
                rule.layout.setErrorEnabled(true);
                if (errorTextAppearance != 0) rule.layout.setErrorTextAppearance(errorTextAppearance);
                rule.layout.setError(rule.error);
            } else {
                rule.editText.setError(rule.error);
            }
        }
        return valid;
    }

    /** Removes the errors shown. */
    public void clear() {
        for (Rule rule : rules) {
            if (rule.layout != null) {
                rule.layout.setError(null);
                rule.layout.setErrorEnabled(false);
            } else {
                rule.editText.setError(null);
            }
        }
    }

    private void checkStyle(ValidationStyle expected) {
        if (style != expected) throw new UnsupportedOperationException("Only for " + expected + " style");
    }
}
