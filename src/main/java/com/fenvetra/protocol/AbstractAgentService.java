package com.fenvetra.protocol;

public abstract class AbstractAgentService {

}
