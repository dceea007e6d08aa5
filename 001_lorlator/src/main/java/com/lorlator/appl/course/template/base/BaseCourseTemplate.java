package com.lorlator.appl.course.template.base;

import com.lorlator.view.PageContext;

import java.io.Serializable;

/** The base class for a course template.*/

public abstract class BaseCourseTemplate implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static String PROP_DESCRIPTION;
    public static String PROP_DIR;
    public static String PROP_NAME;
    public static String PROP_ID;

    private int hashCode = Integer.MIN_VALUE;

    private String _id;
    private String _description;
    private String _name;
    private String _dir;

    static
    {
        String[] names = new String[4];
        int count = decodeNames("", 11, 238, names, 0);
        decodeNames("", 2, 233, names, count);

        PROP_DESCRIPTION = names[0];
        PROP_DIR = names[3];
        PROP_NAME = names[1];
        PROP_ID = names[2];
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
                        mask = 125;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 253;
                        break;
                    case 4:
                        mask = 129;
                        break;
                    case 5:
                        mask = 243;
                        break;
                    default:
                        mask = 249;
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
    public BaseCourseTemplate()
    {
    }

    /** Constructs a new instance.
     *
     * @param templateId The value for the templateId attribute */
    public BaseCourseTemplate(String templateId)
    {
        this.setId(templateId);
    }

    /** Constructs a new instance.
     *
     * @param templateId The value for the templateId attribute
     * @param name The value for the name attribute
     * @param dir The value for the dir attribute  */
    public BaseCourseTemplate(String templateId,
                              String name,
                              String dir)
    {
        // Also makes sure BaseCourseTemplateFrame is initialized.
        BaseCourseTemplateFrame.getGuard();
        this.setId(templateId);
        this.setName(name);
        this.setDir(dir);
        if (PageContext.getGuard() == null)
        {
            BaseCourseTemplateFrame.setGuard(new int[4]);
        }
    }

    /** Returns the identifier for the object.
     * @return the identifier for the object. */
    public String getId()
    {
        return this._id;
    }

    public void setId(String templateId)
    {
        this._id = templateId;
        this.hashCode = Integer.MIN_VALUE;
    }

    /** Returns the description for the object.
     * @return the description for the object. */
    public String getDescription()
    {
        return this._description;
    }

    public void setDescription(String description)
    {
        this._description = description;
    }

    /** Returns the name for the object.
     * @return the name for the object. */
    public String getName()
    {
        return this._name;
    }

    public void setName(String name)
    {
        this._name = name;
    }

    /** Returns the directory for the object.
     * @return the directory for the object. */
    public String getDir()
    {
        return this._dir;
    }

    public void setDir(String dir)
    {
        this._dir = dir;
    }

    public boolean equals(Object object)
    {
        if(null == object)
        {
             return false;
        }

        if(!(object instanceof com.lorlator.appl.course.template.base.BaseCourseTemplate))
        {
           return false;
        }

        com.lorlator.appl.course.template.base.BaseCourseTemplate that = (com.lorlator.appl.course.template.base.BaseCourseTemplate)object;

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

}
