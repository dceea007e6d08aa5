package com.lorlator.core;

/**
 * A logical domain of the site: the part of the site a request belongs to, with its own key.
 */
public class LogicalDomain implements com.lorlator.appl.domain.ClientSettings
{
	private final String id;

	private final String name;

	private final String domainKey;

	public LogicalDomain(final String id, final String name, final String domainKey)
	{
		this.id = id;
		this.name = name;
		this.domainKey = domainKey;
	}

	public String getId()
	{
		return this.id;
	}

	public String getName()
	{
		return this.name;
	}

	public String getDomainKey()
	{
		return this.domainKey;
	}

	/** The domain's administrator: the user id of the setting domain.administratorId. */
	@Override
	public String getAdministratorId()
	{
		return ContextManager.current().getProperty("domain.administratorId");
	}

	@Override
	public boolean matchesStatus(final String domainId, final boolean domainWide)
	{
		return domainWide || java.util.Objects.equals(this.id, domainId);
	}

	/** The domain's mail sender: the address of the setting domain.mailSender. */
	@Override
	public String getMailSender()
	{
		return ContextManager.current().getProperty("domain.mailSender");
	}
}
