package com.fenvetra.ee.util;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflates deflated data.
 */
public final class CompressionUtil {

    private CompressionUtil() {
    }

    public static byte[] decompress(CompressedData data) throws DataFormatException {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data.getCompressedBytes(), 0, data.getCompressedLength());
            byte[] result = new byte[data.getOriginalLength()];
            int n = 0;
            while (n < result.length && !inflater.finished()) {
                int read = inflater.inflate(result, n, result.length - n);
                if (read == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException();
                }
                n += read;
            }
            return result;
        } finally {
            inflater.end();
        }
    }
}
