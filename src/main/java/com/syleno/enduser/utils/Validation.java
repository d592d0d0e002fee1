package com.syleno.enduser.utils;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Form checks. Each check returns whether the field is valid; a field that fails gets the error
 * text it was given (setError), a field that passes has its error cleared. No check stops the
 * others: callers decide whether to run them all or stop at the first failure.
 */
public class Validation {

    /** Letters (any script), spaces, apostrophes, hyphens and dots: a name. */
    private static final Pattern VALID_TEXT = Pattern.compile("^[\\p{L}][\\p{L} .'\\-]*$");

    /** An optional leading +, then 9 to 15 digits once spaces, dashes, dots and brackets are dropped. */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{9,15}$");

    /** A one-time PIN as sent by SMS: 4 to 8 digits. */
    private static final Pattern OTP = Pattern.compile("^[0-9]{4,8}$");

    private static String text(TextView field) {
        return field == null || field.getText() == null ? "" : field.getText().toString().trim();
    }

    private static boolean mark(TextView field, boolean valid, String errMsg) {
        if (field != null) {
            field.setError(valid ? null : errMsg);
        }
        return valid;
    }

    /** Not empty (spaces alone count as empty). */
    public static boolean hasText(EditText editText, String errMsg) {
        return mark(editText, !TextUtils.isEmpty(text(editText)), errMsg);
    }

    /** Not empty, and only a name's characters: letters, spaces, apostrophes, hyphens, dots. */
    public static boolean hasValidText(EditText editText, String errMsg) {
        return mark(editText, VALID_TEXT.matcher(text(editText)).matches(), errMsg);
    }

    /** A mobile number: see {@link #validateFormat(String)} for what is dropped before the check. */
    public static boolean hasPhoneNumber(EditText editText, String errMsg) {
        return mark(editText, PHONE.matcher(validateFormat(text(editText))).matches(), errMsg);
    }

    /** An e-mail address. */
    public static boolean validateEmail(EditText editText, String errMsg) {
        String value = text(editText);
        return mark(editText, !TextUtils.isEmpty(value) && Patterns.EMAIL_ADDRESS.matcher(value).matches(), errMsg);
    }

    /** A one-time PIN: 4 to 8 digits. */
    public static boolean matchesOTP(EditText editText, String errMsg) {
        return mark(editText, OTP.matcher(text(editText)).matches(), errMsg);
    }

    /** Both fields hold the same non-empty text; the error goes on the second (the confirmation). */
    public static boolean equals(EditText first, EditText second, String errMsg) {
        String a = text(first);
        return mark(second, !TextUtils.isEmpty(a) && a.equals(text(second)), errMsg);
    }

    /**
     * A real entry is chosen in the spinner. Nothing is chosen when there is no selected item, its
     * text is empty or is the prompt itself, or the first entry is a placeholder that only repeats
     * the start of the prompt (such as "Select" for "Select a country"). The error goes on the
     * selected row's text.
     */
    public static boolean valueSelected(Spinner spinner, String prompt, String errMsg) {
        if (spinner == null) {
            return false;
        }
        Object item = spinner.getSelectedItem();
        String value = item == null ? "" : String.valueOf(item).trim();
        String p = prompt == null ? "" : prompt.trim().toLowerCase();
        boolean valid = !TextUtils.isEmpty(value)
                && !value.equalsIgnoreCase(p)
                && !(spinner.getSelectedItemPosition() == 0 && p.startsWith(value.toLowerCase()));
        View selected = spinner.getSelectedView();
        if (selected instanceof TextView) {
            ((TextView) selected).setError(valid ? null : errMsg);
        }
        return valid;
    }

    /**
     * The number as it is sent to the server: spaces, dashes, dots and brackets dropped, a leading
     * + kept, and a leading 00 turned into +. For example "+27 (82) 555-0101" gives "+27825550101".
     */
    public static String validateFormat(String number) {
        if (number == null) {
            return "";
        }
        String n = number.trim().replaceAll("[\\s\\-.()/]", "");
        if (n.startsWith("00")) {
            n = "+" + n.substring(2);
        }
        return n;
    }
}
