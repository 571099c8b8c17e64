package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.spi.ErrorKey;
import com.fenvetra.ee.util.collections.CollectionUtil2;
import com.fenvetra.ee.util.collections.MatchListUtil;
import com.fenvetra.ee.util.reflect.ClassUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CauseClassList implements ErrorKey
{
    private List<String> classNames;
    private int cachedHash = -1; // Do not calculate the hash more than once

    private static final String[] messages = new String[]{decodeToString("".toCharArray()), decodeToString("".toCharArray())};

    public CauseClassList()
    {
        classNames = new ArrayList<>(5);
    }

    public void addClass(Object cause)
    {
        classNames.add(ClassUtil.getClassName(cause.getClass()));
    }

    @SuppressWarnings({ "SimplifiableIfStatement" })
    @Override
public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CauseClassList that = (CauseClassList) o;
        if (!MatchListUtil.equalLists(classNames, that.classNames)) {
            return false;
        }
        return true;
    }

    @Override
public int hashCode()
    {
        if (cachedHash == -1) {
            cachedHash = CollectionUtil2.hashOf((Collection) classNames);
        }
        return cachedHash;
    }

    @Override
public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(messages[0]);
        sb.append(messages[1]).append(CollectionUtil2.join(classNames)).append(']');
        return sb.toString();
    }

    private static String decodeToString(char[] input) {
        for (int i = 0; i < input.length; i++) {
            input[i] = (char)(input[i] ^ (i % 5 == 0 ? '>' : (i % 5) == 1 ? 14 : (i % 5) == 2 ? 'i' : (i % 5) == 3 ? 3 : 'w'));
        }
        return new String(input).intern();
    }
}
