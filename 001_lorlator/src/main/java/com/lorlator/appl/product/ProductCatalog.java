package com.lorlator.appl.product;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The products on offer, by product id.
 */
public class ProductCatalog {

	private final Map<String, Product> products;

	public ProductCatalog(Map<String, Product> products) {
		this.products = new LinkedHashMap<String, Product>(products);
	}

	/** The product with the id, or null. */
	public Product getProduct(String productId) {
		return products.get(productId);
	}
}
