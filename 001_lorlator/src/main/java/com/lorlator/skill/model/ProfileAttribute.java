package com.lorlator.skill.model;

/** A custom attribute of a job profile: its value and the code of its type. */
public class ProfileAttribute {

	/** The type of a custom attribute, by its stored code. */
	public static final class Type {

		private final String code;

		public Type(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	private final String value;

	private final Type type;

	public ProfileAttribute(String value, String typeCode) {
		this.value = value;
		this.type = new Type(typeCode);
	}

	public String getValue() {
		return value;
	}

	public Type getType() {
		return type;
	}
}
