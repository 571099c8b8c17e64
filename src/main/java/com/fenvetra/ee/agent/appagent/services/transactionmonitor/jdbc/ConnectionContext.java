package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendConfigWrapper;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.host.JDBCProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.UrlRewriteRules;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitorConfiguration;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService3;
import com.fenvetra.ee.agent.util.BoundedCache;
import com.fenvetra.ee.agent.util.ControlFlags;
import com.fenvetra.ee.util.AgentProperties;
import com.fenvetra.ee.util.sql.JdbcUrl;
import com.fenvetra.ee.util.string.StringChecks;
import org.apache.log4j.Logger;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

/**
 * The ConnectionContext stores the current information about a {@link Connection}
 * that is being interrogated, caching it locally within this class
 * to avoid the need to invoke the methods again.
 */
public class ConnectionContext extends ExitCallContext {

	private static final Logger logger = Logger
			.getLogger(xorDecode(toXorChars("")));
	
	protected Connection connection;
	protected Connection activeConnection;
	protected UrlRewrite matcher;
	private JDBCProvider provider;
	protected boolean useDirectConnection;
	private String url = null;
	private String dbIdentifier = null;
	private String overrideUrl;
	private DatabaseMetaData metaData;
	JdbcUrl parsedUrl = null;
	String port = null;
	String host = null;
	String database = null;
	String vendor = null;
	String version = null;
	private String connectionName;
	/** The backend that configuration names for this connection, in place of the one discovered. */
	BackendConfigWrapper backendOverride;
	private String fallbackInfo;

	public void resetParsedUrl() {
		parsedUrl = null;
	}

	public ConnectionContext(AbstractExitPointInterceptor interceptor) {
		super(interceptor);
	}
	
	public void setUrl(String value) {
		this.url = value;
	}
	
	public String getDbIdentifier() {
		if(dbIdentifier != null) {
			return dbIdentifier;
		}
		
		if(getProvider() != JDBCProvider.DB2) {
			dbIdentifier = resolveUrl();
			return dbIdentifier;
		}
		try {
			dbIdentifier = JDBCProviderDetector.resolveUrl(activeConnection, getProvider(), this);
		} catch (Exception ex) {
			logger.warn(messages[2],ex);
			return null;
		}
		return dbIdentifier;
	}

	public String resolveUrl() {
		if(url != null)
			return url;
		try {
			if(useDirectConnection) {
				this.activeConnection = connection;
				ConnectionClassRegistry.getInstance().register(activeConnection.getClass());
				
				if(ControlFlags.flag != 0) {
					this.activeConnection = ConnectionUnwrapper.getInstance().unwrap(connection);
				}
			} else {
				this.activeConnection = ConnectionUnwrapper.getInstance().unwrap(connection);
			}
			url = null;
			resolve: {
				if (activeConnection != null) {
					url = JDBCProviderDetector.invokeVendorName(this);
					if(url != null)
						break resolve;
					url = JDBCProviderDetector.resolveUrl(activeConnection, getProvider(), this);
					if (ControlFlags.flag == 0)
						break resolve;
				}
				MonitorConfiguration configuration = TransactionMonitor.getInstance();
				if(configuration != null && configuration.isMetadataUrlEnabled()) {
					url = getMetaData().getURL();
					if(url == null)
						url = fallbackInfo = getProvider().name();
				}
			}
			if(logger.isTraceEnabled())
				logger.trace(messages[0] + getProvider() + messages[1] + url);
			matcher = UrlRewriteRules.findMatch(url);
			if(matcher != null)
				url = matcher.getReplacement();
			Connection c = activeConnection != null ? activeConnection : connection;
			if(ConnectionNames.contains(c)) {
				connectionName = ConnectionNames.get(c);
				if(ControlFlags.flag != 0) {
					connectionName = queryConnectionName(c);
					ConnectionNames.put(c, connectionName);
				}
			} else {
				connectionName = queryConnectionName(c);
				ConnectionNames.put(c, connectionName);
			}
			return url;
		} catch(Exception ex) {
			logger.warn(messages[2], ex);
		}
		return null;
	}
	
