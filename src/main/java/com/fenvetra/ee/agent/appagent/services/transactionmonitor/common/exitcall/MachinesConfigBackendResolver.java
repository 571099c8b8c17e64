package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ResolvedExitCallTarget;
import com.fenvetra.ee.agent.util.AgentConfig;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.ee.rest.controller.request.MachinesIPPortConfig;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.Set;

/**
 * For all outbound calls listed in the posted machines configuration, it records
 * the resolution against the resolved component id.
 */
public class MachinesConfigBackendResolver extends AbstractConfigExitCallResolver {
    private static final String[] encodedStrings;

    public static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));

    public MachinesConfigBackendResolver(ExitCallRegistry registry) {
        super(registry);
    }

    @Override
    public String getType() {
        return encodedStrings[1];
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    public boolean isApplicable(RestRequest postedData) {
        if (postedData.getMachinesConfig() != null) {
            return true;
        }

        Map entitiesByType = postedData.getEntitiesByType();
        if (entitiesByType == null) {
            return false;
        }

        Set backendIds = (Set) entitiesByType.get(EntityType.BACKEND.toString());
        return !((backendIds == null) || backendIds.isEmpty());
    }


    @Override
    public void assignTimestamp(RestRequest postedData) {
        if(postedData.isTimestampUnset()) {
            postedData.setTimestamp(-1);
        } else {
            long curTimestamp = registry.getCounter();
            if(logger.isTraceEnabled()) {
                logger.trace(encodedStrings[0]+curTimestamp+"");
            }
            postedData.setTimestamp(curTimestamp);
        }
    }

    @Override
    public void prepareRequest(RestRequest postedData) {
        super.prepareRequest(postedData);

        MachinesIPPortConfig machinesConfig = postedData.getMachinesConfig();
        if (machinesConfig != null) {
            registry.setCounter(machinesConfig.getTimestamp());
        }
    }

    @Override
    public ResolutionResult resolve(RestRequest postedData) {
        ExitCallResolutionMap resolvedEntries = null;

        MachinesIPPortConfig machinesConfig = postedData.getMachinesConfig();
        if (machinesConfig != null) {
            resolvedEntries = new ExitCallResolutionMap();

            Map<Long, Map<Long, NodeResolutionInfo[]>> componentIdUnresolvedIdMap = machinesConfig.getComponentIdVsUnresolvedIdVsResolutionInfo();
            if(logger.isDebugEnabled()) {
                logger.debug(encodedStrings[2]+componentIdUnresolvedIdMap);
            }

            if(componentIdUnresolvedIdMap != null) {
                for(Long componentId:componentIdUnresolvedIdMap.keySet()) {
                    Map<Long, NodeResolutionInfo[]> updateCallInfos  = componentIdUnresolvedIdMap.get(componentId);
                    for(Long unresolvedId:updateCallInfos.keySet()) {
                        NodeResolutionInfo[] resolutionInfos = updateCallInfos.get(unresolvedId);

                        for(NodeResolutionInfo resolutionInfo:resolutionInfos) {
                            Map propertiesMapping = NameValuePair.convertNameValuePairsToMap(resolutionInfo.getProperties());
                            ExitCallInfo exitCallInfo = new ExitCallInfo(resolutionInfo.getExitPointType(), propertiesMapping);
                            exitCallInfo.setExitPointSubtype(resolutionInfo.getExitPointSubtype());

                            AgentConfig resolved = new AgentConfig(componentId);
                            AgentConfig unresolved = new AgentConfig(unresolvedId);

                            resolvedEntries.getResolutionTargets().put(exitCallInfo, new ResolvedExitCallTarget(resolved, unresolved));

                            addResolution(resolvedEntries, resolved, unresolved, false);

                            resolvedEntries.getExitCalls().add(exitCallInfo);

                            if(AgentFlags.breakCounter != 0) break;
                        }

                        if(AgentFlags.breakCounter != 0) break;
                    }
                    if(AgentFlags.breakCounter != 0) break;
                }
            }
        }

        ResolutionResult result = new ResolutionResult(resolvedEntries);
        result.getUnresolvedIds().addAll(collectUnresolvedIds(postedData));

        return result;
    }


    static {
        String[] strings = new String[3];
        
        strings[0] = decodeString(decodeChars(""));
        
        strings[1] = decodeString(decodeChars(""));
        
        strings[2] = decodeString(decodeChars(""));
        encodedStrings = strings;
    }

    private static char[] decodeChars(String arg) {
        char[] charArray = arg.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x74;
        }
        return charArray;
    }

    private static String decodeString(char[] charArray) {
        for (int i = 0, length = charArray.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x22;
                    break;
                case 1:
                    key = 0x75;
                    break;
                case 2:
                    key = 0x1;
                    break;
                case 3:
                    key = 0x22;
                    break;
                default:
                    key = 0x74;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray).intern();
    }
}
