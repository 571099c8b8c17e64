package com.fenvetra.ee.util;

/**
 * Deflated bytes with their length before and after compression.
 */
public class CompressedBytes {

    private final int originalLength;
    private final int compressedLength;
    private final byte[] compressedBytes;

    public CompressedBytes(int originalLength, int compressedLength, byte[] compressedBytes) {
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

    public byte[] getBytes() {
        return compressedBytes;
    }
}
