// Part of the stand-in for the app's API server (stubs/server): the app's payload envelope.
// Request bodies are Base64 (with line breaks, as android.util.Base64.DEFAULT writes) of the JSON
// XORed with the `salt` request header's substring(6); responses are Base64 of the JSON XORed with
// the `salt` response header's substring(7).
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

public final class Envelope {

    private static final String SALT_PREFIX = "stubsrv";
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Envelope() {
    }

    static byte[] xor(byte[] key, byte[] text) {
        byte[] out = new byte[text.length];
        for (int i = 0; i < text.length; i++) {
            out[i] = (byte) (text[i] ^ key[i % key.length]);
        }
        return out;
    }

    /** Decodes a request body the app sent with this `salt` header. */
    public static String decodeRequest(byte[] body, String saltHeader) {
        byte[] raw = Base64.getMimeDecoder().decode(new String(body, StandardCharsets.US_ASCII).trim());
        byte[] key = saltHeader.substring(6).getBytes(StandardCharsets.UTF_8);
        return new String(xor(key, raw), StandardCharsets.UTF_8);
    }

    /** Encodes a request body as the app does (for tests that talk to the server directly). */
    public static byte[] encodeRequest(String json, String saltHeader) {
        byte[] key = saltHeader.substring(6).getBytes(StandardCharsets.UTF_8);
        return Base64.getMimeEncoder().encode(xor(key, json.getBytes(StandardCharsets.UTF_8)));
    }

    /** Encodes a reply body for the `salt` response header given. */
    public static byte[] encodeResponse(String json, String salt) {
        byte[] key = salt.substring(7).getBytes(StandardCharsets.UTF_8);
        return Base64.getEncoder().encode(xor(key, json.getBytes(StandardCharsets.UTF_8)));
    }

    /** Decodes a reply body with its `salt` response header (for tests). */
    public static String decodeResponse(byte[] body, String salt) {
        byte[] raw = Base64.getMimeDecoder().decode(new String(body, StandardCharsets.US_ASCII).trim());
        byte[] key = salt.substring(7).getBytes(StandardCharsets.UTF_8);
        return new String(xor(key, raw), StandardCharsets.UTF_8);
    }

    /** A fresh response salt: a fixed 7-character prefix and a random key. */
    public static String newSalt() {
        StringBuilder sb = new StringBuilder(SALT_PREFIX);
        for (int i = 0; i < 16; i++) {
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }
}
