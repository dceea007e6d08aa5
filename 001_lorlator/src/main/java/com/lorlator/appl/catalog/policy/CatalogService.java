package com.lorlator.appl.catalog.policy;

/**
 * The catalog's service, handed to the code that lists what the catalog offers.
 */
public class CatalogService {
}