	private String queryConnectionName(Connection connection) {
		String generateUniqueConnectionIdentifiers = AgentProperties.get(messages[16]);
		if(generateUniqueConnectionIdentifiers != null) {
			return UUID.randomUUID().toString();
		}
		
		if(connection != null && connection.getClass().getName().startsWith(messages[17])) {
			try {
				DatabaseMetaData metaData = connection.getMetaData();
				
				if(metaData.getDatabaseProductName().indexOf(messages[13]) != 0 || metaData.getDatabaseProductVersion().indexOf(messages[15]) != 0)
					return null;
				Statement statement = connection.createStatement();
				String connectionId = null;
				try {
					ResultSet rs = statement.executeQuery(messages[9]);
					try {
						rs.next();
						connectionId = rs.getString(1);
					} finally {
						rs.close();
					}
				} finally {
					statement.close();
				}
				if(logger.isDebugEnabled())
					logger.debug(messages[14] + connection + messages[11] + connectionId);
				return connectionId;
			} catch(SQLException ex) {
				logger.error(messages[12], ex);
				if(ControlFlags.flag == 0)
					return null;
			}
		}
		logger.debug(messages[10]);
		return null;
	}
	
	public String getPort() {
		if(parsedUrl == null)
			parseConnectionDetails();
		return port;
	}

	public String getHost() {
		if(parsedUrl == null)
			parseConnectionDetails();
		return host;
	}

	public String getVendor() {
		if(vendor == null) {
			provider = getProvider();
			if(provider != null && provider != JDBCProvider.OTHER) {
				vendor = getProvider().getVendor();
				if(ControlFlags.flag == 0)
					return vendor;
			}
			try {
				vendor = getMetaData().getDatabaseProductName();
				if(StringChecks.isEmpty(vendor))
					vendor = JDBCProvider.OTHER.getVendor();
			} catch(Exception ex) {
				logger.warn(messages[18] + ex);
			}
		}
		return vendor;
	}

	public void setMetaData(DatabaseMetaData value) {
		metaData = value;
	}

	protected DatabaseMetaData getMetaData()
		throws SQLException
	{
		if(metaData == null)
			if(activeConnection == null) {
				metaData = connection.getMetaData();
			} else {
				metaData = activeConnection.getMetaData();
				if(ControlFlags.flag != 0)
					metaData = connection.getMetaData();
			}
		return metaData;
	}

	public JDBCProvider getProvider() {
		if(provider == null)
			return detectProvider();
		else
			return provider;
	}
	
	public void setProvider(JDBCProvider value) {
		provider = value;
	}

	private JDBCProvider detectProvider() {
		Connection c = activeConnection == null ? connection : activeConnection;
		String className = c.getClass().getName();
		JDBCProvider ret = null;
		try {
			ret = JDBCProviderDetector.detectProvider(className);
		} catch(Throwable t) {
			logger.error(messages[7] + c.getClass(), t);
			JDBCProviderDetector.providerCache.put(className, JDBCProvider.OTHER);
			ret = JDBCProvider.OTHER;
		}
		return ret;
	}

	public String getDatabase() {
		if(parsedUrl == null)
			parseConnectionDetails();
		return database;
	}

	private void parseConnectionDetails() {
		parseUrl();
		ConnectionDetailsExtractor extractor = null;
		Connection c = activeConnection == null ? connection : activeConnection;
		if(getProvider().equals(JDBCProvider.SYBASE)) {
			String className = c.getClass().getName();
			if(logger.isDebugEnabled())
				logger.debug(messages[6] + className);
			if(className.startsWith(messages[5]))
				extractor = SybaseDetailsExtractor.getInstance();
			else
				if(className.startsWith(messages[4]))
					extractor = AlternateSybaseDetailsExtractor.getInstance();
		}
		if(extractor != null) {
			if(StringChecks.isEmpty(database))
				database = extractor.getDatabase(c);
			if(StringChecks.isEmpty(host) || StringChecks.isEmpty(port)) {
				String details[] = extractor.getHostAndPort(c);
				if(StringChecks.isEmpty(host))
					host = details[0];
				if(StringChecks.isEmpty(port))
					port = details[1];
			}
		}
	}

	void parseUrl() {
		try {
			String parsedUrl;
			if (overrideUrl != null) {
				parsedUrl = overrideUrl;
			} else {
				parsedUrl = resolveUrl();
			}
			if (parsedUrl != null) {
				this.parsedUrl = getCachedParser(parsedUrl);
				if (this.parsedUrl == null) {
					this.parsedUrl = new JdbcUrl(parsedUrl);
					this.parsedUrl.parse();
					cacheParser(parsedUrl, this.parsedUrl);
				}
				if (this.parsedUrl.getHost() != null) {
					host = this.parsedUrl.getHost();
					port = String.valueOf(this.parsedUrl.getPort());
				}
				database = this.parsedUrl.getDatabase();
			}
		} catch(Exception ex) {
			logger.warn(messages[8], ex);
		}
	}

