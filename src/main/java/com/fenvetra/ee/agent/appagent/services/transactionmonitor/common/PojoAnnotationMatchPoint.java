package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionRequest;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoTransactionProcessor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.Clock;
import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.SplitConfig;

import java.util.Collections;

public class PojoAnnotationMatchPoint extends PojoTransactionProcessor {

	private CustomMatchPointDefinition matchPointDefinition;

    public PojoAnnotationMatchPoint(TransactionContext3 transactionContext3) {
		super(transactionContext3);
	} 

	protected MatchResult findCustomMatch(com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext transactionContext, int bci, TransactionContext3 transactionContext3, TransactionRequest transactionRequest) {
		int traceFlag = AgentFlags.traceFlag;
		
		MethodInvocationContext methodInvocationContext = (MethodInvocationContext) transactionContext;
		String pojoInstanceName = PathTracker.getInstanceName(methodInvocationContext.getInvocation().getInvokedObject());
		
		if(pojoInstanceName == null){
			pojoInstanceName = strings[1];
		}
		
		MatchResult matchResult = new MatchResult(Clock.now());
		
		matchResult.setNames(Collections.singleton(strings[0] + pojoInstanceName));
		
		matchResult.setMatchPointDefinition(getMatchPointDefinition());
		
		if (traceFlag != 0) {
			AgentFlags.traceCount++;
		}
		
		return matchResult;
	}
	
	private CustomMatchPointDefinition getMatchPointDefinition(){
		if(matchPointDefinition == null){
			
			POJOMatchRule pojoMatchRule = new POJOMatchRule();
			pojoMatchRule.setEnabled(true);
			pojoMatchRule.setMatchClassType(POJOMatchType.HAS_CLASS_ANNOTATION);
			pojoMatchRule.setClassMatch(new StringMatch(StringMatchType.EQUALS, strings[4]));
			pojoMatchRule.setDisplayName(strings[3]);
			StringMatch stringMatch = new StringMatch(StringMatchType.EQUALS, strings[2]);
			pojoMatchRule.setMethodMatch(new StringMatch[]{stringMatch});

		
			SplitConfig[] splitConfigs = new SplitConfig[1];
			SplitConfig splitConfig = new SplitConfig();
			splitConfig.setSplitOperation(strings[5]);
			splitConfig.setSplitOperationType(2);
			splitConfigs[0] = splitConfig;
			pojoMatchRule.setSplitConfig(splitConfigs);
			
			
			matchPointDefinition = new CustomMatchPointDefinition();
			matchPointDefinition.setEntryPointType(TransactionEntryPointType.POJO);
			matchPointDefinition.setAgentType(AgentType.APP_AGENT);
			matchPointDefinition.setBusinessTransactionName(strings[3]);
			matchPointDefinition.setMatchPointRule(pojoMatchRule);
			matchPointDefinition.setLocalToAgent();	
		}
		return matchPointDefinition;
	}

    private static final String[] strings;

    // Decodes the masked string table entries.
    static {
        String[] encoded = {"", "", "", "", "", ""};
        String[] stringArray = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] cArray = encoded[index].toCharArray();
            for (int pos = 0; pos < cArray.length; pos++) {
                switch (pos % 5) {
                    case 0: {
                        cArray[pos] ^= 37;
                        break;
                    }
                    case 1: {
                        cArray[pos] ^= 5;
                        break;
                    }
                    case 2: {
                        cArray[pos] ^= 88;
                        break;
                    }
                    case 3: {
                        cArray[pos] ^= 95;
                        break;
                    }
                    default: {
                        cArray[pos] ^= 58;
                    }
                }
            }
            stringArray[index] = new String(cArray).intern();
        }
        strings = stringArray;
    }


}
