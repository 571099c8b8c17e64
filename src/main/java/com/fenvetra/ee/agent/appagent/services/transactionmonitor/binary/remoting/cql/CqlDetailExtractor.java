package com.fenvetra.ee.agent.appagent.services.transactionmonitor.binary.remoting.cql;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class CqlDetailExtractor {
  // <editor-fold defaultstate="collapsed" desc="String constants">
  public static final String textA;
  public static final String textB;
  static final String excludedClassA;
  private static final String excludedClassB;
  static final String[] excludedClasses;
  static final String fieldNameF;
  static final String fieldNameG;
  static final String fieldNameH;
  static final String fieldNameI;
  static final String[] fieldNames;
  static final String textK;
  static final String textL;
  static final String statementClassName;
  static final String textN;
  static final String textO;
  static final String textP;
  static final String textQ;
  static final String[] textArrayR;
  static final String textS;
  static final String textT;
  static final String textU;
  static final String textV;
  static final String[] textArrayW;
  static final String sessionClassName;
  static final String textY;
  static final String textZ;
  static final String textCapA;
  static final String textCapB;
  static final String valueClassName;
  static final String textCapD;
  static final String listClassName;
  static final String mapClassName;
  static final String wrapperClassName;
  static final String textCapH;
  static final String textCapI;
  static final String textCapJ;
  static final String textCapK;
  static final String textCapL;
  static final String textCapM;
  static final String textCapN;
  static final String textCapO;
  static final String textCapP;
  static final String textCapQ;
  static final String textCapR;
  static final String textCapS;
  public static final String textCapT;
  static final String textCapU;
  static final String textCapV;
  static final String textCapW;
  static final String textCapX;
  static final String textCapY;
  static final String textCapZ;
  static final String textAb;
  static final String textBb;
  static final String textCb;
  static final String[] textArrayDb;
  static final String[] valueFieldPath;
  static final String textFb;
  static final String textGb;
  static final String textHb;
  static final String textIb;
  public static final String textJb;
  public static final String textKb;
  public static final String textLb;
  public static final String textMb;
  public static final String textNb;
  static final String arrayClassName;
  // </editor-fold>

  private static final int KIND_FIELD_PATH = 0;
  private static final int KIND_FIELD = 1;
  private static final int KIND_STRING = 2;
  private static final int KIND_COLLECTION = 3;
  private static final int KIND_PARENT_VALUE = 4;

  private static final String queryFieldName;
  private static final String[] queryFieldPath;
  private static final String collectionFieldName;
  private static final String[] valueFieldPath2;
  public static final String textYb;
  public static final String textZb;
  private static final String emptyResult;
  private static final Logger logger;
  private static final ThreadLocal<Boolean> suppressFlag;
  static final int MAGIC_NUMBER = -1091568946;
  /** The native-protocol port a Cassandra node listens on unless told otherwise. */
  public static final String DEFAULT_PORT = "9042";
  // The class-name parts and response types the CQL rules are built from.
  static final String[] namePrefixes;
  static final String[] nameSuffixes;
  static final String[] responseTypeNames;
  private static final String[] encodedMessages;

  static {
    String[] messages = new String[8];
    textCapS = xorDecode(toXorChars(""));
    textQ = xorDecode(toXorChars(""));
    textJb = xorDecode(toXorChars(""));
    textS = xorDecode(toXorChars(""));
    textN = xorDecode(toXorChars(""));
    textL = xorDecode(toXorChars(""));
    textZ = xorDecode(toXorChars(""));
    textFb = xorDecode(toXorChars(""));
    emptyResult = xorDecode(toXorChars(""));
    sessionClassName = xorDecode(toXorChars(""));
    textCapL = xorDecode(toXorChars(""));
    textCapH = xorDecode(toXorChars(""));
    textYb = xorDecode(toXorChars(""));
    textLb = xorDecode(toXorChars(""));
    fieldNameI = xorDecode(toXorChars(""));
    fieldNameF = xorDecode(toXorChars(""));
    textCapU = xorDecode(toXorChars(""));
    textCapP = xorDecode(toXorChars(""));
    textY = xorDecode(toXorChars(""));
    statementClassName = xorDecode(toXorChars(""));
    textCapA = xorDecode(toXorChars(""));
    textGb = xorDecode(toXorChars(""));
    excludedClassA = xorDecode(toXorChars(""));
    textKb = xorDecode(toXorChars(""));
    textT = xorDecode(toXorChars(""));
    textCapK = xorDecode(toXorChars(""));
    textCapM = xorDecode(toXorChars(""));
    textMb = xorDecode(toXorChars(""));
    textBb = xorDecode(toXorChars(""));
    arrayClassName = xorDecode(toXorChars(""));
    textCapY = xorDecode(toXorChars(""));
    valueClassName = xorDecode(toXorChars(""));
    textCapD = xorDecode(toXorChars(""));
    textK = xorDecode(toXorChars(""));
    queryFieldName = xorDecode(toXorChars(""));
    textCapB = xorDecode(toXorChars(""));
    wrapperClassName = xorDecode(toXorChars(""));
    fieldNameH = xorDecode(toXorChars(""));
    textNb = xorDecode(toXorChars(""));
    mapClassName = xorDecode(toXorChars(""));
    textCapT = xorDecode(toXorChars(""));
    textCapX = xorDecode(toXorChars(""));
    textV = xorDecode(toXorChars(""));
    textHb = xorDecode(toXorChars(""));
    textCapQ = xorDecode(toXorChars(""));
    textCapJ = xorDecode(toXorChars(""));
    textZb = xorDecode(toXorChars(""));
    textU = xorDecode(toXorChars(""));
    textCapW = xorDecode(toXorChars(""));
    listClassName = xorDecode(toXorChars(""));
    textCapO = xorDecode(toXorChars(""));
    textAb = xorDecode(toXorChars(""));
    textP = xorDecode(toXorChars(""));
    textCb = xorDecode(toXorChars(""));
    excludedClassB = xorDecode(toXorChars(""));
    textO = xorDecode(toXorChars(""));
    collectionFieldName = xorDecode(toXorChars(""));
    textCapI = xorDecode(toXorChars(""));
    textIb = xorDecode(toXorChars(""));
    textA = xorDecode(toXorChars(""));
    textCapZ = xorDecode(toXorChars(""));
    textCapV = xorDecode(toXorChars(""));
    textCapR = xorDecode(toXorChars(""));
    fieldNameG = xorDecode(toXorChars(""));
    textCapN = xorDecode(toXorChars(""));
    messages[0] = xorDecode(toXorChars(""));
    messages[1] = xorDecode(toXorChars(""));
    messages[2] = xorDecode(toXorChars(""));
    messages[3] = xorDecode(toXorChars(""));
    messages[4] = xorDecode(toXorChars(""));
    messages[5] = xorDecode(toXorChars(""));
    messages[6] = xorDecode(toXorChars(""));
    messages[7] = xorDecode(toXorChars(""));
    encodedMessages = messages;
    textB = null;

    excludedClasses = new String[] { excludedClassA, excludedClassB };
    fieldNames = new String[] { fieldNameF, fieldNameG, fieldNameH };
    textArrayR = new String[] { xorDecode(toXorChars("")) };
    textArrayW = new String[] { textV };
    textArrayDb = new String[] { textAb };
    namePrefixes = textArrayR;
    nameSuffixes = textArrayW;
    responseTypeNames = textArrayDb;
    valueFieldPath = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

    queryFieldPath = new String[] { xorDecode(toXorChars("")), queryFieldName };
    valueFieldPath2 = new String[] { xorDecode(toXorChars("")) };
    logger = Logger.getLogger(xorDecode(toXorChars("")));
    suppressFlag = new BooleanThreadLocal();
  }

  // First stage of the string decoding: single-character inputs are pre-masked.
  private static char[] toXorChars(String input) {
    char[] output = input.toCharArray();
    int filecounter = output.length;
    if (filecounter == 1) {
      output[0] ^= 73;
    }

    return (output);
  }

  // Second stage: XOR each character with a repeating five-value key.
  private static String xorDecode(char[] input) {
    int filecounter = input.length;
    for (int i = 0; i < filecounter; i++) {
      int kPos = i % 5;
      int xorKey = 73;
      switch (kPos) {
        case 0:
          xorKey = 9;
          break;
        case 1:
          xorKey = 24;
          break;
        case 2:
          xorKey = 42;
          break;
        case 3:
          xorKey = 79;
        case 4:
        default:
          break;
      }

      char enc = input[i];

      enc = (char) (enc ^ xorKey);

      input[i] = enc;
    }

    return (new String(input).intern());
  }

  static void markSuppressed() {
    suppressFlag.set(true);
  }

  static void clearSuppressed() {
    suppressFlag.set(false);
  }

  static boolean isSuppressed() {
    return (suppressFlag.get().booleanValue());
  }

  public static boolean isExcludedClass(Object obj) {
    return (obj.getClass().getName().equals(sessionClassName)) || (obj.getClass().getName().equals(statementClassName));
  }

  public static String readStringField(Object obj, Logger logger) {
    String afHook = encodedMessages[6];
    try {
      afHook = (String) ReflectionUtil.getValueByPath(obj, valueFieldPath);
    } catch (ReflectionException ex) {
      if (!ex.isSilent()) {
        logger.error(encodedMessages[7] + ex);
        logger.debug(encodedMessages[2], ex);
      }
    }

    return (afHook);
  }

  private static String collectDetail(Object query, Object parent, ArrayList<NameValuePair> list) {
    int flowFlag = AgentFlags.controlFlag;

    int limit = SnapshotService.maxRetainedSnapshots;
    if (list.size() >= limit) {
      return (encodedMessages[1] + limit + encodedMessages[4]);
    }

    String retArg = null;
    try {
      switch (getKind(query)) {
        case 2:
          retArg = (String) query;

          break;
        case 1:
          retArg = (String) ReflectionUtil.getValue(query, queryFieldName);
          break;
        case 0:
          retArg = (String) ReflectionUtil.getValueByPath(query, queryFieldPath);
          break;
        case 4:
          if (parent != null) {
            retArg = String.valueOf((Object) ReflectionUtil.getValueByPath(parent, valueFieldPath2));
          }
          break;
        case 3:
          Object items = ReflectionUtil.getValue(query, collectionFieldName);
          if ((items instanceof Collection)) {
            Iterator it = ((Collection) items).iterator();

            Object item = null;

            // Each nested statement adds its own entry to the list.
            while (it.hasNext()) {
              item = it.next();

              collectDetail(item, parent, list);

              if (flowFlag != 0) {
                break;
              }
            }

          }

          return (emptyResult);
        default:
          retArg = encodedMessages[5] + query.getClass().getName();
      }
    } catch (ReflectionException ex) {
      if (!ex.isSilent()) {
        logger.error(encodedMessages[0] + ex);
        logger.debug(encodedMessages[2], ex);
      }
    }

    String result = retArg;
    if (result != null) {
      list.add(new NameValuePair(encodedMessages[3], result));
    }
    return (retArg);
  }

  public static void recordDetail(Object query, Object parent, ArrayList<NameValuePair> list, SnapshotExitCall call) {
    String result = collectDetail(query, parent, list);
    call.setDetailString(result);
  }

  // Classifies the query object; -1 when no known type matches.
  private static int getKind(Object obj) {
    int out = -1;
    int flowFlag = AgentFlags.controlFlag;
    Class clazz = obj.getClass();
    if (clazz.equals(String.class)) {
      out = 2;

      if (flowFlag == 0) {
        return (out);
      }

    }

    if (ReflectionUtil.isAssignableTo(clazz, listClassName)) {
      out = 1;

      if (flowFlag == 0) {
        return (out);
      }
    }

    if (obj.getClass().getName().equals(arrayClassName)) {
      out = 1;

      if (flowFlag == 0) {
        return (out);
      }
    }

    if (ReflectionUtil.isAssignableTo(clazz, valueClassName)) {
      out = 0;

      if (flowFlag == 0) {
        return (out);
      }
    }

    if (ReflectionUtil.isAssignableTo(clazz, mapClassName)) {
      out = 3;

      if (flowFlag == 0) {
        return (out);
      }
    }

    if ((obj != null) && (obj.getClass().getName().equals(wrapperClassName))) {
      out = 4;
    }

    return (out);
  }
}
