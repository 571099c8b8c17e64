package com.fenvetra.ee.util.javaspecific;

import java.util.Iterator;

public interface ObjectIterator<E> extends Iterator<E> {
}
