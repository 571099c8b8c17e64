package com.fenvetra.ee.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Checks and cleans the files and directories the agent and its proxy use. Failures are thrown
 * as IllegalStateException.
 */
public final class FileCleaner {

    private FileCleaner() {
    }

    // deletes file, or the content of the directory file when recursive; makes its parent
    // directories when createParents
    public static void clean(File file, boolean recursive, boolean createParents) {
        if (file.isDirectory()) {
            if (recursive) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        delete(child);
                    }
                }
            }
        } else if (file.exists() && !file.delete()) {
            throw new IllegalStateException(file.getAbsolutePath());
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (createParents && parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IllegalStateException(parent.getAbsolutePath());
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (!file.delete()) {
            throw new IllegalStateException(file.getAbsolutePath());
        }
    }

    // checks that the file exists and can be read, and written when writable
    public static void checkFile(File file, boolean readable, boolean writable) {
        if (!file.isFile() || (readable && !file.canRead()) || (writable && !file.canWrite())) {
            throw new IllegalStateException(file.getAbsolutePath());
        }
    }

    // checks that the directory exists, making it when create, and can be written when writable
    public static void checkDirectory(File dir, boolean create, boolean writable) {
        if (!dir.isDirectory() && !(create && dir.mkdirs())) {
            throw new IllegalStateException(dir.getAbsolutePath());
        }
        if (writable && !dir.canWrite()) {
            throw new IllegalStateException(dir.getAbsolutePath());
        }
    }

    public static void checkDirectory(String dir, boolean create, boolean writable) {
        checkDirectory(new File(dir), create, writable);
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
