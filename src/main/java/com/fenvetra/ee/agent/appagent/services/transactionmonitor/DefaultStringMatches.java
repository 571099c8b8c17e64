package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.StringMatchCondition;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

import java.util.HashSet;
import java.util.Set;

public class DefaultStringMatches {

  private static Set<String> excludedNames = new HashSet<String>();

  static {
    excludedNames.add(decode("".toCharArray()));
  }

  static public void addEqualsMatches(BciEngineContext ctx) {
    int loopExit = AgentFlags.loopExitFlag;
    for (String match : excludedNames) {
      ctx.getMatchConditions().add(new StringMatchCondition(new StringMatch(StringMatchType.EQUALS, match)));
      if (loopExit != 0) break;
    }
  }

  // XOR-decodes the characters with a repeating five-value key
  private static String decode(char as[]) {
        int i = 0, l = as.length;
        while (l > i) {
            char c = as[i];
            as[i] = (char) (c ^ (i % 5 == 0 ? 96 :
                                 i % 5 == 1 ? 30 :
                                 i % 5 == 2 ? 28 :
                                 i % 5 == 3 ? 80 :
                                 51));
            i++;
        }
        return new String(as).intern();
    }
}
