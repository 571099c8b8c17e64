package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.util.AgentFlags;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

class ClassHandle {

	Class targetClass;

	public ClassHandle(String className, ClassLoader classLoader) throws ClassNotFoundException {
		this.targetClass = Class.forName(className, true, classLoader);
	}

	// When no parameter types are given, they are taken from the runtime classes of the arguments.
	public ReflectiveInvoker instantiate(Class[] paramTypes, Object... args)
			throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
		int state = AgentFlags.handleFlag;
		if (paramTypes == null) {
			paramTypes = new Class[args.length];
			for (int i = 0; i < args.length; i++) {
				paramTypes[i] = args[i].getClass();
				if (state != 0) {
					break;
				}
			}
		}
		Constructor<?> constructor = paramTypes.length == 0 ? targetClass.getConstructor() : targetClass.getConstructor(paramTypes);
		Object instance = constructor.newInstance(args);
		ReflectiveInvoker result = new ReflectiveInvoker(instance);
		if (AgentFlags.flag != 0) {
			state++;
			AgentFlags.handleFlag = state;
		}
		return result;
	}
}
