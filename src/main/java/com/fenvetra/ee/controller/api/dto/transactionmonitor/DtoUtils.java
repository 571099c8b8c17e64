package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import java.util.Collection;

public class DtoUtils {
    public static boolean isEmpty(Collection<?> values) {
        return values == null || values.isEmpty();
    }
}
