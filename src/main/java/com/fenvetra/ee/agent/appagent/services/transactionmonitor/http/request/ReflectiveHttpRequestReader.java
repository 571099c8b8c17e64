package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.agent.util.reflect.ReflectionException2;
import com.fenvetra.ee.agent.util.reflect.ReflectionUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ReflectiveHttpRequestReader
  implements HttpRequestAttributes
{
  private static Logger logger;
  private static final String hostNameField;
  public static final String sessionCookieName;
  private static final String protocol;
  private static final String sessionId;
  private static final String maxInactiveIntervalField;
  private static final String attributeNamesField;
  private static final String nameField;
  private static final String servletPath;
  private static final String servletNameField;
  private static final String targetClassName;
  private static final String serverName;
  private static final String contextPath;
  private static final String requestUri;
  public static final String remoteHostField;
  private static final String remoteUserField;
  private static final String secureField;
  private static final String remoteAddress;
  private static final String cookiesField;
  private static final String serverNameField;
  private static final String queryString;
  private static final String primaryNameField;
  private static final String attributeHolderField;
  private static final String remotePort;
  private static final String getHeaderValuesMethod;
  private static final String method;
  private static final String scheme;
  private static final String parameterMapField;
  private static final String getHeaderMethod;
  private static final String headerNamesField;
  private static final String localPort;
  private static final String getAttributeMethod;
  private static final String getHeaderNamesMethod;
  private static final String contentLength;
  private static final String headerValuesMethod;
  private static final String authType;
  private static final String secondaryNameField;
  private static final String principal;
  private static final String pathInfo;
  private static final Class[] stringParamTypes;
  private static final Class[] booleanParamTypes;
  private static final Object[] falseArgs;
  private static final Class[] setAttributeParamTypes;
  private static final String[] fieldNames;
  private static Map<String, NameCacheEntry> cache;
  private static final ReflectiveHttpRequestReader instance;
  private static final String[] messages;
  
  static
  {
    String[] arrayOfString = new String[33];
    remoteUserField = xorDecode(toXorChars(""));
    parameterMapField = xorDecode(toXorChars(""));
    targetClassName = xorDecode(toXorChars(""));
    servletNameField = xorDecode(toXorChars(""));
    protocol = xorDecode(toXorChars(""));
    attributeHolderField = xorDecode(toXorChars(""));
    secureField = xorDecode(toXorChars(""));
    nameField = xorDecode(toXorChars(""));
    headerNamesField = xorDecode(toXorChars(""));
    contextPath = xorDecode(toXorChars(""));
    getAttributeMethod = xorDecode(toXorChars(""));
    requestUri = xorDecode(toXorChars(""));
    servletPath = xorDecode(toXorChars(""));
    contentLength = xorDecode(toXorChars(""));
    scheme = xorDecode(toXorChars(""));
    principal = xorDecode(toXorChars(""));
    secondaryNameField = xorDecode(toXorChars(""));
    localPort = xorDecode(toXorChars(""));
    remoteHostField = xorDecode(toXorChars(""));
    getHeaderNamesMethod = xorDecode(toXorChars(""));
    pathInfo = xorDecode(toXorChars(""));
    cookiesField = xorDecode(toXorChars(""));
    headerValuesMethod = xorDecode(toXorChars(""));
    sessionId = xorDecode(toXorChars(""));
    method = xorDecode(toXorChars(""));
    serverName = xorDecode(toXorChars(""));
    attributeNamesField = xorDecode(toXorChars(""));
    getHeaderMethod = xorDecode(toXorChars(""));
    authType = xorDecode(toXorChars(""));
    remotePort = xorDecode(toXorChars(""));
    sessionCookieName = xorDecode(toXorChars(""));
    serverNameField = xorDecode(toXorChars(""));
    queryString = xorDecode(toXorChars(""));
    getHeaderValuesMethod = xorDecode(toXorChars(""));
    primaryNameField = xorDecode(toXorChars(""));
    maxInactiveIntervalField = xorDecode(toXorChars(""));
    remoteAddress = xorDecode(toXorChars(""));
    hostNameField = xorDecode(toXorChars(""));
    arrayOfString[0] = xorDecode(toXorChars(""));
    arrayOfString[1] = xorDecode(toXorChars(""));
    arrayOfString[2] = xorDecode(toXorChars(""));
    arrayOfString[3] = xorDecode(toXorChars(""));
    arrayOfString[4] = xorDecode(toXorChars(""));
    arrayOfString[5] = xorDecode(toXorChars(""));
    arrayOfString[6] = xorDecode(toXorChars(""));
    arrayOfString[7] = xorDecode(toXorChars(""));
    arrayOfString[8] = xorDecode(toXorChars(""));
    arrayOfString[9] = xorDecode(toXorChars(""));
    arrayOfString[10] = xorDecode(toXorChars(""));
    arrayOfString[11] = xorDecode(toXorChars(""));
    arrayOfString[12] = xorDecode(toXorChars(""));
    arrayOfString[13] = xorDecode(toXorChars(""));
    arrayOfString[14] = xorDecode(toXorChars(""));
    arrayOfString[15] = xorDecode(toXorChars(""));
    arrayOfString[16] = xorDecode(toXorChars(""));
    arrayOfString[17] = xorDecode(toXorChars(""));
    arrayOfString[18] = xorDecode(toXorChars(""));
    arrayOfString[19] = xorDecode(toXorChars(""));
    arrayOfString[20] = xorDecode(toXorChars(""));
    arrayOfString[21] = xorDecode(toXorChars(""));
    arrayOfString[22] = xorDecode(toXorChars(""));
    arrayOfString[23] = xorDecode(toXorChars(""));
    arrayOfString[24] = xorDecode(toXorChars(""));
    arrayOfString[25] = xorDecode(toXorChars(""));
    arrayOfString[26] = xorDecode(toXorChars(""));
    arrayOfString[27] = xorDecode(toXorChars(""));
    arrayOfString[28] = xorDecode(toXorChars(""));
    arrayOfString[29] = xorDecode(toXorChars(""));
    arrayOfString[30] = xorDecode(toXorChars(""));
    arrayOfString[31] = xorDecode(toXorChars(""));
    arrayOfString[32] = xorDecode(toXorChars(""));
    messages = arrayOfString;
    
    logger = Logger.getLogger(xorDecode(toXorChars("")));
    
    stringParamTypes = new Class[] { String.class };
    booleanParamTypes = new Class[] { Boolean.TYPE };
    falseArgs = new Object[] { Boolean.valueOf(false) };
    setAttributeParamTypes = new Class[] { String.class, Object.class };
    fieldNames = new String[] { secondaryNameField, primaryNameField };
    
    cache = new ConcurrentHashMap();
    
    instance = new ReflectiveHttpRequestReader();
  }
  
  public static final ReflectiveHttpRequestReader getInstance()
  {
    return instance;
  }
  
  public boolean isWrappedInstance(Object paramObject)
  {
    if (paramObject == null) {
      return false;
    }
    Class localClass = null;
    try
    {
      localClass = ReflectionUtil.loadClass(targetClassName, false, paramObject.getClass().getClassLoader());
    }
    catch (ReflectionException2 localClassNotFoundException)
    {
      logger.warn(messages[29]);
      return false;
    }
    return ReflectionUtil.isInstance(localClass, paramObject);
  }
  
  public String getClassName(Object paramObject)
  {
    return paramObject.getClass().getName();
  }
  
  public String getSimpleClassName(Object paramObject)
  {
    return paramObject.getClass().getSimpleName();
  }
  
  public String getDisplayName(Object paramObject)
  {
    int flag = AgentFlags.controlFlag;
    
    NameCacheEntry entry = null;
    entry = (NameCacheEntry)cache.get(getClassName(paramObject));
    if (entry == null)
    {
      entry = new NameCacheEntry();
      cache.put(getClassName(paramObject), entry);
    }
    if (entry.displayName != null) {
      return entry.displayName;
    }
    try
    {
      if (ReflectionUtil.isInstanceOf(messages[8], paramObject))
      {
        String str = (String)ReflectionUtil.invokeNoArgMethod(paramObject, primaryNameField);
        
        entry.displayName = str;
        if (flag == 0) {
          return entry.displayName;
        }
      }
      if (ReflectionUtil.isInstanceOf(messages[7], paramObject))
      {
        entry.displayName = ((String)ReflectionUtil.invokeFirstMethod(paramObject, fieldNames));
        if (flag != 0) {
          entry.displayName = paramObject.getClass().getSimpleName();
        }
      }
      else
      {
        entry.displayName = paramObject.getClass().getSimpleName();
      }
    }
    catch (Exception localException)
    {
      logger.warn(messages[6] + getClassName(paramObject) + messages[5] + localException.getMessage());
      
      entry.displayName = paramObject.getClass().getSimpleName();
    }
    return entry.displayName;
  }
  
  public String getRequestUri(Object paramObject)
  {
    try
    {
      return (String)ReflectionUtil.invokeNoArgMethod(paramObject, requestUri);
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[14] + localReflectionException2.getMessage(), localReflectionException2);
      }
    }
    return "";
  }
  
  public int getContentLength(Object paramObject)
  {
    try
    {
      return ((Integer)ReflectionUtil.invokeIntGetter(paramObject, contentLength)).intValue();
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[28] + localReflectionException2
          .getMessage(), localReflectionException2);
      }
    }
    return 0;
  }
  
  public int getMaxInactiveInterval(Object paramObject)
  {
    try
    {
      Object localObject = ReflectionUtil.invokeIntGetter(paramObject, maxInactiveIntervalField);
      if (localObject == null) {
        return 0;
      }
      int i = ((Integer)localObject).intValue();
      return Math.max(0, i);
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[20] + localReflectionException2
          .getMessage(), localReflectionException2);
      }
    }
    return 0;
  }
  
  public String getMethod(Object paramObject)
  {
    try
    {
      return (String)ReflectionUtil.invokeNoArgMethod(paramObject, sessionCookieName);
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[10] + localReflectionException2
          .getMessage(), localReflectionException2);
      }
    }
    return "";
  }
  
  public String getSessionId(Object paramObject)
  {
    try
    {
      return ReflectionUtil.invokeNoArgMethod(paramObject, method).toString();
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[16] + localReflectionException2
          .getMessage(), localReflectionException2);
      }
    }
    return "";
  }
  
  public String getRequestedSessionId(Object paramObject)
  {
    try
    {
      return (String)ReflectionUtil.invokeNoArgMethod(paramObject, sessionId);
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[25] + localReflectionException2
          .getMessage(), localReflectionException2);
      }
    }
    return "";
  }
  
  public String getQueryString(Object paramObject)
  {
    try
    {
      return (String)ReflectionUtil.invokeNoArgMethod(paramObject, queryString);
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[15] + localReflectionException2
          .getMessage(), localReflectionException2);
      }
    }
    return "";
  }
  
  public String getUserPrincipalName(Object paramObject)
  {
    try
    {
      Object localObject = ReflectionUtil.invokeNoArgMethod(paramObject, principal);
      if (localObject != null) {
        return (String)ReflectionUtil.invokeNoArgMethod(localObject, nameField);
      }
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[18] + localReflectionException2
          .getMessage(), localReflectionException2);
      }
      return "";
    }
    return messages[19];
  }
  
  public String getScheme(Object paramObject)
  {
    try
    {
      return (String)ReflectionUtil.invokeNoArgMethod(paramObject, scheme);
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[11] + localReflectionException2.getMessage(), localReflectionException2);
      }
    }
    return "";
  }
  
  public String getServerName(Object paramObject)
  {
    try
    {
      return (String)ReflectionUtil.invokeNoArgMethod(paramObject, serverName);
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[11] + localReflectionException2.getMessage(), localReflectionException2);
      }
    }
    return "";
  }
  
  public String getProtocol(Object paramObject)
  {
    try
    {
      return (String)ReflectionUtil.invokeNoArgMethod(paramObject, protocol);
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[3] + localReflectionException2
          .getMessage(), localReflectionException2);
      }
    }
    return "";
  }
  
  public int getRemotePort(Object paramObject)
  {
    try
    {
      return ((Integer)ReflectionUtil.invokeNoArgMethod(paramObject, remotePort)).intValue();
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[4] + localReflectionException2
          .getMessage(), localReflectionException2);
      }
    }
    return 0;
  }
  
  public String getRemoteAddress(Object paramObject)
  {
    try
    {
      return (String)ReflectionUtil.invokeNoArgMethod(paramObject, remoteAddress);
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[17] + localReflectionException2
          .getMessage(), localReflectionException2);
      }
    }
    return "";
  }
  
  public int getLocalPort(Object paramObject)
  {
    try
    {
      return ((Integer)ReflectionUtil.invokeNoArgMethod(paramObject, localPort)).intValue();
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[22] + localReflectionException2
          .getMessage(), localReflectionException2);
      }
    }
    return 0;
  }
  
  public String getAuthType(Object paramObject)
  {
    try
    {
      return (String)ReflectionUtil.invokeNoArgMethod(paramObject, authType);
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[11] + localReflectionException2.getMessage(), localReflectionException2);
      }
    }
    return "";
  }
  
  public String getPathInfo(Object paramObject)
  {
    try
    {
      return (String)ReflectionUtil.invokeNoArgMethod(paramObject, pathInfo);
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[11] + localReflectionException2.getMessage(), localReflectionException2);
      }
    }
    return "";
  }
  
  public String getContextPath(Object paramObject)
  {
    try
    {
      return (String)ReflectionUtil.invokeNoArgMethod(paramObject, contextPath);
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[11] + localReflectionException2.getMessage(), localReflectionException2);
      }
    }
    return "";
  }
  
  public String getServletPath(Object paramObject)
  {
    try
    {
      return (String)ReflectionUtil.invokeNoArgMethod(paramObject, servletPath);
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[11] + localReflectionException2.getMessage(), localReflectionException2);
      }
    }
    return "";
  }
  
  public String[] getHeaderValues(Object paramObject, String paramString)
  {
    try
    {
      Object localObject = ReflectionUtil.invokeMethod(paramObject, headerValuesMethod, ReflectionUtil.singleStringParam, 
        new Object[] { paramString });
      if (localObject == null) {
        return null;
      }
      return (String[])localObject;
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.error(messages[12] + paramString + messages[13], 
          localReflectionException2);
      }
    }
    return null;
  }
  
  public Set<String> getHeaderNames(Object paramObject)
  {
    int flag = AgentFlags.controlFlag;
    
    HashSet localHashSet = new HashSet();
    try
    {
      Enumeration localEnumeration = (Enumeration)ReflectionUtil.invokeNoArgMethod(paramObject, headerNamesField);
      do
      {
        if (!localEnumeration.hasMoreElements()) {
          return localHashSet;
        }
        localHashSet.add((String)localEnumeration.nextElement());
      } while (flag == 0);
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[21] + localReflectionException2
          .getMessage(), localReflectionException2);
      }
    }
    return localHashSet;
  }
  
  public Map<String, String[]> getParameterMap(Object paramObject)
  {
    try
    {
      return (Map)ReflectionUtil.invokeNoArgMethod(paramObject, parameterMapField);
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[21] + localReflectionException2
          .getMessage(), localReflectionException2);
      }
    }
    return null;
  }
  
  public List<CookieEntry> getCookies(Object paramObject)
  {
    int flag = AgentFlags.controlFlag;
    
    ArrayList localArrayList = new ArrayList();
    try
    {
      Object[] arrayOfObject = (Object[])ReflectionUtil.invokeNoArgMethod(paramObject, cookiesField);
      if (arrayOfObject != null)
      {
        int i = 0;
        do
        {
          if (i >= arrayOfObject.length) {
            return localArrayList;
          }
          Object localObject = arrayOfObject[i];
          String str = (String)ReflectionUtil.invokeNoArgMethod(localObject, nameField);
          localArrayList.add(new CookieEntry(str, localObject));
          i++;
        } while (flag == 0);
      }
      return localArrayList;
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[30] + localReflectionException2
          .getMessage(), localReflectionException2);
      }
    }
    return localArrayList;
  }
  
  public Enumeration<String> getHeaders(Object paramObject, String paramString)
  {
    try
    {
      return (Enumeration)ReflectionUtil.invokeMethod(paramObject, getHeaderValuesMethod, 
        stringParamTypes, new Object[] { paramString });
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[9] + localReflectionException2
          .getMessage(), localReflectionException2);
      }
    }
    return null;
  }
  
  public String getHeader(Object paramObject, String paramString)
  {
    try
    {
      return (String)ReflectionUtil.invokeMethod(paramObject, getHeaderMethod, 
        stringParamTypes, new Object[] { paramString });
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[9] + localReflectionException2
          .getMessage(), localReflectionException2);
      }
    }
    return "";
  }
  
  public List<String> getParameterNames(Object paramObject)
  {
    int flag = AgentFlags.controlFlag;
    
    ArrayList localArrayList = new ArrayList();
    try
    {
      Enumeration localEnumeration = (Enumeration)ReflectionUtil.invokeNoArgMethod(paramObject, getHeaderNamesMethod);
      do
      {
        if (!localEnumeration.hasMoreElements()) {
          return localArrayList;
        }
        localArrayList.add(localEnumeration.nextElement().toString());
      } while (flag == 0);
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[9] + localReflectionException2
          .getMessage(), localReflectionException2);
      }
    }
    return localArrayList;
  }
  
  public String getPropertyValue(Object paramObject, String paramString)
  {
    try
    {
      String str = null;
      if (paramString.endsWith(messages[23]))
      {
        int k = paramString.lastIndexOf('.', paramString.indexOf('('));
        
        str = paramString.substring(k + 1);
        paramString = paramString.substring(0, k);
      }
      Object localObject1 = ReflectionUtil.invokeMethod(paramObject, attributeHolderField, 
        booleanParamTypes, falseArgs);
      if (localObject1 == null) {
        return "";
      }
      Object localObject2 = ReflectionUtil.invokeMethod(localObject1, getAttributeMethod, 
        stringParamTypes, new Object[] { paramString });
      if (localObject2 == null) {
        return "";
      }
      if (str == null) {
        return localObject2.toString();
      }
      return getFieldValueAsString(localObject2, str);
    }
    catch (Exception localException)
    {
      logger.warn(messages[27] + paramString + messages[26] + 
        paramObject + "" + localException.getMessage(), 
        localException);
    }
    return "";
  }
  
  public String getPropertyTypeName(Object paramObject, String paramString)
  {
    try
    {
      Object localObject1 = ReflectionUtil.invokeMethod(paramObject, attributeHolderField, 
        booleanParamTypes, falseArgs);
      if (localObject1 == null) {
        return "";
      }
      Object localObject2 = ReflectionUtil.invokeMethod(localObject1, getAttributeMethod, 
        stringParamTypes, new Object[] { paramString });
      if (localObject2 == null) {
        return "";
      }
      if ((localObject2 instanceof String)) {
        return localObject2.toString();
      }
      return localObject2.getClass().getName();
    }
    catch (Exception localException)
    {
      logger.warn(messages[9] + localException
        .getMessage(), localException);
    }
    return "";
  }
  
  public Enumeration<String> getSessionAttributeNames(Object paramObject)
  {
    try
    {
      Object localObject = ReflectionUtil.invokeMethod(paramObject, attributeHolderField, 
        booleanParamTypes, falseArgs);
      if (localObject == null) {
        return null;
      }
      return (Enumeration)ReflectionUtil.invokeNoArgMethod(localObject, attributeNamesField);
    }
    catch (Exception localException)
    {
      logger.warn(messages[9] + localException
        .getMessage(), localException);
    }
    return null;
  }
  
  public String getFieldValueAsString(Object paramObject, String paramString)
  {
    try
    {
      return String.valueOf(ReflectionUtil.evaluateExpression(paramObject, paramString));
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[2] + paramString + messages[0]);
      }
    }
    return messages[1];
  }
  
  public Map<String, String> getRequestAttributes(Object paramObject)
  {
    return null;
  }
  
  static String getServletName(Object paramObject)
    throws ReflectionException2
  {
    return (String)ReflectionUtil.invokeNoArgMethod(paramObject, servletNameField);
  }
  
  static String getHostName(Object paramObject)
    throws ReflectionException2
  {
    return (String)ReflectionUtil.invokeNoArgMethod(paramObject, hostNameField);
  }
  
  static Boolean isSecure(Object paramObject)
    throws ReflectionException2
  {
    return (Boolean)ReflectionUtil.invokeNoArgMethod(paramObject, secureField);
  }
  
  public void setAttribute(Object paramObject1, String paramString, Object paramObject2)
  {
    try
    {
      ReflectionUtil.invokeMethod(paramObject1, messages[32], 
        setAttributeParamTypes, new Object[] { paramString, paramObject2 });
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.error(messages[31] + 
          paramObject1.getClass().getName(), localReflectionException2);
      }
    }
  }
  
  public String getParameterValue(Object paramObject, String paramString)
  {
    try
    {
      String str = null;
      if (paramString.endsWith(messages[23]))
      {
        int k = paramString.lastIndexOf('.', paramString.indexOf('('));
        
        str = paramString.substring(k + 1);
        paramString = paramString.substring(0, k);
      }
      Object localObject = ReflectionUtil.invokeMethod(paramObject, getAttributeMethod, 
        stringParamTypes, new Object[] { paramString });
      if (localObject == null) {
        return "";
      }
      if (str != null) {
        return getFieldValueAsString(localObject, str);
      }
      return localObject.toString();
    }
    catch (ReflectionException2 localReflectionException2)
    {
      if (!localReflectionException2.isLogged()) {
        logger.warn(messages[24] + localReflectionException2
          .getMessage(), localReflectionException2);
      }
    }
    return "";
  }
  
  private static final char[] toXorChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1)
    {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x4D));
    }
    return arrayOfChar;
  }
  
  private static final String xorDecode(char[] paramArrayOfChar)
  {
    for (int i = 0; i < paramArrayOfChar.length; i++)
    {
      int j = 77;
      switch (i % 5)
      {
      case 0: 
        j = 58;
        break;
      case 1: 
        j = 40;
        break;
      case 2: 
        j = 15;
        break;
      case 3: 
        
        j = 28;
      }
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ j));
    }
    return new String(paramArrayOfChar).intern();
  }

  /** Whether the object is of the request type this reader reads. */
  public boolean isSupported(Object paramObject)
  {
    return isWrappedInstance(paramObject);
  }
}
