package com.syleno.enduser.security;

/**
 * Base64 encoding for the login digest and nonce: the standard alphabet with padding and no line
 * breaks.
 */
public class Base64 {

    private Base64() {
    }

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
