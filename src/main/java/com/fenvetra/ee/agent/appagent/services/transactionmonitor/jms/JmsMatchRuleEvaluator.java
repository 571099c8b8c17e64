package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMatcher;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.JMSPropertyType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessagePropertyMatchData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.PropertyMatchType;
import com.fenvetra.ee.util.javaspecific.MatchState;
import org.apache.log4j.Logger;

public class JmsMatchRuleEvaluator implements TransactionMatcher {
  private static Logger logger;

  public boolean matches(TransactionContext call, IMatchPointRule matchRule, String backendCorrelationHeader, boolean extractedCorrelationHeader) {

    MatchState state = new MatchState(false);

    JmsMessageAdapter messageData = (JmsMessageAdapter) call;
    MessageMatchRule rule = (MessageMatchRule) matchRule;

    return matchMessage(messageData, rule, state);
  }


  public boolean matchMessage(JmsMessageAdapter messageData, MessageMatchRule matchRule, MatchState state) {
    try {
      if (logger.isDebugEnabled()) {
        logger.debug(messages[8]);
      }

      if (!matchCorrelationId(messageData, matchRule, state)) {
        return false;
      }


      if (!matchDestinationType(messageData, matchRule, state)) {
        return false;
      }
      if (!matchDestinationName(messageData, matchRule, state)) {
          return false;
      }
      if (!matchMessageProperties(messageData, matchRule, state)) {
          return false;
      }
      if (!matchMessageContent(messageData, matchRule, state)) {
          return false;
      }
    } catch (Exception e) {
      if (logger.isDebugEnabled()) {
        logger.debug(messages[6]);
      }
      return false;
    }

    if (logger.isDebugEnabled()) {
            logger.debug(messages[7] + state.isMatched());
    }
      return state.isMatched();
  }


  private boolean matchCorrelationId(JmsMessageAdapter messageData, MessageMatchRule matchRule, MatchState state) {
    if (matchRule.getJmsCorrelationID() != null) {
      if (logger.isDebugEnabled()) {
        logger.debug(messages[0] + matchRule.getJmsCorrelationID().getMatchPattern() + messages[2] + messageData.getCorrelationId());
      }
      if (matchRule.getJmsCorrelationID().matchString(messageData.getCorrelationId())) {
        state.setMatched(true);
        if (logger.isDebugEnabled()) {
          logger.debug(messages[1] + messageData.getCorrelationId());
        }
      } else {
        return false;
      }
    }
    return true;
  }

  private boolean matchDestinationType(JmsMessageAdapter messageData, MessageMatchRule matchRule, MatchState state) {
    if (matchRule.getDestination() != null) {
      if (logger.isDebugEnabled()) {
        logger.debug(messages[20] + matchRule.getDestination().getDestinationType() + messages[2] + messageData.getHeaders().getDestinationType());
      }
      if (matchRule.getDestination().getDestinationType() == messageData.getHeaders().getDestinationType()) {
        state.setMatched(true);
        if (logger.isDebugEnabled()) {
          logger.debug(messages[21] + messageData.getHeaders().getDestinationType());
        }
      } else {
        return false;
      }
    }
    return true;
  }

  private boolean matchDestinationName(JmsMessageAdapter messageData, MessageMatchRule matchRule, MatchState state) {
    if ((matchRule.getDestination() != null) && (matchRule.getDestination().getDestinationNameData() != null)) {
      if (logger.isDebugEnabled()) {
        logger.debug(messages[19] + matchRule.getDestination().getDestinationNameData() + messages[2] + messageData.getHeaders().getDestinationName());
      }
      if (matchRule.getDestination().getDestinationNameData().matchString(messageData.getHeaders().getDestinationName())) {
        state.setMatched(true);
        if (logger.isDebugEnabled()) {
          logger.debug(messages[18] + messageData.getHeaders().getDestinationName());
        }
      } else {
        return false;
      }
    }
    return true;
  }

