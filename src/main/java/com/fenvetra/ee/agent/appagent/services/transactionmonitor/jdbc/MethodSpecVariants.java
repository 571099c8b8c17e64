package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.bciengine.spi.MethodSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * A statement method with its JDBC overloads: the method as given, and the forms that take one more
 * argument after the given ones (the auto-generated-keys flag, column indexes or column names).
 */
final class MethodSpecVariants {

    private static final String[] EXTRA_ARGUMENTS = {"I", "[I", "[Ljava/lang/String;"};

    private MethodSpecVariants() {
    }

    static List<MethodSpec> of(String name, String descriptor) {
        List<MethodSpec> variants = new ArrayList<MethodSpec>();
        variants.add(new MethodSpec(name, descriptor));
        int end = descriptor == null ? -1 : descriptor.indexOf(')');
        if (end > 0) {
            for (String extra : EXTRA_ARGUMENTS) {
                variants.add(new MethodSpec(name, descriptor.substring(0, end) + extra + descriptor.substring(end)));
            }
        }
        return variants;
    }
}
