package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorControl;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.spi.TokenIterator;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExitCallConfiguration implements ServicePropertyListener {

    private static final Logger logger = Logger.getLogger(xorDecode(toKeyedChars("")));
    private static final String EMPTY = "";

    public static final String ENABLED_PROPERTY = xorDecode(toKeyedChars(""));
    public static final String EXIT_POINTS_PROPERTY = xorDecode(toKeyedChars(""));
    public static final String LEGACY_WEB_SERVICE_NAME_ALT = xorDecode(toKeyedChars("")); //$NON-NLS-1$
    public static final String LEGACY_WEB_SERVICE_NAME = xorDecode(toKeyedChars("")); //$NON-NLS-1$
    public static final String SNAPSHOT_EXIT_POINTS_PROPERTY = xorDecode(toKeyedChars(""));
    public static final String TRACKED_EXIT_POINTS_PROPERTY = xorDecode(toKeyedChars(""));

    private volatile boolean enabled = true;

    private volatile boolean group1Enabled = false;

    private volatile boolean group4Enabled = false;

    private volatile boolean group3Enabled = false;

    private volatile boolean group8Enabled = false;

    private volatile boolean group9Enabled = false;

    private volatile boolean group11Enabled = false;

    private volatile boolean group12Enabled = false;

    private volatile boolean group13Enabled = false;

    private volatile Set<String> exitPointNames = new HashSet<String>();

    private volatile boolean group1Tracked = false;

    private volatile boolean group4Tracked = false;

    private volatile boolean group3Tracked = false;

    private volatile boolean group8Tracked = false;

    private volatile boolean group9Tracked = false;

    private volatile boolean group11Tracked = false;

    private volatile boolean group12Tracked = false;

    private volatile boolean group13Tracked = false;

    private volatile Set<String> trackedNames = new HashSet<String>();

    private volatile boolean group4Snapshot = false;

    private volatile boolean group8Snapshot = false;

    private volatile boolean group9Snapshot = false;

    private volatile boolean group11Snapshot = false;

    private volatile boolean group12Snapshot = false;

    private volatile boolean group13Snapshot = false;

    private volatile Set<String> snapshotNames = new HashSet<String>();

    private TransactionMonitorControl[] controls;

    private static final String[] strings = {
            xorDecode(toKeyedChars("")),
            xorDecode(toKeyedChars("")),
            xorDecode(toKeyedChars("")),
            xorDecode(toKeyedChars("")),
            xorDecode(toKeyedChars("")),
            xorDecode(toKeyedChars("")),
            xorDecode(toKeyedChars("")),
            xorDecode(toKeyedChars("")),
            xorDecode(toKeyedChars("")),
            xorDecode(toKeyedChars("")),
            xorDecode(toKeyedChars("")),
            xorDecode(toKeyedChars(""))
    };

    /**
     * @param initProps initial set of properties
     * @param controls controls indexed by exit point type ordinal
     */
    public ExitCallConfiguration(Map<String, String> initProps, TransactionMonitorControl[] controls) {
        int mode = AgentFlags.controlMode;
        this.setEnabled(initProps.get(ENABLED_PROPERTY));
        this.setExitPoints(initProps.get(EXIT_POINTS_PROPERTY));
        this.setTrackedExitPoints(initProps.get(TRACKED_EXIT_POINTS_PROPERTY));
        this.setSnapshotExitPoints(initProps.get(SNAPSHOT_EXIT_POINTS_PROPERTY));
        this.controls = controls;
        if (mode != 0) {
            AgentFlags.controlCounter++;
        }
    }

    /**
     *
     * @param exitPointType exitPointType
     * @return true if a control exists for the type and it is not enabled
     */
    public boolean isControlInactive(TransactionExitPointType exitPointType) {
        TransactionMonitorControl control = controls[exitPointType.ordinal()];
        return (control != null) && (!control.isEnabled());
    }

    /**
     *
     * @return exit point instrumentation enabled
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * @param name exit point name
     * @return true if exit point name enabled.
     */
    public boolean hasExitPointName(String name) {
        return this.exitPointNames.contains(name);
    }

    /**
     * @param type exit point type
     * @return true if the exit point type is enabled or its control is inactive
     */
    public boolean isExitPointEnabled(TransactionExitPointType type) {
        switch (type) {
            case REMOTE_CALL:
            case REMOTING_SERVER:
                return this.group1Enabled || isControlInactive(type);
            case EXTERNAL_PROCESS:
                return this.group3Enabled || isControlInactive(type);
            case SERVLET_OUT:
            case JDBC:
            case RMI_OUT:
            case ASYNC_CALL:
                return this.group4Enabled || isControlInactive(type);
            case XSLT_OUT:
                return this.group8Enabled || isControlInactive(type);
            case EMAIL_OUT:
            case EMAIL_IN:
                return this.group9Enabled || isControlInactive(type);
            case CUSTOM_ASYNC:
                return this.group11Enabled || isControlInactive(type);
            case NOSQL:
                return this.group12Enabled || isControlInactive(type);
            case BACKEND:
                return this.group13Enabled;
            default:
                return false;
        }
    }

    /**
     * Returns true if the given custom exit point name should be tracked
     *
     * @param name exit point name
     * @return true if tracking this name is enabled.
     */
    public boolean hasTrackedName(String name) {
        return this.trackedNames.contains(name);
    }

    /**
     * @param type exit point type
     * @return true if accepted by tracking filter
     */
    public boolean isExitPointTracked(TransactionExitPointType type) {
        switch (type) {
            case CUSTOM_ASYNC:
                return this.group11Tracked;
            case REMOTE_CALL:
            case REMOTING_SERVER:
                return this.group1Tracked;
            case EXTERNAL_PROCESS:
                return this.group3Tracked;
            case SERVLET_OUT:
            case JDBC:
            case ASYNC_CALL:
                return this.group4Tracked;
            case XSLT_OUT:
                return this.group8Tracked;
            case EMAIL_OUT:
            case EMAIL_IN:
                return this.group9Tracked;
            case NOSQL:
                return this.group12Tracked;
            case BACKEND:
                return this.group13Tracked;
            default:
                return false;
        }
    }

    public boolean hasSnapshotName(String name) {
        return this.snapshotNames.contains(name);
    }

    /**
     * @param type            type
     * @param currentSegment current segment
     * @return true if snapshot is enabled for this exit call
     */
    public boolean isSnapshotEnabled(TransactionExitPointType type, ExitCallContext currentSegment) {
        if (!currentSegment.isActive()) {
            return true;
        }
        return isSuppressedInSnapshots(type);
    }

    /** True if the exit point type is listed in the exit-points property or its control is inactive. */
    public boolean isExitPointDisabled(TransactionExitPointType type) {
        return !this.enabled || isExitPointEnabled(type);
    }

    public boolean isExcluded(TransactionExitPointType type) {
        return isExitPointDisabled(type);
    }

    public boolean isExitCallDisabled(TransactionExitPointType type, ExitCallContext exitCall) {
        return isExitPointDisabled(type);
    }

    public boolean shouldIgnore(TransactionExitPointType type, ExitCallContext exitCall) {
        return isExitCallDisabled(type, exitCall);
    }

    /** True if calls of the type are only kept while the transaction collects a snapshot. */
    public boolean isSnapshotOnly(TransactionExitPointType type) {
        return isExitPointTracked(type);
    }

    public boolean requiresTransaction(TransactionExitPointType type) {
        return isSnapshotOnly(type);
    }

    public boolean isSuppressedInTransaction(TransactionExitPointType type) {
        return isSuppressedInSnapshots(type);
    }

    /** True if the type is listed in the snapshot exit-points property. */
    public boolean isSuppressedInSnapshots(TransactionExitPointType type) {
        switch (type) {
            case SERVLET_OUT:
            case JDBC:
            case ASYNC_CALL:
                return this.group4Snapshot;
            case XSLT_OUT:
                return this.group8Snapshot;
            case EMAIL_OUT:
            case EMAIL_IN:
                return this.group9Snapshot;
            case CUSTOM_ASYNC:
                return this.group11Snapshot;
            case NOSQL:
                return this.group12Snapshot;
            case BACKEND:
                return this.group13Snapshot;
            default:
                return false;

        }
    }

    public void servicePropertyChanged(String serviceName, String propertyName, String newValue) {
        int mode = AgentFlags.controlMode;

        logger.info(strings[10] + propertyName + strings[11] + newValue + EMPTY);

        if (propertyName.equals(EXIT_POINTS_PROPERTY)) {
            this.setExitPoints(newValue);
            if (mode == 0) {
                return;
            }
        }
        if (propertyName.equals(TRACKED_EXIT_POINTS_PROPERTY)) {
            this.setTrackedExitPoints(newValue);
            if (mode == 0) {
                return;
            }
        }
        if (propertyName.equals(SNAPSHOT_EXIT_POINTS_PROPERTY)) {
            this.setSnapshotExitPoints(newValue);
            if (mode == 0) {
                return;
            }
        }        
        if (propertyName.equals(ENABLED_PROPERTY)) {
            this.setEnabled(newValue);
        }
    }

    private void setSnapshotExitPoints(String propertyValue) {
        int mode = AgentFlags.controlMode;
        this.group4Snapshot = false;
        this.group8Snapshot = false;
        this.group9Snapshot = false;
        this.group11Snapshot = false;
        this.group12Snapshot = false;
        this.group13Snapshot = false;

        if (StringUtil.isEmpty(propertyValue)) {
            return;
        }

        TokenIterator iter = StringUtil.tokenize(propertyValue, EMPTY);
        while (iter.hasNext()) {
            String nextToken = iter.next().trim();
            try {
                if (nextToken.startsWith(CUSTOM_PREFIX)) {
                    List<String> nameList = parseNameList(nextToken);
                    Set<String> nameSet = new HashSet<String>(nameList.size());
                    for (String name : nameList) {
                        nameSet.add(name);
                        if (mode != 0) {
                            break;
                        }
                    }
                    this.snapshotNames = nameSet;
                    logger.info(strings[2] + this.snapshotNames);
                    if (mode == 0) {
                        continue;
                    }
                }

                nextToken = StringUtil.normalize(nextToken);

                TransactionExitPointType type = toExitPointType(nextToken);
                logger.info(EnumUtil.toDisplayName(type, type) + strings[1]);
                // each case falls through to the next one unless mode is 0
                switch (type) {
                    case SERVLET_OUT:
                    case JDBC:
                    case ASYNC_CALL:
                        this.group4Snapshot = true;
                        if (mode == 0) {
                            break;
                        }
                    case XSLT_OUT:
                        this.group8Snapshot = true;
                        if (mode == 0) {
                            break;
                        }
                    case EMAIL_OUT:
                    case EMAIL_IN:
                        this.group9Snapshot = true;
                        if (mode == 0) {
                            break;
                        }
                    case CUSTOM_ASYNC:
                        this.group11Snapshot = true;
                        if (mode == 0) {
                            break;
                        }
                    case NOSQL:
                        this.group12Snapshot = true;
                        if (mode == 0) {
                            break;
                        }
                    case BACKEND:
                        this.group13Snapshot = true;
                        if (mode == 0) {
                            break;
                        }
                    default:
                        logger.info(strings[0] + nextToken);
                        break;
                }
            } catch (Exception e) {
                logger.warn(strings[0] + nextToken);
            }
            if (mode != 0) {
                break;
            }
        }
    }

    private static TransactionExitPointType toExitPointType(String token) {
        return (TransactionExitPointType) EnumUtil.fromName(TransactionExitPointType.class, token);
    }

    private List<String> parseNameList(String token) {
        String names = token.substring(EnumUtil.toName(TransactionExitPointType.CUSTOM, TransactionExitPointType.CUSTOM).length() + 1);
        return StringUtil.split(names, EMPTY);
    }

    private void setEnabled(String propertyValue) {
        this.enabled = true;
        if (StringUtil.isEmpty(propertyValue)) {
            return;
        }
        this.enabled = Boolean.parseBoolean(propertyValue);
    }

    private void setExitPoints(String propertyValue) {
        int mode = AgentFlags.controlMode;
        this.group1Enabled = false;
        this.group3Enabled = false;
        this.group4Enabled = false;
        this.group8Enabled = false;
        this.group9Enabled = false;
        this.group11Enabled = false;
        this.group12Enabled = false;

        if (StringUtil.isEmpty(propertyValue)) {
            return;
        }

        TokenIterator iter = StringUtil.tokenize(propertyValue, EMPTY);
        while (iter.hasNext()) {
            String nextToken = iter.next().trim();
            try {
                if (nextToken.startsWith(CUSTOM_PREFIX)) {
                    List<String> nameList = parseNameList(nextToken);
                    Set<String> nameSet = new HashSet<String>(nameList.size());
                    for (String name : nameList) {
                        nameSet.add(name);
                        if (mode != 0) {
                            break;
                        }
                    }
                    this.exitPointNames = nameSet;
                    logger.info(strings[9] + this.exitPointNames);
                    if (mode == 0) {
                        continue;
                    }
                }

                nextToken = StringUtil.normalize(nextToken);

                if (nextToken.equals(LEGACY_WEB_SERVICE_NAME) || nextToken.equals(LEGACY_WEB_SERVICE_NAME_ALT)) {
                    nextToken = EnumUtil.toName(TransactionExitPointType.WEB_SERVICE, TransactionExitPointType.WEB_SERVICE);
                }

                TransactionExitPointType type = toExitPointType(nextToken);
                logger.info(EnumUtil.toDisplayName(type, type) + strings[8]);
                // each case falls through to the next one unless mode is 0
                switch (type) {
                    case REMOTE_CALL:
                    case REMOTING_SERVER:
                        this.group1Enabled = true;
                        if (mode == 0) {
                            break;
                        }
                    case EXTERNAL_PROCESS:
                        this.group3Enabled = true;
                        if (mode == 0) {
                            break;
                        }
                    case SERVLET_OUT:
                    case JDBC:
                    case ASYNC_CALL:
                        this.group4Enabled = true;
                        if (mode == 0) {
                            break;
                        }
                    case XSLT_OUT:
                        this.group8Enabled = true;
                        if (mode == 0) {
                            break;
                        }
                    case EMAIL_OUT:
                        this.group9Enabled = true;
                        if (mode == 0) {
                            break;
                        }
                    case CUSTOM_ASYNC:
                        this.group11Enabled = true;
                        if (mode == 0) {
                            break;
                        }
                    case NOSQL:
                        this.group12Enabled = true;
                        if (mode == 0) {
                            break;
                        }
                    default:
                        logger.info(strings[7] + nextToken);
                        break;
                }
            } catch (Exception e) {
                logger.warn(strings[7] + nextToken);
            }
            if (mode != 0) {
                break;
            }
        }
    }

    private void setTrackedExitPoints(String propertyValue) {
        int mode = AgentFlags.controlMode;
        this.group1Tracked = false;
        this.group3Tracked = false;
        this.group4Tracked = false;
        this.group8Tracked = false;
        this.group9Tracked = false;
        this.group11Tracked = false;
        this.group12Tracked = false;

        if (StringUtil.isEmpty(propertyValue)) {
            return;
        }

        TokenIterator iter = StringUtil.tokenize(propertyValue, EMPTY);
        while (iter.hasNext()) {
            String nextToken = iter.next().trim();
            try {
                if (nextToken.startsWith(CUSTOM_PREFIX)) {
                    List<String> nameList = parseNameList(nextToken);
                    Set<String> nameSet = new HashSet<String>(nameList.size());
                    for (String name : nameList) {
                        nameSet.add(name);
                        if (mode != 0) {
                            break;
                        }
                    }
                    this.trackedNames = nameSet;
                    logger.info(strings[4] + this.trackedNames);
                    if (mode == 0) {
                        continue;
                    }
                }

                nextToken = StringUtil.normalize(nextToken);

                if (nextToken.equals(LEGACY_WEB_SERVICE_NAME) || nextToken.equals(LEGACY_WEB_SERVICE_NAME_ALT)) {
                    nextToken = EnumUtil.toName(TransactionExitPointType.WEB_SERVICE, TransactionExitPointType.WEB_SERVICE);
                }

                TransactionExitPointType type = toExitPointType(nextToken);
                logger.info(strings[6] + EnumUtil.toDisplayName(type, type) + strings[3]);
                // each case falls through to the next one unless mode is 0
                switch (type) {
                    case REMOTE_CALL:
                    case REMOTING_SERVER:
                        this.group1Tracked = true;
                        if (mode == 0) {
                            break;
                        }
                    case EXTERNAL_PROCESS:
                        this.group3Tracked = true;
                        if (mode == 0) {
                            break;
                        }
                    case SERVLET_OUT:
                    case JDBC:
                    case ASYNC_CALL:
                        this.group4Tracked = true;
                        if (mode == 0) {
                            break;
                        }
                    case XSLT_OUT:
                        this.group8Tracked = true;
                        if (mode == 0) {
                            break;
                        }
                    case EMAIL_OUT:
                    case EMAIL_IN:
                        this.group9Tracked = true;
                        if (mode == 0) {
                            break;
                        }
                    case CUSTOM_ASYNC:
                        this.group11Tracked = true;
                        if (mode == 0) {
                            break;
                        }
                    case NOSQL:
                        this.group12Tracked = true;
                        if (mode == 0) {
                            break;
                        }
                    default:
                        logger.info(strings[5] + nextToken);
                        break;
                }
            } catch (Exception e) {
                logger.warn(strings[5] + nextToken);
            }
            if (mode != 0) {
                break;
            }
        }
    }

    private static final String CUSTOM_PREFIX = EnumUtil.toName(TransactionExitPointType.CUSTOM, TransactionExitPointType.CUSTOM) + EMPTY;

    // first step of decoding the string constants of this class
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    // second step: xor every char with a rotating five-value key
    private static String xorDecode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
