package com.fenvetra.ee.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

/**
 * Hands out the encoder of uploaded texts: gzip, then base64.
 */
public final class EncoderFactory {

    private static final Encoder GZIP_BASE64 = new Encoder() {
        public String encode(String text) throws IOException {
            if (text == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream out = new GZIPOutputStream(bytes);
            try {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        }
    };

    private EncoderFactory() {
    }

    public static Encoder getEncoder() {
        return GZIP_BASE64;
    }
}
