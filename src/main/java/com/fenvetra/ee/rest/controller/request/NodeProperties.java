package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.NotSerialized;
import com.fenvetra.ee.controller.api.dto.SerializedField;
import com.fenvetra.ee.controller.api.dto.SerializedType;
import com.fenvetra.ee.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.util.collections.CollectionUtil2;

@SerializedType
public class NodeProperties implements SingularitySerializable {
    @NotSerialized
    private static final long serialVersionUID = 1L;

    @SerializedField(2)
    private long timestamp;

    /**
     * The array of properties
     */
    @SerializedField(3)
    private NameValuePair[] nameValuePairs;

    private static final String[] LABELS;

    static {
        LABELS = new String[] {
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
                    key = 44;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Create an NodeProperties object with given timestamp and name-value
     * pairs
     */
    public NodeProperties(long timestamp, NameValuePair[] nameValuePairs) {
        this.timestamp = timestamp;
        this.nameValuePairs = nameValuePairs;
    }

    /**
     * Create an empty object
     */
    public NodeProperties() {
    }

    /**
     * @return the timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @param timestamp
     *            the timestamp to set
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @return the nameValuePairs
     */
    public NameValuePair[] getNameValuePairs() {
        return nameValuePairs;
    }

    /**
     * @param nameValuePairs
     *            the nameValuePairs to set
     */
    public void setNameValuePairs(NameValuePair... nameValuePairs) {
        this.nameValuePairs = nameValuePairs;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(LABELS[0]);
        builder.append(LABELS[2]).append(timestamp);
        builder.append(LABELS[1]).append(CollectionUtil2.arrayToString(nameValuePairs));
        builder.append("}");
        return builder.toString();
    }
}
