package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class MethodTransactionSplitConfig {
    private String className;
    private String methodName;
    private boolean returnType;
    private int argumentIndex;
    private int argumentLength;
    private String[] recursiveGetter;

    public String getClassName() {
        return this.className;
    }

    public String getMethodName() {
        return this.methodName;
    }

    public boolean isReturnType() {
        return this.returnType;
    }

    public int getArgumentIndex() {
        return this.argumentIndex;
    }

    public int getArgumentLength() {
        return this.argumentLength;
    }

    public String[] getRecursiveGetter() {
        return this.recursiveGetter;
    }
}
