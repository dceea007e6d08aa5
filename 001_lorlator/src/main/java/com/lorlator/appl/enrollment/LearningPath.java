package com.lorlator.appl.enrollment;

import java.io.Serializable;

/** A learning path a learner follows. */
public class LearningPath implements Serializable {

	private static final long serialVersionUID = 1L;
}
