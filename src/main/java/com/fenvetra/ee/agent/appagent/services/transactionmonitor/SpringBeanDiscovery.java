package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionDiscovery;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.EntryPointContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.CorrelationContextHolder;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

public class SpringBeanDiscovery extends AbstractTransactionDiscovery {
  private static final Logger logger;
  private TransactionMatcher matcher = new SpringBeanRuleMatcher();

  private static final String[] strings = new String[]{
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars(""))
  };

  static {
    logger = Logger.getLogger(xorDecode(toXorChars("")));
  }

  public SpringBeanDiscovery(TransactionContext3 transactionContext) {
    super(transactionContext);
  }

  @Override
  protected BusinessTransactionType getBusinessTransactionType() {
    return BusinessTransactionType.SPRING_BEAN;
  }

  @Override
  protected TransactionEntryPointType getEntryPointType() {
    return TransactionEntryPointType.SPRING_BEAN;
  }

  @Override
  protected TransactionMatcher getMatcher() {
    return this.matcher;
  }

  @Override
  protected boolean matchesEntryPoint(EntryPointContext methodContext) {
    // To match, there must be a bean name set in the correlation context
    // If there is one, process it using the business transaction processing
    // logic
    if (logger.isTraceEnabled()) {
      logger.trace(strings[0]);
    }
    CorrelationContextHolder correlationContextHolder = CorrelationContextHolder.getInstance();
    String beanName = correlationContextHolder.getBeanName();
    if (beanName != null) {
      if (logger.isDebugEnabled()) {
        logger.debug(strings[2] + beanName + "");
      }
      return processConfigString(beanName);
    } else {
      if (logger.isDebugEnabled()) {
        logger.debug(strings[1]);
      }
      return false;
    }
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x4c;
    }
    return chars;
  }

  private static String xorDecode(char[] encoded) {
    int offset = 0;
    int len = (encoded = encoded).length;
    for (int i = offset; len > i; i++) {
      encoded[i] = (char) (encoded[i] ^ ((i % 5 == 3) ? '\004' : ((i % 5 == 2) ? 'x' : ((i % 5 == 1) ? 'v' : ((i % 5 == 0) ? '}' : 'L')))));
    }
    return new String(encoded).intern();
  }
}
