package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/**
 * A custom correlation definition: the class of the object that carries the correlation, how to reach the carrier
 * from it (a field path, or a getter chain whose last method takes the access arguments), and, for an incoming call,
 * the class of the data to tap and whether the correlation key is only stored.
 */
public class TransactionDefinition {

    /** How the access path is followed. */
    public enum AccessType { FIELD, METHOD }

    private final String className;
    private final String accessPath;
    private final AccessType accessType;
    private final Object[] accessArguments;
    private final String tapTarget;
    private final boolean storeOnly;

    public TransactionDefinition(String className, String accessPath, AccessType accessType, Object[] accessArguments,
                                 String tapTarget, boolean storeOnly) {
        this.className = className;
        this.accessPath = accessPath;
        this.accessType = accessType;
        this.accessArguments = accessArguments;
        this.tapTarget = tapTarget;
        this.storeOnly = storeOnly;
    }

    public String getClassName() {
        return className;
    }

    public String getAccessPath() {
        return accessPath;
    }

    public AccessType getAccessType() {
        return accessType;
    }

    public Object[] getAccessArguments() {
        return accessArguments;
    }

    public String getTapTarget() {
        return tapTarget;
    }

    public boolean isStoreOnly() {
        return storeOnly;
    }
}
