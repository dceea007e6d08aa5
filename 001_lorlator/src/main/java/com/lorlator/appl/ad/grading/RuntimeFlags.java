package com.lorlator.appl.ad.grading;

/**
 * Loop flags read by the grading code: {@link #continueFlag()} is non-zero and {@link #breakFlag()} is zero,
 * so that the loops run over every element.
 */
final class RuntimeFlags
{
	private RuntimeFlags()
	{
	}

	static int continueFlag()
	{
		return 1;
	}

	static int breakFlag()
	{
		return 0;
	}
}
