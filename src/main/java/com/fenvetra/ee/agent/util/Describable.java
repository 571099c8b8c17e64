package com.fenvetra.ee.agent.util;

/** Something that can say what it is and in what state. */
public interface Describable {

    String describe();
}
