package com.fenvetra.ee.util.collections;

import java.util.ArrayList;

/**
 * A list of graph elements.
 */
public class SimpleList<T> extends ArrayList<T> implements ElementQueue {
}
