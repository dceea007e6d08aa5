package com.lorlator.appl.tincan.json;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/** A Tin Can actor: an agent, or a group of agents. */
public class TincanJsonActor {

	/** The kinds of actor. */
	public enum ObjectType {
		@SerializedName("Agent")
		AGENT,
		@SerializedName("Group")
		GROUP
	}

	private ObjectType objectType;
	private String name;
	private String mbox;
	private String mbox_sha1sum;
	private String openid;
	private TincanJsonAccount account;
	private List<TincanJsonActor> member;

	/** The kind of actor; an agent where the statement names none. */
	public ObjectType getObjectType() {
		return objectType == null ? ObjectType.AGENT : objectType;
	}

	public String getName() {
		return name;
	}

	public String getMbox() {
		return mbox;
	}

	public String getMbox_sha1sum() {
		return mbox_sha1sum;
	}

	public String getOpenid() {
		return openid;
	}

	public TincanJsonAccount getAccount() {
		return account;
	}

	public List<TincanJsonActor> getMember() {
		return member;
	}
}
