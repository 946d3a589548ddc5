// Stand-in for AwesomeValidation (com.basgeekball:awesome-validation, not served): the members the app calls.
// It really validates: each rule matches the whole text of its field against a pattern, and a failing field shows
// the rule's error (on the EditText for BASIC, on the TextInputLayout for TEXT_INPUT_LAYOUT).
package com.basgeekball.awesomevalidation;

/**
 * Only BASIC and TEXT_INPUT_LAYOUT exist here; AwesomeValidation also offers COLORATION and
 * UNDERLABEL.
 */
public enum ValidationStyle { BASIC, TEXT_INPUT_LAYOUT }
