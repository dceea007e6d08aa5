package com.lorlator.tx.screen;

/**
 * The menu modes that the menus of this package read. The plain mode is 0; the alternate mode is
 * non-zero.
 */
final class TextSide
{
	private TextSide()
	{
	}

	static int getMenuMode()
	{
		return 0;
	}
}
