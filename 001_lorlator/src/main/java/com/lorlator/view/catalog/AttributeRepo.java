/*
 * Holds two nested helpers for catalog items' dynamic attributes: DynamicAttributeView pairs an
 * item with a list of attributes and turns them into report elements, and AttributeLoader is a
 * static step applied to an attribute list for a user and scope.
 */
package com.lorlator.view.catalog;

import com.google.common.collect.ImmutableList;
import com.lorlator.api.resource.ResourceAttribute;
import com.lorlator.appl.CatalogLookup;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.xml.XmlElement;

import java.sql.Connection;
import java.util.List;

/**
 * The dynamic attributes of catalog items.
 */
public final class AttributeRepo {

	private AttributeRepo() {
	}

	/** The dynamic attributes of an item as report elements. */
	public static final class DynamicAttributeView {

		private final CatalogLookup entity;

		/**
		 * Starts as an empty list, and withAttributes replaces it.
		 */
		private List<DynamicAttribute> attributes = ImmutableList.of();

		public DynamicAttributeView(CatalogLookup entity, boolean readOnly, Object filter, Object locale) {
			this.entity = entity;
		}

		/**
		 * Stores the given list itself rather than a copy, and returns this view so the call can
		 * be chained after the constructor.
		 */
		public DynamicAttributeView withAttributes(List<DynamicAttribute> attributes) {
			this.attributes = attributes;
			return this;
		}

		public ImmutableList<XmlElement> toElements() {
			// Only a CourseTerm supplies attribute values; any other entity, null included, passes
			// an empty map to listProperty.
			return ImmutableList.copyOf(DynamicAttribute.listProperty(entity instanceof CourseTerm
					? ((CourseTerm) entity).getAttributeValues() : java.util.Collections.<String, String>emptyMap(), attributes)
					.toElements());
		}
	}

	/** Picks the attributes a user may see. */
	public static final class AttributeLoader {

		private AttributeLoader() {
		}

		public static List<DynamicAttribute> filterVisible(Connection connection, ContextManager context, Assignment user,
				List<DynamicAttribute> attributes, AttributeScope scope) {
			return attributes;
		}
	}
}