  private boolean matchMessageProperties(JmsMessageAdapter messageData, MessageMatchRule matchRule, MatchState state) {
    if (matchRule.getMessageProperties() != null) {
      for (MessagePropertyMatchData propData : matchRule.getMessageProperties()) {
        boolean foundMatch = false;

        if (logger.isDebugEnabled()) {
          logger.debug(messages[3] + propData.getMatchType() + messages[12] + propData.getName());
        }

        switch (propData.getMatchType()) {
          case CHECK_FOR_EXISTENCE:
            if (messageData.hasProperty(propData.getName())) {
              if (logger.isDebugEnabled()) {
                logger.debug(messages[11]);
              }
              foundMatch = true;
            }
            break;
          case CHECK_FOR_NON_EXISTENCE:
            if (messageData.hasProperty(propData.getName())) {
              foundMatch = true;
            }
            break;
          case COMPARE_VALUE:
            if (matchProperty(propData, messageData)) {
              if (logger.isDebugEnabled()) {
                logger.debug(messages[10]);
              }
              foundMatch = true;
            }
          break;
        }

        if (((propData.getMatchType() == PropertyMatchType.CHECK_FOR_EXISTENCE) || (propData.getMatchType() == PropertyMatchType.COMPARE_VALUE)) && (foundMatch == false)) {
          if (logger.isDebugEnabled()) {
            logger.debug(messages[13]);
          }
          return false;
        }
        if ((propData.getMatchType() == PropertyMatchType.CHECK_FOR_NON_EXISTENCE) && (foundMatch == true)) {
          logger.debug(messages[9]);
          return false;
        }
      }
    }


    state.setMatched(true);
    return true;
  }

  private boolean matchMessageContent(JmsMessageAdapter messageData, MessageMatchRule matchRule, MatchState state) {
    if (matchRule.getMessageContent() != null) {
      if (logger.isDebugEnabled()) {
        logger.debug(messages[17]);
      }
      if (matchRule.getMessageContent().getMessageMatchType() == messageData.getMessageType()) {
        // only strict matching here: if a TextMessage comes, the text is matched
        if (messageData.getMessageType() == MessageType.TEXT) {
          //cast message data to the text message type
          JmsTextMessageCall textCall = (JmsTextMessageCall) messageData;
          if (logger.isDebugEnabled()) {
            logger.debug(messages[16] + matchRule.getMessageContent().getTextMessageMatchData() + messages[15] + textCall.getText());
          }

          if (matchRule.getMessageContent().getTextMessageMatchData().matchString(textCall.getText())) {
            if (logger.isDebugEnabled()) {
              logger.debug(messages[14] + textCall.getText());
            }
            state.setMatched(true);
          } else {
            return false;
          }
        }
        // Map message content matching
        if (messageData.getMessageType() == MessageType.MAP) {
          return matchMapContent(messageData, matchRule, state);
        }
      } else {
        return false;
      }
    }
    return true;
  }

