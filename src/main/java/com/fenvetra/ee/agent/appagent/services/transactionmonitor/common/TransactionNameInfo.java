package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import org.apache.log4j.Logger;

import java.util.List;

public class TransactionNameInfo {
    private static final Logger logger;
    private String name;
    private String category;
    private String description;
    private String host;
    private String path;
    private boolean flagged;
    private List<String> matchedNames;
    private String label;

    // Encoded log messages, decoded when the class is loaded.
    private static final String[] strings = {decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    static {
        logger = Logger.getLogger(decodeString(toXorChars("")));
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
        if (TransactionNameInfo.logger.isDebugEnabled()) {
            TransactionNameInfo.logger.debug(TransactionNameInfo.strings[1] + this.toString() + TransactionNameInfo.strings[0] + ((name != null) ? name : TransactionNameInfo.strings[2]));
        }
    }

    private String orEmpty(final String s) {
        if (s != null) {
            return s;
        }
        return "";
    }

    public String getCategory() {
        return this.orEmpty(this.category);
    }

    public void setCategoryAndNames(final List<String> matchedNames, final String category) {
        this.matchedNames = matchedNames;
        this.category = category;
    }

    public String getDescription() {
        return this.orEmpty(this.description);
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getPath() {
        return this.orEmpty(this.path);
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public String getHost() {
        return this.orEmpty(this.host);
    }

    public void setHost(final String host) {
        this.host = host;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public void markFlagged() {
        this.flagged = true;
    }

    public List<String> getMatchedNames() {
        return this.matchedNames;
    }

    @Override
    public String toString() {
        return TransactionNameInfo.strings[9] + this.name + '\'' + TransactionNameInfo.strings[5] + this.category + '\'' + TransactionNameInfo.strings[6] + this.description + '\'' + TransactionNameInfo.strings[8] + this.host + '\'' + TransactionNameInfo.strings[4] + this.path + '\'' + TransactionNameInfo.strings[3] + this.flagged + TransactionNameInfo.strings[10] + this.matchedNames + TransactionNameInfo.strings[7] + this.label + '\'' + '}';
    }

    /* the correlation header of the transaction's exit calls, and the exit point lists it carries */
    private String header;
    private boolean selfServiceMarked;
    private List<String> exitPointNames;
    private String exitPointNamesList;
    private String exitPointTypesList;
    private String logicalNamesList;
    private String exitPointPathsList;
    private String matchMap;

    public String getHeader() {
        return header;
    }

    public void setHeader(final String header) {
        this.header = header;
    }

    public boolean isSelfServiceMarked() {
        return selfServiceMarked;
    }

    public void markSelfService() {
        this.selfServiceMarked = true;
    }

    public List<String> getExitPointNames() {
        return exitPointNames;
    }

    public String getExitPointNamesList() {
        return exitPointNamesList;
    }

    public void setExitPointNames(final List<String> exitPointNames, final String exitPointNamesList) {
        this.exitPointNames = exitPointNames;
        this.exitPointNamesList = exitPointNamesList;
    }

    public String getExitPointTypesList() {
        return exitPointTypesList;
    }

    public void setExitPointTypesList(final String exitPointTypesList) {
        this.exitPointTypesList = exitPointTypesList;
    }

    public String getLogicalNamesList() {
        return logicalNamesList;
    }

    public void setLogicalNamesList(final String logicalNamesList) {
        this.logicalNamesList = logicalNamesList;
    }

    public String getExitPointPathsList() {
        return exitPointPathsList;
    }

    public void setExitPointPathsList(final String exitPointPathsList) {
        this.exitPointPathsList = exitPointPathsList;
    }

    public String getMatchMap() {
        return matchMap;
    }

    public void setMatchMap(final String matchMap) {
        this.matchMap = matchMap;
    }

    public String getLabel() {
        return this.orEmpty(this.label);
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(final String str) {
        final char[] array = str.toCharArray();
        if (array.length == 1) {
            array[0] ^= 'c';
        }
        return array;
    }

    private static String decodeString(final char[] array) {
        int length = array.length;
        char[] buffer = array;
        for (int i = 0; length > i; ++i) {
            final char c = buffer[i];
            final int slot = i % 5;
            int key = 0;
            switch (slot) {
                default:
                    key = 99;
                    break;
                case 3:
                    key = 48;
                    break;
                case 2:
                    key = 93;
                    break;
                case 1:
                    key = 29;
                    break;
                case 0:
                    key = 37;
                    break;
            }
            buffer[i] = (char) (c ^ key);
        }
        return new String(buffer).intern();
    }
}
