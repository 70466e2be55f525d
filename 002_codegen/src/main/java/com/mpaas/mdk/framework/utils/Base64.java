package com.mpaas.mdk.framework.utils;

public class Base64 {

    /**
     * Decodes standard base64 text; line breaks and other MIME padding characters are skipped.
     */
    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
