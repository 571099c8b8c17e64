package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

class CallStackEntry
{

	final int start;
	final int end;
	final CallStackBuffer buffer;

	public CallStackEntry(CallStackBuffer buffer, int start, int end, int id1,
			int id2, int id3)
	{
		super();
		this.buffer = buffer;
		this.start = start;
		this.first = id1;
		this.second = id2;
		this.third = id3;
		this.end = end;
	}

	final int first;
	final int second;
	final int third;

	private static final String[] strings;

	@Override
	public String toString()
	{
		return strings[1] + start + strings[4] + end + strings[3] + first + strings[0] + second + strings[2] + third;
	}

	// XOR-decode the string table
	static
	{
		final String string = "";
		final char[] chars = string.toCharArray();
		int charLength = chars.length;
		for (int count = 0; charLength > count; ++count)
		{
			chars[count] = (char) ((char) chars[count] ^ ((char) count % 5 == 0 ? 14 : (char) count % 5 == 1 ? 4 : (char) count % 5 == 2 ? 118 : (char) count % 5 == 3 ? 43
					: 81));
		}
		final String string2 = "";
		final char[] chars2 = string2.toCharArray();
		int charLength2 = chars2.length;
		for (int count2 = 0; charLength2 > count2; ++count2)
		{
			chars2[count2] = (char) ((char) chars2[count2] ^ ((char) count2 % 5 == 0 ? 14 : (char) count2 % 5 == 1 ? 4 : (char) count2 % 5 == 2 ? 118 : (char) count2 % 5 == 3 ? 43
					: 81));
		}
		final String string3 = "";
		final char[] chars3 = string3.toCharArray();
		int charLength3 = chars3.length;
		for (int count3 = 0; charLength3 > count3; ++count3)
		{
			chars3[count3] = (char) ((char) chars3[count3] ^ ((char) count3 % 5 == 0 ? 14 : (char) count3 % 5 == 1 ? 4 : (char) count3 % 5 == 2 ? 118 : (char) count3 % 5 == 3 ? 43
					: 81));
		}
		final String string4 = "";
		final char[] chars4 = string4.toCharArray();
		int charLength4 = chars4.length;
		for (int count4 = 0; charLength4 > count4; ++count4)
		{
			chars4[count4] = (char) ((char) chars4[count4] ^ ((char) count4 % 5 == 0 ? 14 : (char) count4 % 5 == 1 ? 4 : (char) count4 % 5 == 2 ? 118 : (char) count4 % 5 == 3 ? 43
					: 81));
		}
		final String string5 = "";
		final char[] chars5 = string5.toCharArray();
		int charLength5 = chars5.length;
		for (int count5 = 0; charLength5 > count5; ++count5)
		{
			chars5[count5] = (char) ((char) chars5[count5] ^ ((char) count5 % 5 == 0 ? 14 : (char) count5 % 5 == 1 ? 4 : (char) count5 % 5 == 2 ? 118 : (char) count5 % 5 == 3 ? 43
					: 81));
		}
		strings = new String[5];
		strings[0] = new String(chars).intern();
		strings[1] = new String(chars2).intern();
		strings[2] = new String(chars3).intern();
		strings[3] = new String(chars4).intern();
		strings[4] = new String(chars5).intern();
	}
}
