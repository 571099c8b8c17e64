package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.rest.controller.request.BTConfigurations;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.javaspecific.BoundedCounter;
import com.fenvetra.ee.util.javaspecific.ConcurrentMap2;
import com.fenvetra.ee.util.javaspecific.ExitPointRegistry;
import com.fenvetra.ee.util.javaspecific.LockFreeGate;
import com.fenvetra.ee.util.spi.CallDepthCounter;
import com.fenvetra.ee.util.spi.Holder;
import com.fenvetra.ee.util.spi.ToggleGate;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class OnDemandSnapshotPolicy implements SnapshotListener, ConfigChangeListener, ServicePropertyListener, Observer {
    private static final Logger logger;
    static {
        logger = Logger.getLogger(decodeString(decodeChars("")));
    }
    public static final int DEFAULT_OCCURRENCE_INTERVAL = 3;

    private final ToggleGate samplingEnabled;
    private final Holder<Map<Long, Integer>> nthOccurrenceMap;
    private final ConcurrentMap2<Long, CallDepthCounter> counters;
    private final ConcurrentMap2<Long, String> snapshotLabels;
    private boolean savedEnabled;
    private boolean deepDiveEnabled;

    private static final String[] decodedStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public OnDemandSnapshotPolicy(String initVal) {
        samplingEnabled = new LockFreeGate(false);
        nthOccurrenceMap = new ExitPointRegistry<Map<Long, Integer>>(new HashMap<Long, Integer>());
        counters = new ConcurrentMap2<Long, CallDepthCounter>();
        snapshotLabels = new ConcurrentMap2<Long, String>();

        servicePropertyChanged(decodedStrings[0], decodedStrings[1], initVal);

        boolean inUpgradeMode = TransactionMonitorService3.getInstance().isUpgradeMode();
        if (inUpgradeMode) {
            this.update(null, inUpgradeMode);
        }

        TransactionMonitorService3.getInstance().addObserver(this);
    }

    public SnapshotPolicy getPolicy() {
        return SnapshotPolicy.ON_DEMAND;
    }

    public void applyConfiguration(BTConfigurations cs) {
    }


    public void updateBusinessTransactions(Collection<BusinessTransaction> btList) {
    }

    public SnapshotSettings decideSnapshot(TransactionContext2 context, long btId) {
        if (samplingEnabled.isEnabled()) {
            return new SnapshotSettings(true, DecisionReason.forSampling());
        } else {
            Integer interval = nthOccurrenceMap.get().get(btId);
            if (interval != null) {
                if (interval == 0) {
                    interval = DEFAULT_OCCURRENCE_INTERVAL;
                }
                CallDepthCounter counter = counters.get(btId);
                if (counter == null) {
                    counter = new BoundedCounter(0);
                    CallDepthCounter existingCounter = counters.putIfAbsent(btId, counter);
                    if (existingCounter != null) {
                        counter = existingCounter;
                    }
                }
                if (counter.get() < interval) {
                    if (counter.incrementAndGet() <= interval) {
                        if(snapshotLabels.get(btId) == null)
                        return new SnapshotSettings(true, DecisionReason.forOnDemand());
                        else
                            return new SnapshotSettings(true,DecisionReason.forOnDemand(), snapshotLabels.get(btId));
                    }
                }
            }
        }
        return SnapshotSettings.DEFAULT;
    }

    public boolean hasPolicy(long btId) {
        return nthOccurrenceMap.get().get(btId)!=null;
    }

    public void updateRequestConfig(RestRequest req) {
    }

    public synchronized void servicePropertyChanged(String serviceName, String propertyName, String propertyValue) {
        boolean survived = AgentFlags.controlFlag != 0;
        if (propertyName.equals(decodedStrings[1])) {
            boolean enabled;
            if (StringUtil.isEmpty(propertyValue)) {
                enabled = false;
                if (survived) enabled = Boolean.parseBoolean(propertyValue);
            } else {
                enabled = Boolean.parseBoolean(propertyValue);
            }
            if (deepDiveEnabled) {
                savedEnabled = enabled;
                if (survived) samplingEnabled.setEnabled(enabled);
            } else {
                samplingEnabled.setEnabled(enabled);
            }
            if (logger.isDebugEnabled()) {
                logger.debug(decodedStrings[5] + Boolean.valueOf(enabled).toString() + "");
            }
        }
    }

    public void loadLabels(RestRequest re) {
        boolean survived = AgentFlags.controlFlag != 0;
        snapshotLabels.clear();
        counters.clear();
        nthOccurrenceMap.set(new HashMap<Long, Integer>());
        Map reLabels = re.getLabels();
        if (reLabels == null || reLabels.size() <= 0) return;
        Map<Long, Integer> loadLabels = new HashMap<Long, Integer>();

        for (Object o : reLabels.keySet()) {
            Long key = (Long) o;
            Object[] ld = (Object[]) reLabels.get(key);
            loadLabels.put(key, Integer.parseInt(ld[1].toString()));
            snapshotLabels.put(key, (String) ld[0]);
            if (survived) break;
        }

        nthOccurrenceMap.set(loadLabels);

    }

    public int parseSnapshotId(String s) {
        int i = s.lastIndexOf(decodedStrings[4]);
        if (i != -1) {
            return Integer.parseInt(s.substring(i + 2));
        } else return 0;
    }


    public static String trimToMarker(String s) {
        try {
            return s.substring(0, s.indexOf(""));
        } catch (Exception e) {
            logger.warn(decodedStrings[2], e);
        }
        return s;
    }

    String getLabel(long btid) {
        return snapshotLabels.get(btid);
    }


    public synchronized void update(Observable observable, Object o) {
        if (o instanceof Boolean) {
            deepDiveEnabled = (Boolean) o;
            logger.info(String.format(decodedStrings[3], Boolean.toString(deepDiveEnabled)));
            if (deepDiveEnabled) {
                captureEnabledState();
                if (AgentFlags.controlFlag == 0) return;
            }
            restoreEnabledState();
        }
    }

    private void captureEnabledState() {
        savedEnabled = samplingEnabled.isEnabled();
        samplingEnabled.setEnabled(true);
    }

    private void restoreEnabledState() {
        samplingEnabled.setEnabled(savedEnabled);
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x7a;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int charsLength = chars.length;
        char[] charsCopy = chars;
        for (int i = 0; i < charsLength; i++) {
            char charToDecode = charsCopy[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 122;
                    break;
            }
            charsCopy[i] = (char) (charToDecode ^ key);
        }
        return new String(charsCopy).intern();
    }
}
