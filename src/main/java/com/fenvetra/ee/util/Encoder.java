package com.fenvetra.ee.util;

import java.io.IOException;

/**
 * Encodes a text for upload.
 */
public interface Encoder {

    String encode(String text) throws IOException;
}
