package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.NameValuePair;
import java.util.ArrayList;
import java.util.List;

public class SnapshotExitCall {
    private int count;
    private long resultSetIterationTime;
    private int resultSetRowsCount;
    private List<Short> hotspotIndexes;
    private int timeTakenInMillis;
    private int timeTakenInNanos;
    private int errorCount;
    private String errorDetails;
    private String snapshotSequenceCounter;
    private String toComponentId;
    private TransactionExitPointType type;
    private String exitPointName;
    private String callingMethod;
    private long customExitPointId;
    private List<SnapshotExitCall> nestedAsyncCalls;
    private NameValuePair[] properties;
    private String detailString;
    private boolean valid;
    private CallElement callElement;
    private boolean addedToCG;
    private long base;
    private boolean customActivity;
    private int maxTimeTakenInMs;
    private int minTimeTakenInMs;
    private List<Object> bindVariables;

    public SnapshotExitCall() {
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTimeTakenInMillis() {
        return this.timeTakenInMillis;
    }

    public void setTimeTakenInMillis(int timeTakenInMillis) {
        this.timeTakenInMillis = timeTakenInMillis;
    }

    public void setTimeTakenInNanos(int timeTakenInNanos) {
        this.timeTakenInNanos = timeTakenInNanos;
    }

    public int getErrorCount() {
        return this.errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public String getErrorDetails() {
        return this.errorDetails;
    }

    public void setErrorDetails(String errorDetails) {
        this.errorDetails = errorDetails;
    }

    public void setSnapshotSequenceCounter(String snapshotSequenceCounter) {
        this.snapshotSequenceCounter = snapshotSequenceCounter;
    }

    public String getToComponentId() {
        return this.toComponentId;
    }

    public void setToComponentId(String toComponentId) {
        this.toComponentId = toComponentId;
    }

    public TransactionExitPointType getType() {
        return this.type;
    }

    public void setType(TransactionExitPointType type) {
        this.type = type;
    }

    public String getExitPointName() {
        return this.exitPointName;
    }

    public void setExitPointName(String exitPointName) {
        this.exitPointName = exitPointName;
    }

    public void setCallingMethod(String callingMethod) {
        this.callingMethod = callingMethod;
    }

    public long getCustomExitPointId() {
        return this.customExitPointId;
    }

    public void setCustomExitPointId(long customExitPointId) {
        this.customExitPointId = customExitPointId;
    }

    public List<SnapshotExitCall> getNestedAsyncCalls() {
        return this.nestedAsyncCalls;
    }

    public void setNestedAsyncCalls(List<SnapshotExitCall> nestedAsyncCalls) {
        this.nestedAsyncCalls = nestedAsyncCalls;
    }

    public NameValuePair[] getProperties() {
        return this.properties;
    }

    public void setProperties(NameValuePair[] properties) {
        this.properties = properties;
    }

    public String getDetailString() {
        return this.detailString;
    }

    public void setDetailString(String detailString) {
        this.detailString = detailString;
    }

    public boolean isValid() {
        return this.valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public CallElement getCallElement() {
        return this.callElement;
    }

    public void setAddedToCG(boolean addedToCG) {
        this.addedToCG = addedToCG;
    }

    public void setBase(long base) {
        this.base = base;
    }

    public boolean isCustomActivity() {
        return this.customActivity;
    }

    public void setCustomActivity(boolean customActivity) {
        this.customActivity = customActivity;
    }

    public int getMaxTimeTakenInMs() {
        return this.maxTimeTakenInMs;
    }

    public int getMinTimeTakenInMs() {
        return this.minTimeTakenInMs;
    }

    public static final SnapshotExitCall[] EMPTY = new SnapshotExitCall[0];

    public void setDetailString(Object detailString) {
        this.detailString = detailString == null ? null : detailString.toString();
    }

    public void setExitPointName(Object exitPointName) {
        this.exitPointName = exitPointName == null ? null : exitPointName.toString();
    }

    public void setToComponentId(Object toComponentId) {
        this.toComponentId = toComponentId == null ? null : toComponentId.toString();
    }

    public boolean hasNestedAsyncCalls() {
        return this.nestedAsyncCalls != null && !this.nestedAsyncCalls.isEmpty();
    }

    public void addBindVariables(Object[] vars) {
        if (this.bindVariables == null) {
            this.bindVariables = new ArrayList<Object>();
        }
        for (Object v : vars) {
            this.bindVariables.add(v);
        }
    }

    public boolean containsProperty(String name, String value) {
        if (this.properties == null) {
            return false;
        }
        for (NameValuePair p : this.properties) {
            if (name.equals(p.getName()) && value.equals(p.getValue())) {
                return true;
            }
        }
        return false;
    }

    public void addHotspotIndex(short index, int timeTakenInMillis, String errorDetails) {
        if (this.hotspotIndexes == null) {
            this.hotspotIndexes = new ArrayList<Short>();
        }
        this.hotspotIndexes.add(index);
    }

    public void addResultSetIterationTime(long time) {
        this.resultSetIterationTime += time;
    }

    public void addResultSetRowsCount(int rows) {
        this.resultSetRowsCount += rows;
    }
}
