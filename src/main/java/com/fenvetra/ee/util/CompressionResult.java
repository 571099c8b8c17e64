package com.fenvetra.ee.util;

/**
 * The result of a compression: the deflated bytes with their length before and after.
 */
public class CompressionResult {

    private final int originalLength;
    private final int compressedLength;
    private final byte[] compressedBytes;

    public CompressionResult(int originalLength, int compressedLength, byte[] compressedBytes) {
        this.originalLength = originalLength;
        this.compressedLength = compressedLength;
        this.compressedBytes = compressedBytes;
    }

    public int getOriginalLength() {
        return originalLength;
    }

    public int getCompressedLength() {
        return compressedLength;
    }

    public byte[] getCompressedBytes() {
        return compressedBytes;
    }
}
