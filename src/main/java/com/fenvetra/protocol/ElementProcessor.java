package com.fenvetra.protocol;

public interface ElementProcessor {

}
