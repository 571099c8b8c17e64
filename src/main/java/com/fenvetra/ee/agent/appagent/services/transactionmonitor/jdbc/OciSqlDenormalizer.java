package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.AgentFlags;

import java.util.Map;

public final class OciSqlDenormalizer
{
  private static final String escapedQuote;

  private static String quoteValue(String paramString)
  {
    return '\''+ paramString.replace("'", escapedQuote) +'\'';
  }

  private static void flushParameter(StringBuilder paramStringBuilder1, StringBuilder paramStringBuilder2, Map<String, String> paramMap)
  {
    String str = paramMap.get(paramStringBuilder2.toString());

    if (str != null)
    {
      paramStringBuilder1.append(quoteValue(str));
    }

    paramStringBuilder2.setLength(0);
  }

  // Replaces named parameters (:name or :"name") with their quoted values from the map.
  public static String denormalize(String paramString, Map<String, String> paramMap)
  {
    int k = AgentFlags.controlFlag;
    State localState = State.START;

    StringBuilder localStringBuilder1 = new StringBuilder();
    StringBuilder localStringBuilder2 = new StringBuilder();

    int i = 0;
    while (i < paramString.length())
    {
      int j = paramString.codePointAt(i);
      i += Character.charCount(j);

      stateSwitch:
      switch (localState)
      {
      case START:
        switch (j)
        {
        case 39:
          localState = State.IN_SINGLE_QUOTES;
          localStringBuilder1.appendCodePoint(j);

          if (k == 0)
            break stateSwitch;
        case 58:
          localState = State.IN_PARAMETER_NAME;
          localStringBuilder2.appendCodePoint(j);

          if (k == 0)
            break stateSwitch;
        }
        localStringBuilder1.appendCodePoint(j);

        if (k == 0)
          break;
      case IN_SINGLE_QUOTES:
        if (j == 39)
        {
          localState = State.SINGLE_QUOTE_IN_SINGLE_QUOTES;
        }
        localStringBuilder1.appendCodePoint(j);

        if (k == 0)
          break;
      case SINGLE_QUOTE_IN_SINGLE_QUOTES:
        if (j == 39)
        {
          localState = State.IN_SINGLE_QUOTES;
          if (k != 0)
            localState = State.START;
        } else {
          localState = State.START;
        }

        localStringBuilder1.appendCodePoint(j);

        if (k == 0)
          break;
      case IN_PARAMETER_NAME:
        if (j == 34)
        {
          localState = State.IN_QUOTED_PARAMETER_NAME;
          localStringBuilder2.appendCodePoint(j);

          if (k == 0)
            break;
        }

        if (Character.isJavaIdentifierPart(j))
        {
          localStringBuilder2.appendCodePoint(j);

          if (k == 0)
            break;
        }

        flushParameter(localStringBuilder1, localStringBuilder2, paramMap);
        localState = State.START;
        localStringBuilder1.appendCodePoint(j);

        if (k == 0)
          break;
      case IN_QUOTED_PARAMETER_NAME:
        if (j == 34)
        {
          localStringBuilder2.appendCodePoint(j);
          flushParameter(localStringBuilder1, localStringBuilder2, paramMap);
          localState = State.START;

          if (k != 0)
            localStringBuilder2.appendCodePoint(j);
        } else {
          localStringBuilder2.appendCodePoint(j);
        }

        break;
      }

      if (k != 0)
        break;
    }
    if (localState == State.IN_PARAMETER_NAME) {
      flushParameter(localStringBuilder1, localStringBuilder2, paramMap);
    }
    return localStringBuilder1.toString();

  }

  static
  {
    char[] arrayOfChar1 = "".toCharArray();
    int i2 = arrayOfChar1.length;
    char[] arrayOfChar2 = arrayOfChar1;

    for (int j = 0; i2 > j; j++)
    {
      char[] arrayOfChar3 = arrayOfChar2;
      int k = j;
      char c = arrayOfChar3[k];
      int i;
      switch (j % 5)
      {
      case 0:
        i = 105;
        break;
      case 1:
        i = 37;
        break;
      case 2:
        i = 64;
        break;
      case 3:
        i = 126;
        break;
      default:
        i = 10;
      }
      arrayOfChar3[k] = (char)(c ^ i);
    }
    String str2 = new String(arrayOfChar2).intern();
    escapedQuote = str2;
  }

  private enum State {
    START, IN_SINGLE_QUOTES, SINGLE_QUOTE_IN_SINGLE_QUOTES, IN_PARAMETER_NAME, IN_QUOTED_PARAMETER_NAME
  }
}