  private boolean matchMapContent(JmsMessageAdapter messageData, MessageMatchRule matchRule, MatchState state) {
    JmsMapMessage mapMessageData = (JmsMapMessage) messageData;
    // all match conditions in MessagePropertyMatchData[] must match
    if (matchRule.getMessageContent().getMapMessageMatchData() != null) {
      for (MessagePropertyMatchData propData : matchRule.getMessageContent().getMapMessageMatchData()) {
        if (logger.isDebugEnabled()) {
          logger.debug(messages[3] + propData.getMatchType());
        }
        boolean foundMatch = false;

        switch (propData.getMatchType()) {
          case CHECK_FOR_EXISTENCE:
            if (mapMessageData.containsKey(propData.getName())) {
              if (logger.isDebugEnabled()) {
                logger.debug(messages[5] + propData.getName());
              }
              foundMatch = true;
            }
            break;
          case CHECK_FOR_NON_EXISTENCE:
            if (mapMessageData.containsKey(propData.getName())) {
              foundMatch = true;
            }
            break;
          case COMPARE_VALUE:
            if (matchMapProperty(propData, mapMessageData)) {
              if (logger.isDebugEnabled()) {
                logger.debug(messages[4] + propData.getName());
              }
              foundMatch = true;
            }
          break;
        }

        if ((propData.getMatchType() == PropertyMatchType.CHECK_FOR_EXISTENCE) || (propData.getMatchType() == PropertyMatchType.COMPARE_VALUE)) {
          if (foundMatch == false) {
            return false;
          } else {
            state.setMatched(true);
          }
        }

        if ((propData.getMatchType() == PropertyMatchType.CHECK_FOR_NON_EXISTENCE)) {
          if (foundMatch == false) {
            state.setMatched(true);
          } else {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Matches the property. Returns true if matched.
   */
  private boolean matchProperty(MessagePropertyMatchData propData, JmsMessageAdapter messageData) {
    // String name of property
    String name = propData.getName();
    // JMSPropertyType of data
    JMSPropertyType type = propData.getType();
    switch (type) {
      case BOOLEAN:
        return (Boolean.parseBoolean(propData.getValue().getMatchPattern()) == messageData.getBooleanProperty(name));

      case BYTE:
        return (Byte.valueOf(propData.getValue().getMatchPattern()).equals(messageData.getByteProperty(name)));

      case DOUBLE:
        return Double.valueOf(propData.getValue().getMatchPattern()).equals(messageData.getDoubleProperty(name));

      case FLOAT:
        return Float.valueOf(propData.getValue().getMatchPattern()).equals(messageData.getFloatProperty(name));

      case INT:
        return Integer.valueOf(propData.getValue().getMatchPattern()).equals(messageData.getIntProperty(name));

      case LONG:
        return Long.valueOf(propData.getValue().getMatchPattern()).equals(messageData.getLongProperty(name));

      case STRING:
        return propData.getValue().matchString(messageData.getStringProperty(name));

    }
    return false;
  }

  /**
   * Matches the map entry. Returns true if matched.
   */
  private boolean matchMapProperty(MessagePropertyMatchData propData, JmsMapMessage mapMessageData) {
    // String name of property
    String name = propData.getName();
    // JMSPropertyType of data
    JMSPropertyType type = propData.getType();
    switch (type) {
      case BOOLEAN:
        return (Boolean.parseBoolean(propData.getValue().getMatchPattern()) == (mapMessageData.getBoolean(name)));

      case BYTE:
        return (Byte.valueOf(propData.getValue().getMatchPattern()).equals(mapMessageData.getByte(name)));

      case DOUBLE:
        return Double.valueOf(propData.getValue().getMatchPattern()).equals(mapMessageData.getDouble(name));

      case FLOAT:
        return Float.valueOf(propData.getValue().getMatchPattern()).equals(mapMessageData.getFloat(name));

      case INT:
        return Integer.valueOf(propData.getValue().getMatchPattern()).equals(mapMessageData.getInt(name));

      case LONG:
        return Long.valueOf(propData.getValue().getMatchPattern()).equals(mapMessageData.getLong(name));

      case STRING:
        return propData.getValue().matchString(mapMessageData.getString(name));

    }
    return false;
  }


  /**
   * Encoded log messages, decoded at class initialization.
   */
  private static final String XORME = "";
  private static final String[] messages = new String[]{
          /*  0 */decodeString(toXorChars(XORME)),
          /*  1 */decodeString(toXorChars(XORME)),
          /*  2 */decodeString(toXorChars(XORME)),
          /*  3 */decodeString(toXorChars(XORME)),
          /*  4 */decodeString(toXorChars(XORME)),
          /*  5 */decodeString(toXorChars(XORME)),
          /*  6 */decodeString(toXorChars(XORME)),
          /*  7 */decodeString(toXorChars(XORME)),
          /*  8 */decodeString(toXorChars(XORME)),
          /*  9 */decodeString(toXorChars(XORME)),
          /* 10 */decodeString(toXorChars(XORME)),
          /* 11 */decodeString(toXorChars(XORME)),
          /* 12 */decodeString(toXorChars(XORME)),
          /* 13 */decodeString(toXorChars(XORME)),
          /* 14 */decodeString(toXorChars(XORME)),
          /* 15 */decodeString(toXorChars(XORME)),
          /* 16 */decodeString(toXorChars(XORME)),
          /* 17 */decodeString(toXorChars(XORME)),
          /* 18 */decodeString(toXorChars(XORME)),
          /* 19 */decodeString(toXorChars(XORME)),
          /* 20 */decodeString(toXorChars(XORME)),
          /* 21 */decodeString(toXorChars(XORME)),
  };

  static {
    logger = Logger.getLogger(decodeString(toXorChars("")));
  }

  /**
   * Helper for string decoding: converts the string to chars, flipping a single-character string's first char.
   */
  private static char[] toXorChars(String one){
    final char[] chars = one.toCharArray();
    if (chars.length == 1) chars[0] = (char) ( chars[0] ^ '#' );
    return chars;
  }

  /**
   * Decodes the characters in place and returns them as an interned String.
   */
  @SuppressWarnings( { "JavaDoc" })
  private static String decodeString(char[] chars){
    int len = chars.length;
    for (int i = 0; len > i; i++) {
      char c = chars[i];
      int mask = 0;
      switch (i % 5) {
        case 0:
          mask = 10;
          break;
        case 1:
          mask = 2;
          break;
        case 2:
          mask = 68;
          break;
        case 3:
          mask = 9;
          break;
        default:
          mask = 35;
          break;
      }
      chars[i] = (char) (c ^ mask);
    }
    final String ret = new String(chars);
    return ret.intern();
  }

}
