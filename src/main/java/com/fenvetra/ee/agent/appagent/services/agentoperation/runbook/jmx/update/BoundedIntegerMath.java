package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

public class BoundedIntegerMath implements ActionExecutor {
	
	private static final String[] strings;

	public static Integer addBounded(Integer originalValue, Integer value, Integer upperBound, OperationResult o) {
		int original = (int)originalValue;
		int result = original + value;

		if (result > upperBound) {
			String message = String.format(strings[1		], result, upperBound);
			o.setSucceeded(false);
			o.setMessage(message);
			return null;
		}

		// Sum wrapped around.
		if (result < original) {
			String message = String.format(strings[0		], original, result);
			o.setSucceeded(false);
			o.setMessage(message);
			return null;
		}

		return result;
	}


	public static Integer subtractBounded(Integer originalValue, Integer value, Integer lowerBound, OperationResult o) {
		int original = (int)originalValue;
		int result = original - value;

		if (result < lowerBound) {
			String message = String.format(strings[3		], result, lowerBound);
			o.setSucceeded(false);
			o.setMessage(message);
			return null;
		}

		// Difference wrapped around.
		if (result > original) {
			String message = String.format(strings[2		], original, result);
			o.setSucceeded(false);
			o.setMessage(message);
			return null;
		}

		return result;
	}

	// Decodes an XOR-obfuscated string literal in place.
	private static String xorDecode(char[] chars) {
		for(int i = 0, n = chars.length; i < n; i++) {
			switch(i % 5) {
				case 0:
					chars[i] ^= 0x21;
					break;
				case 1:
					chars[i] ^= 0x2b;
					break;
				case 2:
					chars[i] ^= 0x4b;
					break;
				case 3:
					chars[i] ^= 0x5;
					break;
				default:
					chars[i] ^= 0x77;
					break;
			}
		}
		return new String(chars).intern();
	}

	static {
		int i = 0;
		strings = new String[4];
		strings[i++] = xorDecode((
				 ""
				).toCharArray());
		strings[i++] = xorDecode((
				 ""
								).toCharArray());
		strings[i++] = xorDecode((
				 ""
												).toCharArray());
		strings[i++] = xorDecode((
				 ""
														).toCharArray());
	}

}
