package com.fenvetra.ee.agent.util;

import java.util.Collections;
import java.util.List;

/** Lists. */
public final class ListUtil {

    private ListUtil() {
    }

    public static <T> List<T> emptyList() {
        return Collections.emptyList();
    }
}
