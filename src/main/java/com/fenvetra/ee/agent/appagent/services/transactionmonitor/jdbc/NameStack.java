package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import java.util.Stack;

class NameStack {
    NameStack() {
        done = false;
        nameStack = new Stack<String>();
    }

    public void pushName(String name) {
        nameStack.push(name);
        System.out.println(strings[1] + nameStack);
    }

    public void markDone() {
        done = true;
    }

    public boolean isDone() {
        return done;
    }

    // True if the first name pushed equals the given one
    public boolean isRoot(String name) {
        return !nameStack.isEmpty() && nameStack.get(0).equals(name);
    }

    public void printStack() {
        System.out.println(strings[0] + nameStack);
    }

    public int depth() {
        return nameStack.size();
    }

    private Stack<String> nameStack;
    private boolean done;
    private static final String[] strings;

    NameStack(CallContext context) {
        this();
    }

    static {
        strings = new String[2] ;
        strings[0] = ("").intern();
        strings[1] = ("").intern();
    }
}
