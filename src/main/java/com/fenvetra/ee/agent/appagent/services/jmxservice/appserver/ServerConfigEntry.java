package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

public final class ServerConfigEntry {
	private String key;
	private String type;
	private String source;
	private String context;
	private String defaultValue;
	private boolean hasDefaultValue = false;
	private String value;

	private boolean required = false;
	private boolean editable = true;
    private static final String[] strings;

	public ServerConfigEntry(String key, String type, String source, String context, String defaultValue, boolean required, boolean editable) {
		this.key = key;
		this.type = type;
		this.source = source;
		this.context = context;
		this.defaultValue = defaultValue;

		this.hasDefaultValue = (defaultValue!=null)?true:false;

		this.required = required;
		this.editable = editable;
	}

	public String getKey() {
		return key;
	}

	public String getType() {
		return type;
	}

	public String getSource() {
		return source;
	}

	public String getContext() {
		return context;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public boolean hasDefault() {
		return this.hasDefaultValue;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		try {
			Float.valueOf(Float.parseFloat(value));
			this.value = value;
		} catch (Exception e) {
			this.value = value;
		}
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isEditable() {
		return editable;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ServerConfigEntry that = (ServerConfigEntry) o;

		if (!key.equals(that.key)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
			StringBuilder sb = new StringBuilder();
			(sb.append(strings[2]).append(strings[4])).append(key)
                .append(strings[3]);
                (sb.append(strings[6])).append(type)
                .append(strings[3]);
                    (sb.append(strings[7])).append(defaultValue)
                    .append(strings[3]);
                        (sb.append(strings[1])).append(hasDefaultValue)
                        .append(strings[3]);
                            (sb.append(strings[0])).append(source)
                            .append(strings[3]);
                                (sb.append(strings[5])).append(context)
                                .append(strings[3]);
			return sb.toString();
	}
    // Decodes an obfuscated string literal.
    private static String decodeStrings(char[] xorChars) {
        int size = xorChars.length;
        char[] xorKeys = new char[]{'g', 'S', '{', '7', 'j'};
        for (int i = 0; i < size; ++i)
                 xorChars[i] = (char)(xorChars[i] ^ xorKeys[i % 5]);
        return new String(xorChars).intern();
    } 
	static { 
    
     	final String[] s = new String[]{decodeStrings("".toCharArray()), decodeStrings("".toCharArray()), decodeStrings("".toCharArray()), decodeStrings("".toCharArray()), decodeStrings("".toCharArray()), decodeStrings("".toCharArray()), decodeStrings("".toCharArray()), decodeStrings("".toCharArray())}; 
    strings = s;
	}
}
