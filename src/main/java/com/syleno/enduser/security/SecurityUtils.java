package com.syleno.enduser.security;

import java.security.MessageDigest;
import java.util.Locale;

public class SecurityUtils {

    /**
     * Hash string using SHA1, ISO encoding
     */
    public static String SHA1( String text ) {
        // Returns "" if anything in the try throws, including a null text, so "" means failure.
        String resultString;
        resultString = "";
        try {

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // Only text.length() bytes are hashed. Under ISO-8859-1 that matches the byte count
            // for encodable characters.
            md.update( text.getBytes( "iso-8859-1"), 0, text.length() );
            resultString = convertToHex( md.digest() );

        } catch( Exception ex ) {
        }
        return resultString;
    }

    /**
     * Hash string using SHA1, UTF-8 (normal) encoding
     */
    public static String SHA1_UTF( String text ) {
        String resultString;
        resultString = "";
        try {

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // In UTF-8 a multi-byte character makes the byte array longer than text.length(). For
            // example "é" gives 2 bytes with length 1, so the whole byte array is hashed.
            md.update( text.getBytes("UTF-8") );


            resultString = convertToHex( md.digest() );

        } catch( Exception ex ) {
        }
        return resultString;
    }

    /**
     * Helper for SHA calculation
     */
    private static String convertToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // The & 0x0F is needed because >>> on a negative byte is applied to the sign-extended
            // int.
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while(two_halfs++ < 1);
        }
        return buf.toString();
    }



    /**
     * Get byte array from hex string
     */
    public static byte[] HexNybble( String Value ) {

        // Odd-length input drops its last character. Null input throws.
        int numbytes = Value.length() / 2;
        byte[] data = new byte[numbytes];

        char[] byte_chars = new char[2];

        for( int i = 0; i < numbytes; i++) {
            byte_chars[0] = Value.charAt( i*2 );
            byte_chars[1] = Value.charAt( i*2 + 1 );

            char byteToAppend = (char)
                    ((HexCharToNybble( byte_chars[0] ) << 4) +
                            (HexCharToNybble( byte_chars[1] )));

            data[i] = (byte) byteToAppend;

        }

        return data;
    }

    /**
     * Helper for Hex computation
     */
    private static char HexCharToNybble( char x ) {
        char result;

        if( x > '9' ) {
            // Letters are lowercased first, so 'A' and 'a' both give 10.
            result = (char) (String.valueOf( x ).toLowerCase(Locale.US).charAt(0) - 'a' + 10);
        } else {
            result = (char) (x - '0');
        }

        // Masking keeps the result in 0..15, so a non-hex character still yields some value and no
        // error.
        return (char) (result & 0x0F);
    }


    /**
     * Formats the string using the US locale
     */
    public static String cformat( String fmt, Object... args ) {
        return String.format( Locale.US, fmt, args );
    }

}
