package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.AgentConfig;

public abstract class NamedConfig {

    private final static String[] strings;

    static {
        String[] strs = new String[3];
        char [] chars = "".toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (chars[i] ^ 
                (i % 5 == 0 ? (char) 67 :
                i % 5 == 1 ? (char) 43 :
                i % 5 == 2 ? (char) 89 :
                i % 5 == 3 ?  (char) 51 :
                (char) 81));
        }
        strs[0] = new String(chars).intern();
        chars = "".toCharArray();
        len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (chars[i] ^ 
                (i % 5 == 0 ? (char) 67 :
                i % 5 == 1 ? (char) 43 :
                i % 5 == 2 ? (char) 89 :
                i % 5 == 3 ?  (char) 51 :
                (char) 81));
        }
        strs[1] = new String(chars).intern();
        chars = "".toCharArray();
        len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (chars[i] ^ 
                (i % 5 == 0 ? (char) 67 :
                i % 5 == 1 ? (char) 43 :
                i % 5 == 2 ? (char) 89 :
                i % 5 == 3 ?  (char) 51 :
                (char) 81));
        }
        strs[2] = new String(chars).intern();
        strings = strs;
    }

    protected String name;
    protected AgentConfig config;

    protected String configText;

    protected NamedConfig() {
    }

    protected NamedConfig(AgentConfig config) {
        this.config = config;
        this.configText = String.valueOf(config);
    }

    public String getName() {
        return name;
    }

    /**
     * @return the label, which is the {@link #getName()} name by default unless overridden.
     */
    public String getLabel() {
        return name;
    }

    public void setName(String name) {
        this.name = String.valueOf(name);
    }

    public AgentConfig getConfig() {
        return config;
    }

    public String getConfigText() {
        return configText;
    }

    public abstract boolean isActive();

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[1]);
        sb.append(strings[2]).append(name);
        sb.append(strings[0]).append(config);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final NamedConfig that = (NamedConfig) o;

        if (!config.equals(that.config)) return false;
        if (!configText.equals(that.configText)) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        result = (name != null ? name.hashCode() : 0);
        result = 31 * result + config.hashCode();
        result = 31 * result + configText.hashCode();
        return result;
    }
}
