/*
 * Encrypts a JSON string under a key derived from a token and turns the cipher bytes into Base64
 * text; encrypt and encode are meant to be chained.
 */
package com.tordabex.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The event-log encoding: AES/ECB/PKCS5Padding with the first 16 bytes of SHA-256(token) as key,
 * then Base64. encrypt keeps the cipher bytes one char each (ISO-8859-1), so
 * encode(encrypt(json, token)) is Base64 of the raw cipher text.
 */
public class EncryptUtils {

    public static String encrypt(String json, String token) throws Exception {
        // SHA-256 gives 32 bytes and copyOf keeps the first 16, an AES-128 key.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // Padding rounds up to 16-byte blocks, so a 20-byte JSON gives 32 cipher bytes. ISO-8859-1
        // maps every byte 0–255 to one char and back, so encode recovers the exact bytes and
        // yields 44 Base64 chars.
        return new String(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)), StandardCharsets.ISO_8859_1);
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.ISO_8859_1), Base64.NO_WRAP);
    }
}
