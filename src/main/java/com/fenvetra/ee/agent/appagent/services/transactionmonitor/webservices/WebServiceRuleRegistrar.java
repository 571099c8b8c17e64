package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistryBoot;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciException;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationSession;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.BciEngineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.ClassMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.spi.InterceptorSpec;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class WebServiceRuleRegistrar extends InstrumentationSession
{
  private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));

  public static final String entryRuleName = decodeString(toXorChars(""));

  public static final String wildcard = decodeString(toXorChars(""));
  public static final String responseTypeName = decodeString(toXorChars(""));
  public static final String responseHeaderName = decodeString(toXorChars(""));
  public static final String responseBodyName = decodeString(toXorChars(""));
  public static final String targetClassName = decodeString(toXorChars(""));
  public static final String responseMatchValue = decodeString(toXorChars(""));
  public static final String responseGroupName = decodeString(toXorChars(""));
  public static final String responseRuleKey = decodeString(toXorChars(""));
  public static final String responseRuleName = decodeString(toXorChars(""));
  public static final String ruleGroupName = decodeString(toXorChars(""));
  public static final String requestRuleName = decodeString(toXorChars(""));
  private static final String[] names = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

  public static final ClassMatch entryMatcher = new ClassMatch(names[4], new String[] { responseTypeName });

  protected final InstrumentationSession ruleRegistry;

  public WebServiceRuleRegistrar(Logger logger, BciEngineContext context)
  {
    super(logger, context);

    InterceptorClassRegistryBoot.bindClass(WebServiceMatchInterceptor.class.getName(), WebServiceMatchInterceptor.class);

    InterceptorClassRegistryBoot.bindClass(WebServiceEntryInterceptor.class.getName(), WebServiceEntryInterceptor.class);

    InterceptorClassRegistryBoot.bindClass(WebServiceRequestInterceptor.class.getName(), WebServiceRequestInterceptor.class);

    InterceptorClassRegistryBoot.bindClass(WebServiceResponseInterceptor.class.getName(), WebServiceResponseInterceptor.class);

    ruleRegistry = new InstrumentationSession(logger, context);
  }

  public void run()
  {
    try {
      ruleRegistry.begin();

      registerRequestRules(ruleRegistry);
      registerResponseRules(ruleRegistry);

      ruleRegistry.commit();
    } catch (BciException e) {
      e.log(logger, getClass().getSimpleName() + names[3]);
    }
  }

  private void registerResponseRules(InstrumentationSession registrar)
  {
    InterceptorSpec spec = new InterceptorSpec(entryRuleName, entryMatcher);
    registrar.addBinding(new InterceptorBinding(spec, WebServiceEntryInterceptor.class));

    logger.info(names[2]);

    spec = new InterceptorSpec(responseRuleKey, new ClassMatch(responseGroupName, new String[] { responseTypeName, responseHeaderName, responseBodyName }));

    registrar.addBinding(new InterceptorBinding(spec, WebServiceResponseInterceptor.class));
  }

  private void registerRequestRules(InstrumentationSession registrar)
  {
    ClassMatch wsMatcher = new ClassMatch(targetClassName, new String[] { wildcard, names[0], wildcard });

    ClassMatch wrapperMatcher = new ClassMatch(targetClassName, new String[] { wildcard, names[1], wildcard });

    ClassMatch axisMatcher = new ClassMatch(targetClassName, new String[] { wildcard, wildcard, wildcard });

    List ruleGroup = new ArrayList(3);
    ruleGroup.add(wsMatcher);
    ruleGroup.add(wrapperMatcher);
    ruleGroup.add(axisMatcher);

    InterceptorSpec spec = new InterceptorSpec(ruleGroupName, ruleGroup);

    registrar.addBinding(new InterceptorBinding(spec, WebServiceRequestInterceptor.class));

    spec = new InterceptorSpec(responseRuleName, new StringMatch(StringMatchType.EQUALS, responseMatchValue));

    registrar.addBinding(new InterceptorBinding(spec, WebServiceMatchInterceptor.class));

    spec = new InterceptorSpec(ruleGroupName, new ClassMatch(requestRuleName, new String[] { wildcard, wildcard }));

    registrar.addBinding(new InterceptorBinding(spec, WebServiceRequestInterceptor.class));
  }

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0x7);
    }
    return chars;
  }

  // Reverses the XOR encoding of the class's string constants.
  private static String decodeString(char[] enc)
  {
    for (int i = 0; i < enc.length; i++) {
      switch (i % 5) {
      case 0:
        enc[i] = (char)(enc[i] ^ '7');
        break;
      case 1:
        enc[i] = (char)(enc[i] ^ '#');
        break;
      case 2:
        enc[i] = (char)(enc[i] ^ 0xF);
        break;
      case 3:
        enc[i] = (char)(enc[i] ^ ']');
        break;
      default:
        enc[i] = (char)(enc[i] ^ 0x7);
      }
    }
    return new String(enc).intern();
  }
}
