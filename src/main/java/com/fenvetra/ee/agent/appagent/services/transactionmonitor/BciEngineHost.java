package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.ActivityDefinition;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleRegistration;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatchSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.DefaultEntryFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.DefaultInterceptorPolicy;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodMatchFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.StringSetFilter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.JRubyHttpCorrelationInterceptor;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import org.apache.log4j.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BciEngineHost {

  private static Logger logger;

  private final static String matchValue;

  private final static String targetClassName;

  private final RuleRegistration ruleRegistration;

  private final static String[] strings;

  static {
    targetClassName = xorDecode(toXorChars(""));
    matchValue = xorDecode(toXorChars(""));
    strings = new String[]{
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
  };
    logger = Logger.getLogger(xorDecode(toXorChars("")));
  }


  public BciEngineHost(BciEngineContext ctx) {
    int instanceCount = AgentFlags.instanceCount;
    bindInterceptors();
    ruleRegistration = new RuleRegistration(logger, ctx, buildActivityDefinition());
    if (AgentFlags.passCount != 0) AgentFlags.instanceCount = instanceCount + 1;
  }

  public void start() {
    ruleRegistration.register();
  }

  private void bindInterceptors() {
    InterceptorClassRegistryBoot.bindClass( JRubyNetHttpExitInterceptor.class.getName(), JRubyNetHttpExitInterceptor.class);
  }

  private ActivityDefinition buildActivityDefinition() {
    Set rules = new HashSet();

    // EXIT INTERCEPTOR
    StringMatch m = new StringMatch(BciEngineHost.strings[1], matchValue);

    ClassMatchFilter cmf1 = new ClassMatchFilter(m);
    MethodMatchFilter mmf1 = new MethodMatchFilter(m);
    DefaultEntryFilter ef1 = new DefaultEntryFilter();
    StringSetFilter trf1 = new StringSetFilter(Collections.singleton(targetClassName));
    ClassMatchSpec cms1 = new ClassMatchSpec(cmf1, mmf1, ef1, trf1);

    InterceptorBinding b = new InterceptorBinding(cms1, JRubyNetHttpExitInterceptor.class);

    rules.add(b);

    // CORRELATION INTERCEPTOR
    SpiClassMatcher cmf2 = new SpiClassMatcher(this);
    DefaultInterceptorPolicy mmf2 = new DefaultInterceptorPolicy();
    DefaultEntryFilter ef2 = new DefaultEntryFilter();
    StringSetFilter trf2 = new StringSetFilter(Collections.singleton(targetClassName));
    ClassMatchSpec cms2 = new ClassMatchSpec(cmf2, mmf2, ef2, trf2);

    InterceptorBinding b1 = new InterceptorBinding(cms2, JRubyHttpCorrelationInterceptor.class);
    rules.add(b1);

    return new ActivityDefinition(BciEngineHost.strings[0], rules);
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 4;
    }
    return chars;
  }

  private static String xorDecode(char[] encoded) {
    int offset = 0;
    int len = (encoded = encoded).length;
    for (int i = offset; len > i; i++) {
      encoded[i] = (char) (encoded[i] ^ ((i % 5 == 3) ? '\n' : ((i % 5 == 2) ? 'x' : ((i % 5 == 1) ? 'w' : ((i % 5 == 0) ? 'N' : '\004')))));
    }
    return new String(encoded).intern();
  }
}
