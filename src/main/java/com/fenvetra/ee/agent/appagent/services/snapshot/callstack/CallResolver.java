package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.kernel.AgentKernel;
import com.fenvetra.ee.agent.appagent.services.snapshot.CallRecord;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ResolvedCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ResolvedCallUtil;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.string.StringSplitter;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

/**
 * Resolves cold fusion calls from standard java ExitCalls. This is done by parsing out the
 * names of the elements in the class name
 *
 */
public class CallResolver {

    private static final Logger log = Logger.getLogger(
            fromXorChars(toXorChars("")));
    private static final AgentLogger wrappedLog = new LoggerAdapter(log);

    private static final String delimiter = fromXorChars(toXorChars(""));
    private static final String separator = fromXorChars(toXorChars(""));
    private static final int separatorLength = 5;
    private static final String EMPTY = "";
    private static final String prefixToStrip = fromXorChars(toXorChars(""));
    private static final String[] lookupStrings = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
            ,fromXorChars(toXorChars(""))
            ,fromXorChars(toXorChars("")),
    };


    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 19;
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            // Create our own xor mask
            char mask = (char) 0;
            switch (i % 5) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 27;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

    /**
     * Resolves the call from a exit call
     */
    public ResolvedCall resolve(String displayName, String type, String backendName, boolean coldFusionEnabled, boolean jRubyEnabled) {
        CallRecord callNameForKey = SnapshotService.getCallRecord(displayName);

        if (callNameForKey != null && callNameForKey.a() != null) {
            return ResolvedCallUtil.a(callNameForKey.b(), EMPTY, type, callNameForKey.a());
        }

        if (coldFusionEnabled) {
            final ResolvedCall resolvedColdFusionCall = resolveColdFusionCall(displayName, type);
            if (resolvedColdFusionCall != null) {
                return resolvedColdFusionCall;
            }
        } else if (jRubyEnabled) {
            //Start JRuby
            final ResolvedCall resolvedColdFusionCall = resolveJRubyCall(displayName, backendName);
            if (resolvedColdFusionCall != null) {
                return resolvedColdFusionCall;
            }
        } else if (displayName.contains("")) {
            int index = displayName.indexOf("");
            String simpleClassName = displayName.substring(0, index);

            callNameForKey = SnapshotService.getCallRecord(simpleClassName);
            if (callNameForKey != null && callNameForKey.a() != null) {
                // We have found a call that is in our list
                return ResolvedCallUtil.a(lookupStrings[9], callNameForKey.b(), EMPTY, type,
                        callNameForKey.a());
            }
        }

        if (callNameForKey == null && type.contains(lookupStrings[8])) {
            return ResolvedCallUtil.a(lookupStrings[10], displayName, detectCallType());
        }


        return ResolvedCallUtil.a(displayName, EMPTY, type, detectCallType());
    }

    private CallType detectCallType() {
        if (AgentKernel.b().e()) {
            return CallType.POCO;
        }
        return CallType.POJO;
    }
    
	private ResolvedCall resolveJRubyCall(String displayName, String backendName) {
		if (displayName.startsWith(lookupStrings[7]) && backendName != null) {
			String className = StringUtil.a(displayName, wrappedLog);
			if (className != null) {
				return ResolvedCallUtil.a(backendName, EMPTY, className, CallType.JRUBY);
			}
		}

		return null;

	}

    private ResolvedCall resolveColdFusionCall(String displayName, String type) {
        ResolvedCall call = null;
        if (displayName.startsWith(lookupStrings[6])) {
            if (displayName.contains(separator) && (type.equals(lookupStrings[5]) || type.equals(lookupStrings[4]))) {
                int index = displayName.indexOf(separator);
                String packedName = displayName.substring(2, index).replace(prefixToStrip, "");
                // Strip off the display name
                String scriptName = StringSplitter.a(packedName, delimiter)[0];
                // name will contain the rest of the items that were passed in
                String name = displayName.substring(index + separatorLength);
                if (log.isTraceEnabled()) {
                    log.trace(lookupStrings[0] + displayName +
                            lookupStrings[1] + type + lookupStrings[3] + scriptName + lookupStrings[2] + name);
                }
                call = ResolvedCallUtil.a(scriptName, EMPTY, name,
                        CallType.COLD_FUSION_FUNCTION);
            } else {
                // This is just a script so just send out the clean display name
                String cleanDisplayName =
                        StringSplitter.a(displayName.substring(2).replace(prefixToStrip, ""), delimiter)[0];
                if (log.isTraceEnabled()) {
                    log.trace(lookupStrings[0] + displayName + lookupStrings[1] + type + lookupStrings[3]
                            + cleanDisplayName);
                }
                call = ResolvedCallUtil.a(cleanDisplayName, CallType.COLD_FUSION_SCRIPT);
            }
        }
        return call;
    }

}
