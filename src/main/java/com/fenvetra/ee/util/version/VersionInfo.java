package com.fenvetra.ee.util.version;

/**
 * The numeric part of a version text: its leading digits and dots.
 */
public class VersionInfo {

    private final String version;

    public VersionInfo(String text) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            boolean started = false;
            for (char c : text.toCharArray()) {
                if (Character.isDigit(c) || (started && c == '.')) {
                    sb.append(c);
                    started = true;
                } else if (started) {
                    break;
                }
            }
        }
        while (sb.length() > 0 && sb.charAt(sb.length() - 1) == '.') {
            sb.setLength(sb.length() - 1);
        }
        this.version = sb.toString();
    }

    @Override
    public String toString() {
        return version;
    }
}
