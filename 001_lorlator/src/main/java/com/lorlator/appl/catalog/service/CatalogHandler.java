package com.lorlator.appl.catalog.service;

/** The catalog's handler, handed to the course changes that touch what the catalog offers. */
public class CatalogHandler {
}
