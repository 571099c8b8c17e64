package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.kernel.bootimpl.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallContext;
import com.fenvetra.ee.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

import java.sql.Connection;
import java.sql.SQLException;

public class JDBCConnectionRollbackInterceptor extends AbstractJdbcInterceptor {
	private static final String name;

    private static final String description;

    public static final String detailString;

    public static final String propertyValue;


    private static final NameValuePair properties[];
    
    private static final int interceptorId = FastInterceptorClassRegistry.Id.JDBCConnectionRollbackInteceptor.ordinal();


    @Override
    protected Connection resolveConnection(Object target, Object[] args, Object ret) throws SQLException {
        return (Connection)target;
    }
    
    
    
    @Override
    protected void onExitCallCompleted(ExitCallContext exitCall, Object target, String className, String methodName,
            Object[] args, Throwable exception, Object ret,
            SnapshotExitCall snapshot) {
        snapshot.setDetailString(detailString);
        snapshot.setProperties(properties);
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }
    
    
    
	/**
	 * Obfuscated string constants
	 */
	private static final String propertyKey;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0, max = chars.length; i < max; i++) {

			switch (i % 5) {
			case 0:
				chars[i] ^= 's';
				break;
			case 1:
				chars[i] ^= 'K';
				break;
			case 2:
				chars[i] ^= '&';
				break;
			case 3:
				chars[i] ^= 'o';
				break;
			default:
				chars[i] ^= '.';
			}

		}

		propertyKey = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = 0, max = chars.length; i < max; i++) {

			switch (i % 5) {
			case 0:
				chars[i] ^= 's';
				break;
			case 1:
				chars[i] ^= 'K';
				break;
			case 2:
				chars[i] ^= '&';
				break;
			case 3:
				chars[i] ^= 'o';
				break;
			default:
				chars[i] ^= '.';
			}

		}

		propertyValue = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = 0, max = chars.length; i < max; i++) {

			switch (i % 5) {
			case 0:
				chars[i] ^= 's';
				break;
			case 1:
				chars[i] ^= 'K';
				break;
			case 2:
				chars[i] ^= '&';
				break;
			case 3:
				chars[i] ^= 'o';
				break;
			default:
				chars[i] ^= '.';
			}

		}

		description = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = 0, max = chars.length; i < max; i++) {

			switch (i % 5) {
			case 0:
				chars[i] ^= 's';
				break;
			case 1:
				chars[i] ^= 'K';
				break;
			case 2:
				chars[i] ^= '&';
				break;
			case 3:
				chars[i] ^= 'o';
				break;
			default:
				chars[i] ^= '.';
			}

		}

		detailString = new String(chars).intern();
		chars = ""
				.toCharArray();
		for (int i = 0, max = chars.length; i < max; i++) {

			switch (i % 5) {
			case 0:
				chars[i] ^= 's';
				break;
			case 1:
				chars[i] ^= 'K';
				break;
			case 2:
				chars[i] ^= '&';
				break;
			case 3:
				chars[i] ^= 'o';
				break;
			default:
				chars[i] ^= '.';
			}

		}

		name = new String(chars).intern();

		properties = new NameValuePair[] {
			new NameValuePair(propertyKey, propertyValue)
		};
	}
	
}
