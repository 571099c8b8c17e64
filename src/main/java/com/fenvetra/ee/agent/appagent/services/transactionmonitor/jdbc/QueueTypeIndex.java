package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.util.reflect.ReflectionException;
import com.fenvetra.ee.agent.util.reflect.ReflectionHelper;

import java.sql.Connection;

public final class QueueTypeIndex extends ConnectionValueReader {
	private static final String[] names;

	@Override
	protected long readValue(Connection connection) throws ReflectionException {
		return super.toLong(ReflectionHelper.getValue(connection, names[0]));
	}

	@Override
	protected String getName() {
		return names[1];
	}

	static {
		String[] names_ = new String[2];

		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] = (char) (chars[i] ^ '\023');
					break;
				}
				case 1: {
					chars[i] = (char) (chars[i] ^ 'i');
					break;
				}
				case 2: {
					chars[i] = (char) (chars[i] ^ 'C');
					break;
				}
				case 3: {
					chars[i] = (char) (chars[i] ^ '@');
					break;
				}
				default: {
					chars[i] = (char) (chars[i] ^ '\002');
					break;
				}
			}
		}
		names_[0] = new String(chars).intern();

		chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] = (char) (chars[i] ^ '\023');
					break;
				}
				case 1: {
					chars[i] = (char) (chars[i] ^ 'i');
					break;
				}
				case 2: {
					chars[i] = (char) (chars[i] ^ 'C');
					break;
				}
				case 3: {
					chars[i] = (char) (chars[i] ^ '@');
					break;
				}
				default: {
					chars[i] = (char) (chars[i] ^ '\002');
					break;
				}
			}
		}
		names_[1] = new String(chars).intern();

		names = names_;
	}
}
