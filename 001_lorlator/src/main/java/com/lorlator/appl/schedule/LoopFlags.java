package com.lorlator.appl.schedule;

import java.util.Objects;

import com.google.common.base.Function;

/** A row key of the booking schedule: the id of a facility, instructor or training resource, with its label. */
public class LoopFlags {

	public static final Function<LoopFlags, ResourceType> TO_TYPE = new Function<LoopFlags, ResourceType>() {
		@Override
		public ResourceType apply(LoopFlags input) {
			return input.getType();
		}
	};

	public static final Function<LoopFlags, String> TO_KEY = new Function<LoopFlags, String>() {
		@Override
		public String apply(LoopFlags input) {
			return input.getKey();
		}
	};

	private final String key;

	private final ResourceType type;

	private String label;

	private boolean visible;

	public LoopFlags(String key, ResourceType type) {
		this.key = key;
		this.type = type;
	}

	/** Makes the row key of the type for an id. */
	public static Function<String, LoopFlags> forType(final ResourceType type) {
		return new Function<String, LoopFlags>() {
			@Override
			public LoopFlags apply(String key) {
				return new LoopFlags(key, type);
			}
		};
	}

	public String getKey() {
		return key;
	}

	public ResourceType getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** Whether the user may see the resource's details. */
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LoopFlags)) {
			return false;
		}
		final LoopFlags other = (LoopFlags) o;
		return Objects.equals(key, other.key) && type == other.type;
	}

	@Override
	public int hashCode() {
		return Objects.hash(key, type);
	}
}
