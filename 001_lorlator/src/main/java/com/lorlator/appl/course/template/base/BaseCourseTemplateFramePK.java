/*
 * Acts as the composite key of a course template frame: a frame number plus the owning course
 * template. equals needs both parts to be non-null and equal. hashCode hashes the text
 * "frameHash:templateHash:" and caches the result until a setter resets it. If a part is null, or
 * the static guard array in BaseCourseTemplateFrame is null, it returns the identity hash and
 * caches nothing.
 */
package com.lorlator.appl.course.template.base;

import com.lorlator.appl.course.template.CourseTemplate;
import com.lorlator.appl.course.template.CourseTemplateFramePK;

import java.io.Serializable;

/** Primary key class for a course template frame. */

public class BaseCourseTemplateFramePK implements Serializable
{
	private static final long serialVersionUID = -3004601581371417339L;

	/**
	 * Integer.MIN_VALUE means no hash is cached yet; both setters put it back.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private Integer _frameId;

	private CourseTemplate _id;

	/** Constructs a new instance. */
	public BaseCourseTemplateFramePK()
	{
	}

	/** Constructs a new instance.
	 *
	 * @param frameId The value for the frameId attribute
	 * @param courseTemplate The value for the courseTemplate attribute */
	public BaseCourseTemplateFramePK(Integer frameId,
										    CourseTemplate courseTemplate)
	{
		this.setFrameId(frameId);
		this.setId(courseTemplate);
	}

	/** Returns the frame identifier for the object.
	 * @return the frame identifier for the object. */
	public Integer getFrameId()
	{
		return this._frameId;
	}

	public void setFrameId(Integer frameId)
	{
		this.hashCode = Integer.MIN_VALUE;
		this._frameId = frameId;
	}

	public CourseTemplate getId()
	{
		return this._id;
	}

	public void setId(CourseTemplate courseTemplate)
	{
		this.hashCode = Integer.MIN_VALUE;
		this._id = courseTemplate;
	}

	public boolean equals(Object object)
	{
		if(null == object)
		{
			 return false;
		}

		// The other object must be a CourseTemplateFramePK, so a plain instance of this class
		// never equals anything.
		if(!(object instanceof com.lorlator.appl.course.template.CourseTemplateFramePK))
		{
		   return false;
		}

		com.lorlator.appl.course.template.CourseTemplateFramePK that = (com.lorlator.appl.course.template.CourseTemplateFramePK)object;

		// A null part makes keys unequal, even when compared with themselves.
		if(null == this.getFrameId() || null == that.getFrameId())
		{
			 return false;
		}

		if(!this.getFrameId().equals(that.getFrameId()))
		{
		   return false;
		}

		if(null == this.getId() || null == that.getId())
		{
			 return false;
		}

		// Templates are compared by BaseCourseTemplate.equals, which compares ids.
		if(!this.getId().equals(that.getId()))
		{
		   return false;
		}

		return true;
	}

	public int hashCode()
	{
       int[] guard = BaseCourseTemplateFrame.getGuard();
		if(Integer.MIN_VALUE == this.hashCode)
		{
			StringBuilder sb = new StringBuilder();

			if(null == this.getFrameId())
			{
				 return super.hashCode();
			}

			// Example: frame 3 with a template hashing to 17 builds "3:17:", and that String's
			// hash is cached.
			sb.append(this.getFrameId().hashCode()).append(":");
			if(guard == null)return super.hashCode();

			if(null == this.getId())
			{
				 return super.hashCode();
			}

			sb.append(this.getId().hashCode()).append(":");

				if(guard == null)return super.hashCode();

			// The hash is stored only when both parts and the guard are present, so identity
			// fallbacks are computed again on each call.
			this.hashCode = sb.toString().hashCode();
		}

		return this.hashCode;
	}

}
