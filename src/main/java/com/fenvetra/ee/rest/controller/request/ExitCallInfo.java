package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.NotSerialized;
import com.fenvetra.ee.controller.api.dto.SerializedField;
import com.fenvetra.ee.controller.api.dto.SerializedType;
import com.fenvetra.ee.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.UnresolvedBackendCallInfo;
import com.fenvetra.ee.util.CompressedData;

@SerializedType
public class ExitCallInfo implements SingularitySerializable{
    public UnresolvedBackendCallInfo[] getResolutionInfo(){
        if(resolutionInfo != null){
            return resolutionInfo;
        }
        return originalLength > 0?CompressedCallInfoDecoder.decodeCallInfo(this):new UnresolvedBackendCallInfo[0];
    }

    public void setResolutionInfo(UnresolvedBackendCallInfo[] resolutionInfo){
        this.resolutionInfo = resolutionInfo;
    }

    public void setCompressedResolutionInfo(CompressedData compressedResInfo){
        if(compressedResInfo == null){
            return;
        }

        this.setOriginalLength(compressedResInfo.getOriginalLength());
        this.setCompressedLength(compressedResInfo.getCompressedLength());
        this.setCompressedResolutionInfo(compressedResInfo.getCompressedBytes());
    }

    public byte[] getCompressedResolutionInfo() {
        return compressedResolutionInfo;
    }

    public void setCompressedResolutionInfo(byte[] compressedResolutionInfo) {
        this.compressedResolutionInfo = compressedResolutionInfo;
    }

    public int getOriginalLength() {
        return originalLength;
    }

    public void setOriginalLength(int originalLength) {
        this.originalLength = originalLength;
    }

    public int getCompressedLength() {
        return compressedLength;
    }

    public void setCompressedLength(int compressedLength) {
        this.compressedLength = compressedLength;
    }

    public UnresolvedBackendCallInfo[] getCrossAppResolutionInfo() {
        if (crossAppResolutionInfo != null) {
            return crossAppResolutionInfo;
        }
        return (crossAppOriginalLength > 0) ? CompressedCallInfoDecoder.decompressCallInfo(crossAppOriginalLength, crossAppCompressedLength, compressedCrossAppResolutionInfo) : new UnresolvedBackendCallInfo[0];
    }

    public void setCrossAppResolutionInfo(UnresolvedBackendCallInfo[] crossAppResolutionInfo) {
        this.crossAppResolutionInfo = crossAppResolutionInfo;
    }

    public void setCompressedCrossAppResolutionInfo(CompressedData compressedCrossAppResolutionInfo) {
        if (compressedCrossAppResolutionInfo == null) {
            return;
        }
        this.setCrossAppOriginalLength(compressedCrossAppResolutionInfo.getOriginalLength());
        this.setCrossAppCompressedLength(compressedCrossAppResolutionInfo.getCompressedLength());
        this.setCompressedCrossAppResolutionInfo(compressedCrossAppResolutionInfo.getCompressedBytes());
    }

    public byte[] getCompressedCrossAppResolutionInfo() {
        return compressedCrossAppResolutionInfo;
    }

    public void setCompressedCrossAppResolutionInfo(byte[] compressedCrossAppResolutionInfo) {
        this.compressedCrossAppResolutionInfo = compressedCrossAppResolutionInfo;
    }

    public int getCrossAppOriginalLength() {
        return crossAppOriginalLength;
    }

    public void setCrossAppOriginalLength(int crossAppOriginalLength) {
        this.crossAppOriginalLength = crossAppOriginalLength;
    }

    public int getCrossAppCompressedLength() {
        return crossAppCompressedLength;
    }

    public void setCrossAppCompressedLength(int crossAppCompressedLength) {
        this.crossAppCompressedLength = crossAppCompressedLength;
    }

    @NotSerialized
    private static final long serialVersionUID = 1L;
    
    @SerializedField(2)
    private UnresolvedBackendCallInfo[] resolutionInfo;
    @SerializedField(3)
    private UnresolvedBackendCallInfo[] crossAppResolutionInfo;
    @NotSerialized
    byte[] compressedResolutionInfo;
    @NotSerialized
    byte[] compressedCrossAppResolutionInfo;
    @NotSerialized
    int originalLength;
    @NotSerialized
    int compressedLength;
    @NotSerialized
    int crossAppOriginalLength;
    @NotSerialized
    int crossAppCompressedLength;

    @Override
    public String toString() {
        final boolean isCheckClass = AgentFlags.controlFlowFlag;

        StringBuilder sb = new StringBuilder();
        sb.append(stringsObfuscated[1]);

        UnresolvedBackendCallInfo[] resInfo = getResolutionInfo();
        if( resInfo != null ){
            sb.append(stringsObfuscated[3]);
            for (UnresolvedBackendCallInfo bci : resInfo) {
                sb.append('(').append(bci.getId()).append(',').append(bci.getApplicationComponentId()).append(',').append(bci.getResolutionInfo()).append(stringsObfuscated[0]);
                if(isCheckClass) break;
            }
            sb.append('}');
        }

        UnresolvedBackendCallInfo[] crossAppResInfo = getCrossAppResolutionInfo();
        if( crossAppResInfo != null ){
            sb.append(stringsObfuscated[7]);
            for (UnresolvedBackendCallInfo bci : crossAppResInfo) {
                sb.append('(').append(bci.getId()).append(',').append(bci.getApplicationComponentId()).append(',').append(bci.getResolutionInfo()).append(stringsObfuscated[0]);
                if(isCheckClass) break;
            }
            sb.append('}');
        }
        if(originalLength > 0){
            sb.append(stringsObfuscated[2]).append(originalLength);
            sb.append(stringsObfuscated[6]).append(compressedLength);
        }
        if(crossAppOriginalLength > 0){
            sb.append(stringsObfuscated[5]).append(crossAppOriginalLength);
            sb.append(stringsObfuscated[4]).append(crossAppCompressedLength);
        }
        
        sb.append('}');
        return sb.toString();
    }

    private static final String[] stringsObfuscated = new String[] { "", "", "", "", "", "", "", "" };

    static {
        for( int index = 0; index < stringsObfuscated.length; index++ ) {
            char[] charArray = stringsObfuscated[index].toCharArray();
            for( int i = 0, len = charArray.length; i < len; i++ )
                charArray[i] = (char) ( charArray[i] ^ ( i % 5 == 0 ? 'i' :  ( i % 5 == 1 ? '7' : ( i % 5 == 2 ? '\005' : ( i % 5 == 3 ? 'R' : 'b' ) ) ) ) );
            stringsObfuscated[index] = new String(charArray).intern();
        }
    }
}
