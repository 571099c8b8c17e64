package com.fenvetra.ee.agent.commonservices;

public interface TransientOperationService
{
}
