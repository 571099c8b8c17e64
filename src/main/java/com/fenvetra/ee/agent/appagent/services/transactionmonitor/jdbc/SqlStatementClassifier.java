package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import com.fenvetra.ee.util.sql.SQLTokenizer;
import com.fenvetra.ee.util.sql.SqlNormalizer;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.util.Map;

public class SqlStatementClassifier
{
  static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));
  public static final String DELETE_TYPE;
  public static final String SELECT_TYPE;
  public static final String UPDATE_TYPE;
  public static final String INSERT_TYPE;
  public static final String OTHER_TYPE;
  public static final String UNKNOWN_TYPE;
  public static final String CALL_TYPE;
  private static final String EXPECTED_TYPE_NAME;

  private static final String SELECT_KEYWORDS = decodeString(decodeChars("")) ;
  private static final String INSERT_KEYWORDS = decodeString(decodeChars(""));
  private static final String CALL_KEYWORDS = decodeString(decodeChars(""));
  private static final String OTHER_KEYWORDS_A = decodeString(decodeChars(""));
  private static final String OTHER_KEYWORDS_B = decodeString(decodeChars(""));
  private static final String DELETE_KEYWORDS = decodeString(decodeChars(""));
  private static final String UPDATE_KEYWORDS = decodeString(decodeChars(""));
  private static final String OTHER_KEYWORDS_C = decodeString(decodeChars(""));
  public static final Object NULL_MARKER = new Object();
  private static final String[] MESSAGES = new String[7];

  public static ClassifiedStatement resolveStatement(StatementInfo statementInfo) {
    String sql = statementInfo.getSql();
    if(StringUtil.isEmpty(sql)) return new ClassifiedStatement(MESSAGES[6], UNKNOWN_TYPE, null);
    if (statementInfo.getParameters() != null || JdbcConfigListener.isEnabled()) {
      return new ClassifiedStatement(sql, classifyStatement(sql), statementInfo.getParameters());
    } else {
      SqlNormalizer normalizer = new SqlNormalizer(sql);
      SQLTokenizer.StatementType statementType = normalizer.getStatementType();
      String statementTypeStr = UNKNOWN_TYPE;
      switch (statementType) {
        case SELECT:
          statementTypeStr = SELECT_TYPE;
          break;
        case UPDATE:
          statementTypeStr = UPDATE_TYPE;
          break;
        case INSERT:
          statementTypeStr = INSERT_TYPE;
          break;
        case DELETE:
          statementTypeStr = DELETE_TYPE;
          break;
        case CALL:
          statementTypeStr = CALL_TYPE;
          break;
        case OTHER:
          statementTypeStr = OTHER_TYPE;
          break;
      }
      return new ClassifiedStatement(normalizer.getNormalizedSql(), statementTypeStr, null);
    }
  }

  public static String classifyStatement(String sql) {
    if (containsKeyword(sql, SELECT_KEYWORDS)) {
      return SELECT_TYPE;
    } else if(containsKeyword(sql, INSERT_KEYWORDS)) {
      return INSERT_TYPE;
    } else if (containsKeyword(sql, DELETE_KEYWORDS)) {
      return DELETE_TYPE;
    } else if(containsKeyword(sql, UPDATE_KEYWORDS)) {
      return UPDATE_TYPE;
    } else if(containsKeyword(sql, CALL_KEYWORDS)) {
      return CALL_TYPE;
    } else if (containsKeyword(sql, OTHER_KEYWORDS_A) || containsKeyword(sql, OTHER_KEYWORDS_B) || containsKeyword(sql, OTHER_KEYWORDS_C)) {
      return OTHER_TYPE;
    }
    return UPDATE_TYPE;
  }

  private static boolean containsKeyword(String sql, String keyword) {
    char[] sChars = CharArrayDecoder.toCharsSafe(sql);
    int toIdx = sql.length() > 20 ? 20 : sql.length() -1;
    char[] keyWordChars = CharArrayDecoder.toCharsSafe(keyword);
    int idx = indexOfIgnoreCase(sChars, 0, toIdx, keyWordChars, 0, keyWordChars.length, 0);
    return idx > - 1;
  }

  private static int indexOfIgnoreCase(char[] source, int sourceOffset, int sourceCount,
    char[] target, int targetOffset, int targetCount,
    int fromIndex) {

    if (fromIndex >= sourceCount) {
      return (targetCount == 0 ? sourceCount : -1);
    }
    if (fromIndex < 0) {
      fromIndex = 0;
    }
    if (targetCount == 0) {
      return fromIndex;
    }

    char first  = target[targetOffset];
    int max = sourceOffset + (sourceCount - targetCount);

    for (int i = sourceOffset + fromIndex; i <= max; i++) {
      /* Look for first character. */
      if (Character.toLowerCase(source[i]) != first) {
        while (++i <= max && Character.toLowerCase(source[i]) != first){
          // keep looking
        };
      }

      /* Found first character, now look at the rest of the target */
      if (i <= max) {
        int j = i + 1;
        int end = j + targetCount - 1;
        for (int k = targetOffset + 1; j < end && Character.toLowerCase(source[j])
                == target[k]; j++, k++)
          ;

        if (j == end) {
          /* Found whole string. */
          return i - sourceOffset;
        }
      }
    }
    return -1;
  }

  static String appendBoundSql(String sql, Object bindVariables, StringBuilder sb)
  {
    if ( logger.isTraceEnabled() )
    {
      if ( bindVariables instanceof Object[] ) {
        logger.trace(MESSAGES[4] + sql + MESSAGES[5] + StringUtil.arrayToString((Object[])bindVariables));
      } else {
        logger.trace(MESSAGES[4] + sql + MESSAGES[5] + bindVariables.toString());
      }
    }
    char[] sChars = CharArrayDecoder.toCharsSafe(sql);
    int nchars = sChars.length;
    int nextBindVariableIndex = 1;
    boolean sQuote = true;
    for(int i = 0; i < nchars; i++)
    {
      char c = sChars[i];
      if(c == '\'')
        // toggle the quote
        sQuote = sQuote ? false : true;

      if(c == ':' && sQuote)
      {
        sb.append(formatBindValue(bindVariables, nextBindVariableIndex));
        nextBindVariableIndex++;
        // here we need to skip all the letters and digits that follow ':' (skip the
        // bind variable name)
        while ((i + 1 < nchars) && (Character.isLetter(sChars[i +1]) || Character.isDigit(sChars[i+1]))) {
          i++;
        }
      }
      else
      { if(c == '?' && sQuote)
        {
          sb.append(formatBindValue(bindVariables, nextBindVariableIndex));
          nextBindVariableIndex++;
        } else
        {
          sb.append(c);
        }
      }
    }

    return sb.toString();
  }

  private static String formatBindValue(Object bindVars, int index) {
    Object bindVar = null;
    if ( bindVars instanceof Object[] ) {
      bindVar = ((Object[])bindVars)[index -1];
    } else if(bindVars instanceof Map) {
      bindVar = ((Map)bindVars).get(index);
    }
    if ( ( bindVar == null ) ) {
        return (""); 
    }

    if(ReflectionUtil.getClassName(bindVar).equals(EXPECTED_TYPE_NAME))
    {
      try
      {
        String nVal = (String)ReflectionUtil.invoke(bindVar, MESSAGES[2]);
        return nVal;
      }
      catch(ReflectionException _ex)
      {
        if ( logger.isDebugEnabled() ){
          logger.debug(MESSAGES[3] + bindVar);
        }
      }
    }
    if(bindVar == NULL_MARKER) {
        return MESSAGES[1];
    }
    return "" + bindVar.toString() + "";
  }

  public static int countBindParameters(String sql)
  {
    char[] sChars = CharArrayDecoder.toCharsSafe(sql);
    int bindVariableCount = 0;
    boolean sQuote = true;
    for(int i = 0; i < sChars.length; i++)
    {
      char c = sChars[i];
      if(c == '\'')
        // toggle the quote
        sQuote = sQuote ? false : true;

      if(c == ':' && sQuote)
      {
        bindVariableCount++;
        // here we need to skip all the letters and digits that follow ':' (skip the
        // bind variable name)
        while ((i + 1 < sChars.length) && (Character.isLetter(sChars[i +1]) || Character.isDigit(sChars[i+1]))) {
          i++;
        }
      }
      if(c == '?' && sQuote)
      {
        bindVariableCount++;
      }
    }

    return bindVariableCount;
  }

  /**
   * Returns the SQL with its placeholders replaced by the bind values.
   * @param sql the SQL String
   * @param bindVars the bindVariables
   * @return the processed SQL after binding
   * */
  private static String bindSqlParameters(String sql, Map<Integer,Object> bindVars) {
    int nchars = sql.toCharArray().length;
    StringBuilder sb = new StringBuilder((nchars + 16));
    appendBoundSql(sql, bindVars, sb);
    return sb.toString();
  }

  public static void main(String[] _args)
  {
    String _sql = MESSAGES[0];
    String statement = resolveStatement(new StatementInfo(_sql, null, 0)).getSql();
    System.out.println(statement + "");
  }

  static String bindParameters(String sql, Map BindPairs) {
    return bindSqlParameters(sql,  BindPairs);
  }

  private static char[] decodeChars(String param)
{
  char arr[] = param.toCharArray();
  if(arr.length == 1)
    arr[0] ^= 56;
  return arr;
}

