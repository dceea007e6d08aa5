package com.lorlator.appl.domain;

/** The settings of the domain (client) a request belongs to. */
public interface ClientSettings {

	/** The id of the user who administers the domain. */
	String getAdministratorId();

	/** The address that the domain's mails are sent from. */
	String getMailSender();

	/** Whether a user of the domain with the id is shown: one of this domain, or any where the viewer is domain wide. */
	boolean matchesStatus(String domainId, boolean domainWide);
}
