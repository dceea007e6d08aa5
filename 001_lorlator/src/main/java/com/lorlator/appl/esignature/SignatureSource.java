package com.lorlator.appl.esignature;

/** Gives the id under which a change is signed and audited. */
public interface SignatureSource {

	AssignmentIdHelper getHelper();
}
