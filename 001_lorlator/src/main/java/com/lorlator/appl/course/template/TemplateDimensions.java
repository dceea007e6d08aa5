package com.lorlator.appl.course.template;

import java.io.Serializable;

/** This class bundles together the height of the top frame and the width of the side frame
  * of a template.*/

public final class TemplateDimensions implements Serializable
{
    private static final long serialVersionUID = -8562752125874788543L;

    public final int topFrameHeight;
    public final int sideFrameWidth;

    public TemplateDimensions(int topFrameHeight, int sideFrameWidth)
    {
        this.topFrameHeight = topFrameHeight;
        this.sideFrameWidth = sideFrameWidth;
    }
}
