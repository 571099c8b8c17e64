package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendProperty;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointConfigs;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.exitcall.AbstractExitCallDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.host.JDBCProvider;
import com.fenvetra.ee.agent.util.AgentFlags;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.JDBCExitCallConstants;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class JdbcExitCall extends AbstractExitCallDetector {
   private static final Logger logger25;
   private static final String[] strings;
   private static final String EMPTY3 = "";
   private static final JdbcExitCall INSTANCE;
   private static final String[] schemaKeys;
   private static final String[] propertyValues;

   private JdbcExitCall() {
      super(ExitPointConfigs.getJdbcDefinition());
      propertyValues[4] = "";
   }

   public static JdbcExitCall getInstance() {
      return INSTANCE;
   }

   @Override
   protected String getSeparator() {
      return EMPTY3;
   }

   @Override
   protected TransactionExitPointType getExitPointType() {
      return TransactionExitPointType.JDBC;
   }

   @Override
   protected Map<String, String> generateIdentifyingProperties(Object invokedInstance, String invokedClass, String invokedMethod, Object[] args, Throwable object5, Object object6, ExitCallContext exitCallContext) throws Exception {
      ConnectionContext ctx = (ConnectionContext)exitCallContext;
      BackendConfigWrapper backendConfigWrapper = exitCallContext.getBackendConfig();
      Map<String, String> identifiers = this.collectProperties(new String[ExitPointConfigs.getJdbcDefinition().getIdentityNames().length], backendConfigWrapper, exitCallContext, invokedInstance);
      if(identifiers != null && ctx.backendOverride != null) {
         identifiers.put(strings[4], ctx.backendOverride.getName());
      }

      if(logger25.isDebugEnabled()) {
         logger25.debug(strings[5] + identifiers + strings[1] + strings[0] + ctx.getProvider().name() + EMPTY3);
      }

      return identifiers;
   }

   @Override
   public Map<String, String> collectProperties(String[] physicalNames, BackendConfigWrapper config, ExitCallContext ctx, Object invokedInstance) {
      ConnectionContext ctx2 = (ConnectionContext)ctx;

      try {
         ctx2.setUrl(ctx2.getDatabaseMetaData().getURL());
         ctx2.parseUrl();
      } catch (SQLException e) {
         logger25.info(String.format(strings[8], new Object[]{ctx2}), e);
         return null;
      }

      return super.collectProperties(physicalNames, config, ctx, invokedInstance);
   }

   @Override
   protected String generateDisplayName(Object invokedInstance, String invokedClass, String invokedMethod, Object[] args, Throwable object5, Object object6, ExitCallContext exitCallContext, Map<String, String> exitCallIdentifiers, Map<String, String> exitCallProperties) {
      ConnectionContext ctx = (ConnectionContext)exitCallContext;
      String displayName = null;

      try {
         if(ctx.backendOverride != null) {
            displayName = ctx.backendOverride.getName();
            return displayName;
         }

         if(exitCallIdentifiers == null) {
            return null;
         }

         BackendConfigWrapper backendConfigWrapper = ctx.getBackendConfig();
         if(backendConfigWrapper != null && !state.isDefaultNaming()) {
            return this.buildExitCallName(schemaKeys, propertyValues, exitCallIdentifiers, backendConfigWrapper);
         }

         String vendor;
         if(ctx.getProvider() != null && ctx.getProvider() != JDBCProvider.OTHER) {
            vendor = ctx.getProvider().getVendor();
         } else {
            vendor = exitCallIdentifiers.get(JDBCExitCallConstants.VENDOR.name());
         }

         String schema = exitCallIdentifiers.get(JDBCExitCallConstants.SCHEMA.name());
         String host = exitCallIdentifiers.get(JDBCExitCallConstants.HOST.name());
         String majorVersion = exitCallIdentifiers.get(JDBCExitCallConstants.MAJOR_VERSION.name());
         displayName = this.joinNonEmpty(schema, vendor, host, majorVersion);
         return displayName;
      } finally {
         if(logger25.isDebugEnabled()) {
            Connection connection = ctx.activeConnection != null ? ctx.activeConnection : ctx.connection;
            if(connection != null) {
               logger25.debug(strings[2] + displayName + EMPTY3 + strings[1] + connection.getClass().getName() + strings[0] + ctx.getProvider().name() + EMPTY3);
            }
         }
      }
   }

   @Override
   protected Map<String, String> generateFallbackProperties(Object invokedInstance, String invokedClass, String invokedMethod, Object[] args, Throwable object5, Object object6, ExitCallContext exitCallContext) throws Exception {
      Map<String, String> fallbackProperties = super.generateFallbackProperties(invokedInstance, invokedClass, invokedMethod, args, object5, object6, exitCallContext);
      if(exitCallContext instanceof ConnectionContext && ((ConnectionContext)exitCallContext).getFallbackInfo() != null) {
         if(fallbackProperties == null) {
            fallbackProperties = new HashMap<>();
         }

         fallbackProperties.put(strings[7], strings[6]);
         return fallbackProperties;
      } else {
         return fallbackProperties;
      }
   }

   @Override
   public String getOldFashionedCacheKey(ExitCallContext exitCallContext, Object calledInstance) {
      try {
         ConnectionContext ctx = (ConnectionContext)exitCallContext;
         return ctx.getCacheKey();
      } catch (Exception e) {
         logger25.warn(strings[9], e);
         return null;
      }
   }

   @Override
   public String resolveRuntimeValue(BackendProperty backendProperty, ExitCallContext ctx, Object invokedInstance) {
      ConnectionContext connectionCtx = (ConnectionContext)ctx;
      return backendProperty.getName().equals(strings[3])?connectionCtx.getIdentityKey():this.resolvePropertyValue(backendProperty, connectionCtx, invokedInstance);
   }

   @Override
   public String getRuntimeValue(BackendProperty propertyMetadata, ExitCallContext ctx, Object invokedObject) {
      ConnectionContext connectionCtx = (ConnectionContext)ctx;
      return propertyMetadata.getName().equals(strings[3])?connectionCtx.getCacheKey():this.resolvePropertyValue(propertyMetadata, connectionCtx, invokedObject);
   }

   private String resolvePropertyValue(BackendProperty propertyMetadata, ConnectionContext connectionCtx, Object invokedObject) {
      if(propertyMetadata.getName().equals(strings[17])) {
         return connectionCtx.getSchemaName();
      }
      if(propertyMetadata.getName().equals(strings[11])) {
         return connectionCtx.getVendorName();
      }
      if(propertyMetadata.getName().equals(strings[14])) {
         return connectionCtx.getHostName();
      }
      if(propertyMetadata.getName().equals(strings[12])) {
         return connectionCtx.getPortValue();
      }
      if(propertyMetadata.getName().equals(strings[16])) {
         return connectionCtx.getMajorVersion();
      }
      logger25.debug(strings[10] + propertyMetadata.getName());
      throw new IllegalStateException(strings[13] + propertyMetadata.getName() + strings[15]);
   }

   @Override
   public boolean isEnabled() {
      return state.isEnabled();
   }

   private String joinNonEmpty(String... args) {
      int flowCheck = AgentFlags.flowCheck;
      StringBuilder sb = new StringBuilder();
      String[] values = args;
      int length = values.length;
      int index = 0;

      while(index < length) {
         String s = values[index];
         if(StringUtil.isNotEmpty(s)) {
            if(sb.length() != 0) {
               sb.append(EMPTY3);
            }

            sb.append(s);
         }

         ++index;
         if(flowCheck != 0) {
            break;
         }
      }

      return sb.toString();
   }

   static {
      strings = new String[]{decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};
      logger25 = Logger.getLogger(decodeString(encodeChars("")));
      schemaKeys = new String[]{decodeString(encodeChars("")), JDBCExitCallConstants.SCHEMA.name(), JDBCExitCallConstants.VENDOR.name(), JDBCExitCallConstants.HOST.name(), JDBCExitCallConstants.PORT.name(), JDBCExitCallConstants.MAJOR_VERSION.name(), JDBCExitCallConstants.URL.name()};
      propertyValues = new String[schemaKeys.length];
      INSTANCE = new JdbcExitCall();
   }

   private static char[] encodeChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 7);
      }

      return chars;
   }

   private static String decodeString(char[] ca) {
      char[] chars = ca;
      int length = ca.length;

      for(int i = 0; length > i; ++i) {
         switch(i % 5) {
         case 0:
            chars[i] = (char)(chars[i] ^ 120);
            break;
         case 1:
            chars[i] = (char)(chars[i] ^ 62);
            break;
         case 2:
            chars[i] = (char)(chars[i] ^ 82);
            break;
         case 3:
            chars[i] = (char)(chars[i] ^ 127);
            break;
         default:
            chars[i] = (char)(chars[i] ^ 7);
         }
      }

      return (new String(chars)).intern();
   }
}
