package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.templates;

import com.fenvetra.ee.agent.appagent.services.bciengine.templates.ICookie;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public abstract class HttpServletRequestTemplate {

    HttpServletRequestTemplate() {
    }

    public ICookie[] getCookiesAsICookies() throws RuntimeException {
        final Cookie[] tmpCookies = ((HttpServletRequest) this).getCookies();
        if (null != tmpCookies) {
            final List<ICookie> returnCookies = new ArrayList<ICookie>(tmpCookies.length);
            for (final Cookie tmpCookie : tmpCookies) {
                if (!(tmpCookie instanceof ICookie)) {
                    throw new RuntimeException(HttpServletRequestTemplate.COOKIE_TYPE_MESSAGE);
                }
                returnCookies.add((ICookie) tmpCookie);
            }
            return returnCookies.toArray(new ICookie[returnCookies.size()]);
        } else {
            return null;
        }
    }

    private static final String COOKIE_TYPE_MESSAGE;

    static {
        char[] chars = "".toCharArray();
        for (int i1 = 0, length = chars.length; i1 < length; i1++) {
            chars[i1] ^= i1 % 5 == 0 ? 65 : i1 % 5 == 1 ? 104 : i1 % 5 == 2 ? 116 : i1 % 5 == 3 ? 55 : 107;
        }
        COOKIE_TYPE_MESSAGE = new String(chars).intern();
    }

}
