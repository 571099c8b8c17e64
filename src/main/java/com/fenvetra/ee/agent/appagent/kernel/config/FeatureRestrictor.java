package com.fenvetra.ee.agent.appagent.kernel.config;

import com.fenvetra.ee.agent.commonservices.ConfigListener;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.ApplicationConfiguration;
import com.fenvetra.ee.controller.api.dto.CallGraphConfiguration;
import com.fenvetra.ee.controller.api.dto.CustomExitPointDefinition;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ADataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.HTTPRequestDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJODataGathererConfig;
import com.fenvetra.ee.rest.controller.request.DataGathererConfigs;
import com.fenvetra.ee.rest.controller.request.InfoPointGathererConfigs;
import com.fenvetra.ee.rest.controller.request.NodeProperties;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This agents handles runtime configuration based on restricted feature set.
 */
public class FeatureRestrictor implements ConfigListener {
    public static final String CONFIG_KEY = xorDecode(toXorChars(""));

    /**
     * We don't want to keep reading the config value. Once we read it once,
     * we can simply disregard further changes to it.
     */
    private boolean configured = false;

    public static final FeatureRestrictor getInstance() {
        return instance;
    }

    boolean nameStripped = false, rawSqlStripped = false,
            exitPointsStripped = false, pojoStripped = false,
            httpStripped = false, infoPointsStripped = false;

    /**
     * Sets all feature flags at once.
     */
    private void setAllFlags(boolean flag) {
        nameStripped = flag;
        rawSqlStripped = flag;
        exitPointsStripped = flag;
        pojoStripped = flag;
        httpStripped = flag;
        infoPointsStripped = flag;
    }

    public boolean isNameStripped() {
        return nameStripped;
    }

    public boolean isRawSqlStripped() {
        return rawSqlStripped;
    }

    public boolean isExitPointsStripped() {
        return exitPointsStripped;
    }

    public boolean isPojoStripped() {
        return pojoStripped;
    }

    public boolean isHttpStripped() {
        return httpStripped;
    }

    public boolean isInfoPointsStripped() {
        return infoPointsStripped;
    }

    private static Logger log = Logger.getLogger(
                        xorDecode(toXorChars("")));

    public synchronized void onConfigChanged(String key, String value) {
        final int mode = AgentFlags.mode;
        if (configured) {
            log.debug(messages[13]+ key + messages[9]);
            return;
        }

        log.info(messages[10] + key + messages[12] + value + "");
        Set<String> features = StringUtil.toSet(StringUtil.normalize(value));
        if (features.isEmpty() || features.contains(messages[14])) {
            // In case an empty value is accidentally passed
            // to the list, disregard all restrictions
            instance.setAllFlags(false);
            if (mode == 0) {
                log.info(instance.toString());
                configured = true;
                return;
            }
        }

        if (features.contains(messages[6])) {
            instance.setAllFlags(true);  // disable everything
            if (mode == 0) {
                log.info(instance.toString());
                configured = true;
                return;
            }
        }

        instance.setAllFlags(false);

        for (String feature : features) {
            feature = feature.trim();
            if (feature.equals(messages[7])) {
                nameStripped = true;
                if (mode == 0) continue;
            }

            if (feature.equals(messages[0])) {
                rawSqlStripped = true;
                if (mode == 0) continue;
            }

            if (feature.equals(messages[3])) {
                exitPointsStripped = true;
                if (mode == 0) continue;
            }

            if (feature.equals(messages[2])) {
                pojoStripped = true;
                if (mode == 0) continue;
            }

            if (feature.equals(messages[8])) {
                httpStripped = true;
                if (mode == 0) continue;
            }

            if (feature.equals(messages[5])) {
                infoPointsStripped = true;
                if (mode == 0) continue;
            }

            log.warn(messages[1] + feature + messages[4] + key + messages[11]);
            // disregard other values

            if (mode != 0) {
                break;
            }

        }

        log.info(instance.toString());
        configured = true;

    }

    @Override
    public String toString() {
        int mode = AgentFlags.mode;
        StringBuilder sb = new StringBuilder();
        sb = sb.append(messages[33] + nameStripped)
            .append(messages[29] + rawSqlStripped)
            .append(messages[32] + exitPointsStripped)
            .append(messages[31] + pojoStripped)
            .append(messages[30] + httpStripped)
            .append(messages[27] + infoPointsStripped)
            .append(messages[28]);
        if (AgentFlags.counter != 0) {
            mode++;
            AgentFlags.mode = mode;
        }
        return sb.toString();
    }

