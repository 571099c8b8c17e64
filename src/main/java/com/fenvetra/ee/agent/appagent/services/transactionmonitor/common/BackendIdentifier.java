package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

public class BackendIdentifier
{

	private String normalizedName;
	private String qualifier;

	private String endpoint;
	private String alias;
	private boolean resolved;

    private ExitCallInfo exitCallInfo;

    private static final String[] strings;

    static
    {
        String[] decoded = new String[4];
        decoded[0] = decodeString("");
        decoded[1] = decodeString("");
        decoded[2] = decodeString("");
        decoded[3] = decodeString("");
        strings = decoded;
    }

	public BackendIdentifier()
	{
	}

	public BackendIdentifier(String normalizedName, String qualifier)
	{
		this.normalizedName = normalizedName.toLowerCase();
		this.qualifier = qualifier;
	}

	public BackendIdentifier(String endpoint)
	{
		this.endpoint = endpoint;
	}

    public BackendIdentifier(ExitCallInfo exitCallInfo)
    {
        this.exitCallInfo = exitCallInfo;
    }

	public String getNormalizedName()
	{
		return normalizedName;
	}

	public void setNormalizedName(String normalizedName)
	{
		this.normalizedName = normalizedName.toLowerCase();
	}

	public String getQualifier()
	{
		return qualifier;
	}

	public void setQualifier(String qualifier)
	{
		this.qualifier = qualifier;
	}

	public String getEndpoint()
	{
		return endpoint;
	}

	public void setEndpoint(String endpoint)
	{
		this.endpoint = endpoint;
	}

    public ExitCallInfo getExitCallInfo()
    {
        return exitCallInfo;
    }

    public String getAlias()
	{
		return alias;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	public boolean isResolved()
	{
		return resolved;
	}

	public void setResolved(boolean resolved)
	{
		this.resolved = resolved;
	}

	@Override
	public String toString()
	{
		return endpoint == null ? (alias == null ? strings[0] + normalizedName + strings[3] + qualifier + "" : strings[2] + alias + "") : strings[1] + endpoint + "";
	}

    
	@Override
    public int hashCode()
    {
        final int prime = 37;
        int result = 17;
        if (normalizedName != null)
        {
            result = prime * result + normalizedName.hashCode();
        }
        if (qualifier != null)
        {
            result = prime * result + qualifier.hashCode();
        }
        if (endpoint != null)
        {
            result = prime * result + endpoint.hashCode();
        }
        if (alias != null)
        {
            result = prime * result + alias.hashCode();
        }
        return result;
    }
	
	@Override
    public boolean equals(Object obj)
    {
        if (obj instanceof BackendIdentifier)
        {
            BackendIdentifier other = (BackendIdentifier)obj;
            if (normalizedName == null)
            {
                if (endpoint != null)
                {
                    return getEndpoint().equals(other.getEndpoint());
                }
                else if (alias != null)
                {
                    return getAlias().equals(other.getAlias());
                }
            }
            if (getNormalizedName() != null && !getNormalizedName().equals(other.getNormalizedName()))
            {
                return false;
            }
            if (getQualifier() != null && !getQualifier().equals(other.getQualifier()))
            {
                return false;
            }
            return true;
        }
        return false;
    }

    public void setExitCallInfo(ExitCallInfo exitCallInfo)
    {
        this.exitCallInfo = exitCallInfo;
    }

    private static String decodeString(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
