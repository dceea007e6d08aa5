package com.lorlator.dao.competency;

/** The columns of the job profile table that the DAO selects. */
public class ProfileColumns {
}
