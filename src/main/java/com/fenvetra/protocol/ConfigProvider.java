package com.fenvetra.protocol;

public interface ConfigProvider {

}
