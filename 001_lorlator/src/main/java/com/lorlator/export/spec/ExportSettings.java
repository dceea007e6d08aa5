package com.lorlator.export.spec;

/**
 * What an export or import request works on; each kind of job has its own.
 */
public class ExportSettings {
}
