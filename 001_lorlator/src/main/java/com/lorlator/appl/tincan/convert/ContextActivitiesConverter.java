/*
 * Builds an xAPI ContextActivities by taking the JSON activity list for each ContextActivityType:
 * parent, category, grouping and other. Each list is converted separately by the shared
 * activitiesConverter and stored in the matching slot.
 */
package com.lorlator.appl.tincan.convert;

import com.lorlator.appl.tincan.ContextActivityType;
import com.lorlator.appl.tincan.json.TincanJsonContextActivities;

import gov.adlnet.xapi.model.ContextActivities;

class ContextActivitiesConverter
	extends BaseConverter<TincanJsonContextActivities, ContextActivities> {

	final TincanConverter converters;

	ContextActivitiesConverter( TincanConverter converters ) {
		super( converters );
		this.converters = converters;
	}

	@Override
	public ContextActivities convert( TincanJsonContextActivities source ) {
		ContextActivities destination = new ContextActivities();
		// The four slots are filled independently. Adding a new ContextActivityType means adding
		// one more lookup and setter pair here.
		destination.setParent( converters.activitiesConverter
			.apply( source.getActivities( ContextActivityType.PARENT ) ) );
		destination.setCategory( converters.activitiesConverter
			.apply( source.getActivities( ContextActivityType.CATEGORY ) ) );
		destination.setGrouping( converters.activitiesConverter
			.apply( source.getActivities( ContextActivityType.GROUPING ) ) );
		destination.setOther( converters.activitiesConverter
			.apply( source.getActivities( ContextActivityType.OTHER ) ) );

		return destination;
	}
}
