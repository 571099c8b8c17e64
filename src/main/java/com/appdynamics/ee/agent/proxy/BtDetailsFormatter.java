package com.appdynamics.ee.agent.proxy;

import appdynamics.pb.PHPAgentProtobufs.BTDetails;
import appdynamics.pb.PHPAgentProtobufs.BTIdentifier;
import appdynamics.pb.PHPAgentProtobufs.BTInfoRequest;
import appdynamics.pb.PHPAgentProtobufs.BTInfoResponse;
import appdynamics.pb.PHPAgentProtobufs.BTMetrics;
import appdynamics.pb.PHPAgentProtobufs.SnapshotInfo;

public class BtDetailsFormatter {
    private static final String[] strings;

    public static StringBuilder appendIdentifier(final BTIdentifier identifier, StringBuilder sb) {
        sb = ensureBuilder(sb);
        sb.append(BtDetailsFormatter.strings[16] + identifier.getType());
        if (identifier.getType().equals(BTIdentifier.Type.UNREGISTERED)) {
            sb.append(BtDetailsFormatter.strings[13]);
            sb.append(BtDetailsFormatter.strings[15] + identifier.getUnregisteredBT().getBtInfo().getEntryPointType());
            sb.append(BtDetailsFormatter.strings[17] + identifier.getUnregisteredBT().getBtInfo().getInternalName().toStringUtf8());
        }
        else {
            sb.append(BtDetailsFormatter.strings[14] + identifier.getBtID());
        }
        return sb;
    }
    
    private static StringBuilder ensureBuilder(StringBuilder sb) {
        if (sb == null) {
            sb = new StringBuilder();
        }
        return sb;
    }
    
    public static StringBuilder appendDetails(final BTDetails details, StringBuilder sb) {
        sb = ensureBuilder(sb);
        sb.append(BtDetailsFormatter.strings[12]);
        appendRequest(details.getBtInfoRequest(), sb);
        appendMetrics(details.getBtMetrics(), sb);
        if (details.hasSnapshotInfo()) {
            appendSnapshotInfo(details.getSnapshotInfo(), sb);
        }
        return sb;
    }
    
    private static StringBuilder appendSnapshotInfo(final SnapshotInfo snapshotInfo, StringBuilder sb) {
        sb = ensureBuilder(sb);
        sb.append(BtDetailsFormatter.strings[5]);
        sb.append(BtDetailsFormatter.strings[4] + snapshotInfo.getTrigger());
        sb.append(BtDetailsFormatter.strings[3] + snapshotInfo.getSnapshot().getSnapshotGUID());
        return sb;
    }
    
    public static StringBuilder appendRequest(final BTInfoRequest request, StringBuilder sb) {
        sb = ensureBuilder(sb);
        sb.append(BtDetailsFormatter.strings[2]);
        sb.append(BtDetailsFormatter.strings[1] + request.getRequestID());
        sb.append(BtDetailsFormatter.strings[0] + request.getMessageID());
        appendIdentifier(request.getBtIdentifier(), sb);
        return sb;
    }
    
    private static StringBuilder appendMetrics(final BTMetrics metrics, StringBuilder sb) {
        sb = ensureBuilder(sb);
        sb.append(BtDetailsFormatter.strings[11]);
        sb.append(BtDetailsFormatter.strings[9] + metrics.getTimestamp());
        sb.append(BtDetailsFormatter.strings[10] + metrics.getIsError());
        sb.append(BtDetailsFormatter.strings[6] + metrics.getBackendMetricsCount());
        sb.append(BtDetailsFormatter.strings[7] + metrics.getMaxRequestMemorySize());
        sb.append(BtDetailsFormatter.strings[8] + metrics.getTimeTaken());
        return sb;
    }
    
    public static StringBuilder appendDetailsWithResponse(final BTDetails details, StringBuilder sb, final BTInfoResponse response, final boolean isError, final String prefix) {
        int reason = -1;
        if (!response.hasCurrentSlowThreshold() && !response.getIsSnapshotRequired() && !response.getSendSnapshotIfError() && details.hasSnapshotInfo()) {
            reason = 1;
        }
        if (!details.hasSnapshotInfo() && response.hasCurrentSlowThreshold() && details.getBtMetrics().getTimeTaken() > response.getCurrentSlowThreshold()) {
            reason = 2;
        }
        sb = ensureBuilder(sb);
        sb.append(BtDetailsFormatter.strings[20]);
        sb.append(BtDetailsFormatter.strings[26] + details.getBtInfoRequest().getBtIdentifier().getBtID());
        sb.append(BtDetailsFormatter.strings[19] + (reason > 0));
        sb.append(BtDetailsFormatter.strings[28] + reason);
        sb.append(BtDetailsFormatter.strings[24] + details.hasSnapshotInfo());
        sb.append(BtDetailsFormatter.strings[21] + details.getBtMetrics().getTimeTaken());
        sb.append(BtDetailsFormatter.strings[23] + (response.hasCurrentSlowThreshold() ? Long.valueOf(response.getCurrentSlowThreshold()) : BtDetailsFormatter.strings[29]));
        sb.append(BtDetailsFormatter.strings[27] + response.getIsSnapshotRequired());
        sb.append(BtDetailsFormatter.strings[10] + details.getBtMetrics().getIsError());
        sb.append(BtDetailsFormatter.strings[18] + response.getSendSnapshotIfError());
        sb.append(BtDetailsFormatter.strings[22] + prefix);
        sb.append(BtDetailsFormatter.strings[25] + isError);
        return sb;
    }
    
    /** The pattern with its {0}, {1}, ... replaced by the arguments. */
    public static String format(final String pattern, final String[] args) {
        return java.text.MessageFormat.format(pattern, (Object[]) args);
    }

    public static String concatParts(final String runCommand, final String uniqueThreadName, final String timestamp, final String config) {
        return new StringBuilder(runCommand).append(BtDetailsFormatter.strings[31]).append(uniqueThreadName).append(BtDetailsFormatter.strings[32]).append(timestamp).append(BtDetailsFormatter.strings[30]).append(config).toString();
    }
    
    static {
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }
    
    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 68;
                    break;
                }
                case 1: {
                    key = 89;
                    break;
                }
                case 2: {
                    key = 57;
                    break;
                }
                case 3: {
                    key = 107;
                    break;
                }
                default: {
                    key = 73;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
