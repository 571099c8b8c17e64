package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.ee.controller.api.dto.NotSerialized;
import com.fenvetra.ee.controller.api.dto.SerializedField;
import com.fenvetra.ee.controller.api.dto.SerializedType;
import com.fenvetra.ee.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.util.CompressedData;

import java.util.HashMap;
import java.util.Map;

@Deprecated
@SerializedType
public class MachinesIPPortConfig implements SingularitySerializable {
    @NotSerialized
    private static final long serialVersionUID = 1L;

    @SerializedField(2)
    private long timestamp;
    @SerializedField(3)
    private Map<Long, Map<Long, NodeResolutionInfo[]>> componentIdVsNodeIdVsResolutionInfo;
    @SerializedField(4)
    private long currentNodeComponentId;
    @SerializedField(5)
    private long applicationId;
    @SerializedField(6)
    private String nodeName;
    @SerializedField(7)
    private String nodeUniqueLocalId;
    @SerializedField(8)
    private Map<Long, Map<Long, NodeResolutionInfo[]>> componentIdVsUnresolvedIdVsResolutionInfo;

    @NotSerialized
    int originalLength;
    @NotSerialized
    int compressedLength;

    @NotSerialized
    byte[] compressedResolutionInfo;

    private static final String[] LABELS;

    static {
        LABELS = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    // Decodes an obfuscated label string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public long getApplicationId() {
        return this.applicationId;
    }

    public void setApplicationId(long applicationId) {
        this.applicationId = applicationId;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getCurrentNodeComponentId() {
        return this.currentNodeComponentId;
    }

    public void setCurrentNodeComponentId(long currentNodeComponentId) {
        this.currentNodeComponentId = currentNodeComponentId;
    }

    public Map<Long, Map<Long, NodeResolutionInfo[]>> getComponentIdVsNodeIdVsResolutionInfo() {
        if (this.componentIdVsNodeIdVsResolutionInfo != null) {
            return this.componentIdVsNodeIdVsResolutionInfo;
        }
        if (this.originalLength == 0) {
            return new HashMap();
        }
        return NodeResolutionDecoder.decodeResolutionMap(this);
    }

    public void setComponentIdVsNodeIdVsResolutionInfo(Map<Long, Map<Long, NodeResolutionInfo[]>> componentIdVsNodeIdVsResolutionInfo) {
        this.componentIdVsNodeIdVsResolutionInfo = componentIdVsNodeIdVsResolutionInfo;
    }

    public Map<Long, Map<Long, NodeResolutionInfo[]>> getComponentIdVsUnresolvedIdVsResolutionInfo() {
        if (this.componentIdVsUnresolvedIdVsResolutionInfo != null) {
            return this.componentIdVsUnresolvedIdVsResolutionInfo;
        }
        if (this.originalLength == 0) {
            return new HashMap();
        }
        return NodeResolutionDecoder.decodeResolutionMap(this);
    }

    public void setComponentIdVsUnresolvedIdVsResolutionInfo(Map<Long, Map<Long, NodeResolutionInfo[]>> componentIdVsUnresolvedIdVsResolutionInfo) {
        this.componentIdVsUnresolvedIdVsResolutionInfo = componentIdVsUnresolvedIdVsResolutionInfo;
    }

    public int getCompressedLength() {
        return this.compressedLength;
    }

    public void setCompressedLength(int compressedLength) {
        this.compressedLength = compressedLength;
    }

    public int getOriginalLength() {
        return this.originalLength;
    }

    public void setOriginalLength(int originalLength) {
        this.originalLength = originalLength;
    }

    public byte[] getCompressedResolutionInfo() {
        return this.compressedResolutionInfo;
    }

    public void setCompressedResolutionInfo(byte[] compressedResolutionInfo) {
        this.compressedResolutionInfo = compressedResolutionInfo;
    }

    public void setCompressedIpInfo(CompressedData compressedIpInfo) {
        if (compressedIpInfo == null) return;
        setOriginalLength(compressedIpInfo.getOriginalLength());
        setCompressedLength(compressedIpInfo.getCompressedLength());
        setCompressedResolutionInfo(compressedIpInfo.getCompressedBytes());
    }

    public String getNodeName() {
        return this.nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeUniqueLocalId() {
        return this.nodeUniqueLocalId;
    }

    public void setNodeUniqueLocalId(String nodeUniqueLocalId) {
        this.nodeUniqueLocalId = nodeUniqueLocalId;
    }

    @Override
    public String toString() {
        return 
                LABELS[0] +
                        this.timestamp + 
                        LABELS[2] + 
                        this.componentIdVsNodeIdVsResolutionInfo + 
                        LABELS[1] +
                        this.currentNodeComponentId + 
                        LABELS[4] + 
                        this.applicationId + 
                        LABELS[5] + 
                        this.nodeName + '\'' + 
                        LABELS[6] + 
                        this.nodeUniqueLocalId + '\'' +
                        LABELS[7] + 
                        this.originalLength + 
                        LABELS[3] + 
                        this.compressedLength + '}';
    }
}
