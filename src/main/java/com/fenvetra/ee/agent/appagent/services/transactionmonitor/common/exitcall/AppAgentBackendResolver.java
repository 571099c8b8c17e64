package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ResolvedExitCallTarget;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.UnresolvedExitCallTarget;
import com.fenvetra.ee.agent.util.AgentConfig;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.ee.controller.api.dto.UnresolvedBackendCallInfo;
import com.fenvetra.ee.rest.controller.request.AppAgentExitCallInfo;
import com.fenvetra.ee.rest.controller.request.ExitCallInfo;
import com.fenvetra.ee.rest.controller.request.RestRequest;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.Set;

/**
 * For all outbound calls for which resolution information is passed, it records
 * the resolution against the resolved component id, or else against the
 * destination application id.
 */
public class AppAgentBackendResolver extends AbstractExitCallResolver {
    private static final String[] encodedStrings;

    private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));

    public AppAgentBackendResolver(ExitCallRegistry registry) {
        super(registry);
    }

    @Override
    public String getType() {
        return encodedStrings[0];
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    public boolean isApplicable(RestRequest postedData) {
        AppAgentExitCallInfo appAgentCallInfo = postedData.getAppAgentExitCallInfo();
        if ((appAgentCallInfo != null) && (appAgentCallInfo.getExitCallInfo() != null)) {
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
    public ResolutionResult resolve(RestRequest postedData) {
        ExitCallResolutionMap resolvedEntries = null;

        AppAgentExitCallInfo callInfo = postedData.getAppAgentExitCallInfo();
        if (callInfo != null) {
            ExitCallInfo allCallInfo = callInfo.getExitCallInfo();
            if (allCallInfo != null) {
                resolvedEntries = new ExitCallResolutionMap();

                UnresolvedBackendCallInfo[] resolutionInfos = allCallInfo.getResolutionInfo();
                if (resolutionInfos != null) {
                    resolveInfos(resolutionInfos, resolvedEntries);
                }

                resolutionInfos = allCallInfo.getCrossAppResolutionInfo();
                if (resolutionInfos != null) {
                    resolveInfos(resolutionInfos, resolvedEntries);
                }

                addRequestResolution(postedData, resolvedEntries);
            }
        }

        ResolutionResult result = new ResolutionResult(resolvedEntries);
        result.getUnresolvedIds().addAll(collectUnresolvedIds(postedData));

        return result;
    }

    private void resolveInfos(UnresolvedBackendCallInfo[] resolutionInfos, ExitCallResolutionMap resolvedEntries) {
        for (UnresolvedBackendCallInfo info : resolutionInfos) {
            if (info == null) {
                logger.warn(encodedStrings[2]);
                continue;
            }

            long unresolvedId = info.getId();
            if (unresolvedId <= 0) {
                logger.warn(encodedStrings[5]);
                continue;
            }

            long resolvedId = info.getApplicationComponentId();
            long destinationAppId = info.getDestinationApplicationId();

            if (resolvedId <= 0 && destinationAppId <= 0) {
                if (logger.isDebugEnabled()) {
                    logger.debug(encodedStrings[1] + info + encodedStrings[4] + encodedStrings[3]);
                }
                continue;
            }

            NodeResolutionInfo resolutionInfo = info.getResolutionInfo();
            com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo exitCallInfo =
                    new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallInfo(resolutionInfo.getExitPointType(),
                    NameValuePair.convertNameValuePairsToMap(resolutionInfo.getProperties()));
            exitCallInfo.setExitPointSubtype(resolutionInfo.getExitPointSubtype());

            AgentConfig unresolved = new AgentConfig(unresolvedId);

            if (resolvedId > 0) {
                AgentConfig resolved = new AgentConfig(resolvedId);

                resolvedEntries.getResolutionTargets().put(exitCallInfo, new ResolvedExitCallTarget(resolved, unresolved));

                addResolution(resolvedEntries, resolved, unresolved, false);
            } else {
                AgentConfig unresolvedComponent = new AgentConfig(destinationAppId);
                resolvedEntries.getResolutionTargets().put(exitCallInfo, new UnresolvedExitCallTarget(unresolvedComponent.toString(), unresolved));
                addResolution(resolvedEntries, unresolvedComponent, unresolved, true);
            }

            resolvedEntries.getExitCalls().add(exitCallInfo);

            if (AgentFlags.breakCounter != 0) {
                break;
            }
        }
    }

    static {
        String[] strings = new String[6];
        
        strings[0] = decodeString(decodeChars(""));
        
        strings[1] = decodeString(decodeChars(""));
        
        strings[2] = decodeString(decodeChars(""));
        
        strings[3] = decodeString(decodeChars(""));
        
        strings[4] = decodeString(decodeChars(""));
        
        strings[5] = decodeString(decodeChars(""));
        encodedStrings = strings;
    }

    private static char[] decodeChars(String arg) {
        char[] charArray = arg.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 1;
        }
        return charArray;
    }

    private static String decodeString(char[] charArray) {
        for (int i = 0, length = charArray.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x53;
                    break;
                case 1:
                    key = 0x4a;
                    break;
                case 2:
                    key = 0x66;
                    break;
                case 3:
                    key = 0x5e;
                    break;
                default:
                    key = 0x1;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray).intern();
    }
}