	private static volatile BoundedCache<String, JdbcUrl> cache;

	private static JdbcUrl getCachedParser(String url) {
		ensureCache();
		return cache.get(url);
	}

	private static void cacheParser(String url, JdbcUrl parser) {
		ensureCache();
		cache.put(url, parser);
	}

	private static void ensureCache() {
		if(cache != null)
			return;
		synchronized(ConnectionContext.class) {
			if(cache == null)
				cache = new BoundedCache(TransactionMonitorService3.getMonitor().getCacheSize(), 20);
		}
	}
	
	public void setHost(String value) {
		this.host = value;
	}
	
	public void setPort(String value) {
		this.port = value;
	}
	
	public void setDatabase(String value) {
		this.database = value;
	}
	
	public void setVendor(String value) {
		this.vendor = value;
	}
	
	public String getDatabaseVersion() {
		if(version != null) {
			return version;
		}
		
		try {
			return version = getMetaData().getDatabaseProductVersion();
		} catch (Exception ex) {
			logger.warn(messages[3], ex);
		}
		return version = null;
	}
	
	public void setDatabaseVersion(String value) {
		this.version = value;
	}
	
	public void setOverrideUrl(String value) {
		this.overrideUrl = value;
	}
	
	public String getConnectionName() {
		return connectionName;
	}

	/** The provider's name where it stood in for a URL that could not be read; null otherwise. */
	public String getFallbackInfo() {
		return fallbackInfo;
	}

	DatabaseMetaData getDatabaseMetaData() throws SQLException {
		return getMetaData();
	}

	public String getCacheKey() {
		return getDbIdentifier();
	}

	public String getIdentityKey() {
		return resolveUrl();
	}

	public String getSchemaName() {
		return getDatabase();
	}

	public String getVendorName() {
		return getVendor();
	}

	public String getHostName() {
		return getHost();
	}

	public String getPortValue() {
		return getPort();
	}

	public String getMajorVersion() {
		try {
			return String.valueOf(getMetaData().getDatabaseMajorVersion());
		} catch (Exception ex) {
			logger.warn(messages[3], ex);
			return null;
		}
	}
	private static final String[] messages = {
		xorDecode(toXorChars("")), // 0 
		xorDecode(toXorChars("")), // 1 
		xorDecode(toXorChars("")), // 2 
		xorDecode(toXorChars("")), // 3 
		xorDecode(toXorChars("")), // 4 
		xorDecode(toXorChars("")), // 5 
		xorDecode(toXorChars("")), // 6 
		xorDecode(toXorChars("")), // 7 
		xorDecode(toXorChars("")), // 8 
		xorDecode(toXorChars("")), // 9 
		xorDecode(toXorChars("")), // 10 
		xorDecode(toXorChars("")), // 11 
		xorDecode(toXorChars("")), // 12 
		xorDecode(toXorChars("")), // 13 
		xorDecode(toXorChars("")), // 14 
		xorDecode(toXorChars("")), // 15 
		xorDecode(toXorChars("")), // 16 
		xorDecode(toXorChars("")), // 17 
		xorDecode(toXorChars("")) // 18 
	};

	private static char[] toXorChars(String s) {
		char chars[] = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 88);
		}
		return chars;
	}
	
	private static String xorDecode(char chars[]) {
		int length;
		char c;
		for (length = chars.length, c = 0;; c = (char) (c + (char) (1))) {
			if (!(length > c)) {
				return new String(chars).intern();
			}
			switch (c % 5) {
				case 0: {
					chars[c] = (char) (chars[c] ^ 103);
					break;
				}
				case 1: {
					chars[c] = (char) (chars[c] ^ 116);
					break;
				}
				case 2: {
					chars[c] = (char) (chars[c] ^ 86);
					break;
				}
				case 3: {
					chars[c] = (char) (chars[c] ^ 38);
					break;
				}
				default: {
					chars[c] = (char) (chars[c] ^ 88);
				}
			}
		}
	}

}