private static String decodeString(char arr[])
{
  int i = 0;
  for(int c = arr.length; c > i; i++)
    switch(i % 5)
    {
    case 0: // '\0'
      int tmp9_8 = i;
      char tmp9_4[] = arr;
      tmp9_4[tmp9_8] = (char)(tmp9_4[tmp9_8] ^ '\003');
      break;

    case 1: // '\001'
      int tmp22_21 = i;
      char tmp22_17[] = arr;
      tmp22_17[tmp22_21] = (char)(tmp22_17[tmp22_21] ^ 'Q');
      break;

    case 2: // '\002'
      int tmp35_34 = i;
      char tmp35_30[] = arr;
      tmp35_30[tmp35_34] = (char)(tmp35_30[tmp35_34] ^ 'V');
      break;

    case 3: // '\003'
      int tmp48_47 = i;
      char tmp48_43[] = arr;
      tmp48_43[tmp48_47] = (char)(tmp48_43[tmp48_47] ^ 'H');
      break;

    default:
      int tmp61_60 = i;
      char tmp61_56[] = arr;
      tmp61_56[tmp61_60] = (char)(tmp61_56[tmp61_60] ^ '8');
      break;
    }

  return (new String(arr)).intern();
}

static 
{
SELECT_TYPE = decodeString(decodeChars(""));
OTHER_TYPE = decodeString(decodeChars(""));
EXPECTED_TYPE_NAME = decodeString(decodeChars(""));
UPDATE_TYPE = decodeString(decodeChars(""));
INSERT_TYPE = decodeString(decodeChars(""));
UNKNOWN_TYPE = decodeString(decodeChars(""));
CALL_TYPE = decodeString(decodeChars(""));
DELETE_TYPE = decodeString(decodeChars(""));
MESSAGES[0] = decodeString(decodeChars(""));
MESSAGES[1] = decodeString(decodeChars(""));
MESSAGES[2] = decodeString(decodeChars(""));
MESSAGES[3] = decodeString(decodeChars(""));
MESSAGES[4] = decodeString(decodeChars(""));
MESSAGES[5] = decodeString(decodeChars(""));
MESSAGES[6] = decodeString(decodeChars(""));
}
}
