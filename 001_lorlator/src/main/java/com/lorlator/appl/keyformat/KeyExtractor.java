/*
 * Turns a CourseOffering into a string key for Guava's Function interface by wrapping its
 * attribute key and value in an AttributeValueInfo and formatting that with the held IdFormat2,
 * passing false.
 */
package com.lorlator.appl.keyformat;

import com.lorlator.appl.CourseOffering;
import com.lorlator.util.AttributeValueInfo;
import com.google.common.base.Function;
import com.lorlator.format.IdFormat2;

final class KeyExtractor implements Function<CourseOffering,String>{
	
	final IdFormat2 formatter;
	
	KeyExtractor(IdFormat2 formatter){
		this.formatter=formatter;
	}
	
	@Override
	public final String apply(CourseOffering courseOffering){
		AttributeValueInfo info=new AttributeValueInfo(courseOffering.getAttributeKey(), courseOffering.getAttributeValue());
		return formatter.format(info, false);
	}
}
