package com.lorlator.appl.course.template.base;

import com.lorlator.appl.course.template.CourseTemplateFramePK;
import com.lorlator.view.PageContext;

import java.io.Serializable;

/** The base class representing an individual frame in a course template. */

public abstract class BaseCourseTemplateFrame implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static String PROP_IS_PIXEL;
    public static String PROP_FRAME_TYPE;
    public static String PROP_STYLE_SHEET;
    public static String PROP_ID;
    public static String PROP_VELOCITY_TEMPLATE;
    public static String PROP_FRAME_LENGTH;

    private int hashCode = Integer.MIN_VALUE;

    private CourseTemplateFramePK _id;
    private String _isPixel;
    private String _frameType;
    private Integer _frameLength;
    private String _styleSheet;
    private String _velocityTemplate;

    private static int[] guard;

    static
    {
        String[] names = new String[6];
		int[] guard  = new int[5];

		BaseCourseTemplateFrame.setGuard(guard);

        int count = decodeNames("", 2, 25, names, 0);
        decodeNames("", 9, 152, names, count);

        PROP_IS_PIXEL = names[1];
        PROP_FRAME_TYPE = names[4];
        PROP_STYLE_SHEET = names[2];
        PROP_ID = names[0];
        PROP_VELOCITY_TEMPLATE = names[5];
        PROP_FRAME_LENGTH = names[3];
    }

    /** Decodes the length-prefixed pieces of encoded into names, starting at index start.
     * The first piece is firstLength chars long; each later piece is preceded by a char holding its length.
     * @return the next free index in names. */
    private static int decodeNames(String encoded, int firstLength, int key, String[] names, int start)
    {
        int length = encoded.length();
        int pieceLength = firstLength;
        int pos = -1;
        int index = start;
        while (true)
        {
            pos++;
            char[] chars = encoded.substring(pos, pos + pieceLength).toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch (j % 7)
                {
                    case 0:
                        mask = 207;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 242;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 239;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            }
            while (j < chars.length);

            names[index++] = new String(chars).intern();
            if ((pos += pieceLength) >= length)
            {
                return index;
            }
            pieceLength = encoded.charAt(pos);
        }
    }

    /** Constructs a new instance. */
    public BaseCourseTemplateFrame()
    {
    }

    /** Constructs a new instance.
     *
     * @param courseTemplateFramePK The value for the courseTemplateFramePK attribute */
    public BaseCourseTemplateFrame(CourseTemplateFramePK courseTemplateFramePK)
    {
        this.setId(courseTemplateFramePK);
    }

    /** Constructs a new instance.
     *
     * @param courseTemplateFramePK The value for the courseTemplateFramePK attribute
     * @param frameLength The frame length
     * @param velocityTemplate The velocity template */
    public BaseCourseTemplateFrame(CourseTemplateFramePK courseTemplateFramePK,
                                   Integer frameLength,
                                   String velocityTemplate)
    {
        int[] guard = BaseCourseTemplateFrame.getGuard();
        this.setId(courseTemplateFramePK);
        this.setFrameLength(frameLength);
        this.setVelocityTemplate(velocityTemplate);
        if (guard == null)
        {
            PageContext.setGuard(new String[2]);
        }
    }

    /** Returns the identifier for the object.
     * @return the identifier for the object. */
    public CourseTemplateFramePK getId()
    {
        return this._id;
    }

    public void setId(CourseTemplateFramePK courseTemplateFramePK)
    {
        this._id = courseTemplateFramePK;
        this.hashCode = Integer.MIN_VALUE;
    }

    /** Returns the isPixel flag for the object.
     * @return the isPixel flag for the object. */
    public String getIsPixel()
    {
        return this._isPixel;
    }

    public void setIsPixel(String isPixelFlag)
    {
        this._isPixel = isPixelFlag;
    }

    /** Returns the frame type for the object.
     * @return the frame type for the object. */
    public String getFrameType()
    {
        return this._frameType;
    }

    public void setFrameType(String frameType)
    {
        this._frameType = frameType;
    }

    /** Returns the frame length for the object.
     * @return the frame length for the object. */
    public Integer getFrameLength()
    {
        return this._frameLength;
    }

    public void setFrameLength(Integer frameLen)
    {
        this._frameLength = frameLen;
    }

    /** Returns the style sheet for the object.
     * @return the style sheet for the object. */
    public String getStyleSheet()
    {
        return this._styleSheet;
    }

    public void setStyleSheet(String styleSheetfile)
    {
        this._styleSheet = styleSheetfile;
    }

    /** Returns the velocity template for the object.
     * @return the velocity template for the object. */
    public String getVelocityTemplate()
    {
        return this._velocityTemplate;
    }

    public void setVelocityTemplate(String velocityTemplate)
    {
        this._velocityTemplate = velocityTemplate;
    }

    public boolean equals(Object object)
    {
        if(null == object)
        {
             return false;
        }

        if(!(object instanceof com.lorlator.appl.course.template.base.BaseCourseTemplateFrame))
        {
           return false;
        }

        com.lorlator.appl.course.template.base.BaseCourseTemplateFrame that = (com.lorlator.appl.course.template.base.BaseCourseTemplateFrame)object;

        if(null == this.getId() || null == that.getId())
        {
             return false;
        }

        return this.getId().equals(that.getId());
    }

    public int hashCode()
    {
        if(Integer.MIN_VALUE == this.hashCode)
        {
            if(null == this.getId())
            {
                 return super.hashCode();
            }

            String hashStr = this.getClass().getName() + "";

            this.hashCode = (hashStr + this.getId().hashCode()).hashCode();
        }

        return this.hashCode;
    }

    public String toString()
    {
        return super.toString();
    }

    public static void setGuard(int[] guard) {
		BaseCourseTemplateFrame.guard = guard;
	}

	public static int[] getGuard() {
		return BaseCourseTemplateFrame.guard;
	}


}
