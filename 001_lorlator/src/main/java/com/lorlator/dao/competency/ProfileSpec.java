package com.lorlator.dao.competency;

/** The placeholder job profile that the DAO hands out where none is chosen. */
public class ProfileSpec {
}
