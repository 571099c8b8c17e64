package com.fenvetra.ee.agent.appagent.services.transactionmonitor.broker.webmethods;

import com.fenvetra.ee.agent.appagent.kernel.spi.ServicePropertyListener;
import com.fenvetra.ee.util.string.StringUtil;
import org.apache.log4j.Logger;

public class WebMethodsBrokerConfig implements ServicePropertyListener {

    private static final Logger LOG = Logger.getLogger(toXorString(toXorString("")));
	private static final WebMethodsBrokerConfig INSTANCE = new WebMethodsBrokerConfig();
	private static final String CONFIG_KEY = toXorString(toXorString(""));
	private static final boolean DEFAULT_ENABLED = true;
	
	protected WebMethodsBrokerConfig() {
		
	}
	
	private volatile boolean enabled = DEFAULT_ENABLED;
	
	private static final String LOG_FORMAT = toXorString(toXorString(""));
	
	/**
	 * Updates the enabled flag when its property changes.
	 */
	@Override
	public void servicePropertyChanged(String category, String propertyName, String propertyValue) {
		if(CONFIG_KEY.equals(propertyName)) {
			enabled = StringUtil.parseBoolean(propertyValue, DEFAULT_ENABLED);
			String message = String.format(LOG_FORMAT, CONFIG_KEY, enabled);
			LOG.info(message);
		}
	}
	
	
	
	public static WebMethodsBrokerConfig getInstance() {
		return INSTANCE;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

    private static char[] toXorString(final String s) {
        final char[] a = s.toCharArray();
        if (a.length == 1) {
            a[0] = (char) (((int) a[0]) ^ 53);
        }
        return a;
    }

    private static String toXorString(final char[] a) {
        for (int i = 0, j = a.length; i < j; ++i) {
            int m = 0;
            switch (i % 5) {
                case 0:
                    m = 118;
                    break;
                case 1:
                    m = 39;
                    break;
                case 2:
                    m = 20;
                    break;
                case 3:
                    m = 7;
                    break;
                default:
                    m = 53;
                    break;
            }
            a[i] = (char) (((int) a[i]) ^ m);
        }
        return new String(a).intern();
    }
}
