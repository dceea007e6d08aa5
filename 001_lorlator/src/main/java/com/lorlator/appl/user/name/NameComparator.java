/*
 * Orders NameOrder values by last name, then first name, then middle name, each compared with the
 * supplied Collator. Either argument being null throws NullPointerException with a message built
 * once in the static initializer.
 */
package com.lorlator.appl.user.name;

import java.text.Collator;
import java.util.Comparator;

final class NameComparator implements Comparator<NameOrder>{
	
	private static final String nullMessage;
	private final Collator collator;
	
	private NameComparator(Collator collator){
		this.collator = collator;
	}

	@Override
	public final int compare(NameOrder name1, NameOrder name2){
		try{
			if (name1==null || name2==null){
				throw new NullPointerException(nullMessage);
			}
		}
		catch(NullPointerException exception){
			// propagate returns the same exception, so the original is rethrown.
			throw propagate(exception);
		}
		
		// Later fields are compared only on ties, e.g. equal last names fall through to first
		// names.
		int lastNameDifference=this.collator.compare(name1.lastName, name2.lastName);
		if (lastNameDifference==0){
			int firstNameDifference=this.collator.compare(name1.firstName, name2.firstName);
			try{
				if (firstNameDifference==0){
					return this.collator.compare(name1.middleName, name2.middleName);
				}
			}
			catch(NullPointerException exception){
				throw propagate(exception);
			}
			
			return firstNameDifference;
		}
		
		return lastNameDifference;
	}

	private static NullPointerException propagate(NullPointerException originalException){
		return originalException;
	}
	
	// decodes the exception message
	static{
		String data="";
		char[] array=data.toCharArray();
		// Each char is XORed with 150 and a mask chosen by index modulo 7, so index 7 reuses index
		// 0's mask.
		for (int index=0; index<array.length; index++){
			char currentChar=array[index];
			char mask;
			switch (index%7){
			case 0:
				mask=(char)14;
				break;
			case 1:
				mask=(char)41;
				break;
			case 2:
				mask=(char)61;
				break;
			case 3:
				mask=(char)222;
				break;
			case 4:
				mask=(char)85;
				break;
			case 5:
				mask=(char)44;
				break;
			default :
				mask=(char)237;
			}
			
			array[index]=(char)(currentChar^mask^150);
		}
		
		nullMessage=(new String(array)).intern();
	}
}
