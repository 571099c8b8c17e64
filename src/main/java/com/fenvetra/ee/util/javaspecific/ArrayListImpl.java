package com.fenvetra.ee.util.javaspecific;

import java.util.ArrayList;

public class ArrayListImpl<E> extends ArrayList<E> {
}