    public boolean isConfigured() {
        return configured;
    }

    private static final FeatureRestrictor instance = new FeatureRestrictor();

    public void applyRestrictions(RestRequest r) {
        final int mode = AgentFlags.mode;
        try {
            if (!isConfigured()) {
                log.debug(messages[25]);
                return;
            }

            if (isRawSqlStripped() || isNameStripped()) {
                NodeProperties np = r.getNodeProperties();
                if (np != null) {
                    Map<String, String> pairs = new HashMap<String, String>();
                    if (np.getNameValuePairs() != null) {
                        for (NameValuePair nvp : np.getNameValuePairs()) {
                            pairs.put(nvp.getName(), nvp.getValue());
                            if (mode != 0) {
                                break;
                            }
                        }
                    }

                    String agentLogVal = pairs.get(messages[17]);
                    if (isNameStripped() && agentLogVal != null && !agentLogVal.equals(messages[16])) {
                        log.info(messages[21]);
                        pairs.put(messages[17], messages[16]);
                    }

                    String agentSqlVal = pairs.get(messages[23]);
                    if (isRawSqlStripped() && agentSqlVal != null && !agentSqlVal.equals(messages[16])) {
                        log.info(messages[22]);
                        pairs.put(messages[23], messages[16]);
                    }

                    NameValuePair[] nvps = new NameValuePair[pairs.size()];
                    int i = 0;
                    for (String key : pairs.keySet()) {
                        nvps[i++] = new NameValuePair(key, pairs.get(key));
                        if (mode != 0) {
                            break;
                        }
                    }

                    np.setNameValuePairs(nvps);
                }
            }

            if (isRawSqlStripped()) {
                ApplicationConfiguration appConfig = r.getApplicationConfiguration();
                if (appConfig != null) {
                    CallGraphConfiguration cgc = appConfig.getCallGraphConfiguration();
                    if (cgc != null) {
                        log.info(messages[24]);
                        cgc.setRawSQL(false);
                    }
                }
            }

            if (isHttpStripped() || isPojoStripped()) {
                DataGathererConfigs dgcs = r.getDataGathererConfigs();
                if (dgcs != null) {
                    Collection<ADataGathererConfig> dcgs =
                            dgcs.getDataGathererConfigs();

                    List<ADataGathererConfig> nondcgs =
                            new ArrayList<ADataGathererConfig>();

                    if (dcgs != null) {
                        for (ADataGathererConfig dcg : dcgs) {
                            if (dcg instanceof HTTPRequestDataGathererConfig) {
                                if (isHttpStripped()) {
                                    log.info(messages[15] + dcg.getName());
                                    if (mode == 0) {
                                        continue;
                                    }
                                }
                            }
    
                            if (dcg instanceof POJODataGathererConfig) {
                                if (isPojoStripped()) {
                                    log.info(messages[26] + dcg.getName());
                                    if (mode == 0) {
                                        continue;
                                    }
                                }
                            }
    
                            nondcgs.add(dcg);

                            if (mode != 0) {
                                break;
                            }
                        }
    
                        dgcs.setDataGathererConfigs(nondcgs);
                    }
                }
            }

            if (isExitPointsStripped() && (r.getCustomExitPoints() != null)) {
                log.info(messages[19]);

                Collection<CustomExitPointDefinition> exitPointDefs =
                    r.getCustomExitPoints().getDefinitions();
                if (exitPointDefs != null) {
                    for (CustomExitPointDefinition cepd : exitPointDefs) {
                        cepd.getInstrumentationPoint().setDataGathererConfigurations(
                                new MethodInvocationDataGathererConfig[0]);

                        if (mode != 0) {
                            break;
                        }
                    }
                }
            }

            if (isInfoPointsStripped()) {
                InfoPointGathererConfigs igcs = r.getInfoPointGathererConfigs();
                if (igcs != null) {
                    log.info(messages[18]);
                    igcs.setInfoPointGathererConfigs(
                            new ArrayList<>());
                }
            }

        } catch (Exception e) {
            log.warn(messages[20], e);
        }
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1)
            cs[0] ^= 'y';
        return cs;
    }

    private static String xorDecode(char[] cs) {
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] = (char)(cs[i] ^ (i % 5 == 0 ? 94 : i % 5 == 1 ? 117: i % 5 == 2 ? 56: i % 5 == 3 ? 104 : 121));
        }
        return new String(cs).intern();
    }

    private static final String[] messages = new String[] {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

}
