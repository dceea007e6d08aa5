/*
 * Maps a JSON context onto an xAPI Context. Optional parts are converted through the shared
 * converters only when the source has them. The registration is copied as is, while language and
 * revision are always copied, even when null.
 */
package com.lorlator.appl.tincan.convert;

import com.lorlator.appl.tincan.json.TincanJsonActor;
import com.lorlator.appl.tincan.json.TincanJsonContext;
import com.lorlator.appl.tincan.json.TincanJsonContextActivities;

import gov.adlnet.xapi.model.Context;

import java.util.Map;

class ContextConverter
	extends BaseConverter<TincanJsonContext, Context> {

	final TincanConverter converters;

	ContextConverter( TincanConverter converters ) {
		super( converters );
		this.converters = converters;
	}

	@Override
	public Context convert( TincanJsonContext source ) {
		Context destination = new Context();

		TincanJsonContextActivities contextActivities =
			source.getContextActivities();

		// Skipping absent parts leaves the destination's defaults in place instead of handing null
		// to a nested converter.
		if( contextActivities != null ) {
			destination.setContextActivities(
				converters.contextActivitiesConverter.apply( contextActivities )
			);
		}

		Map<String, Object> extensions = source.getExtensions();

		if( extensions != null ) {
			destination.setExtensions(
				converters.mapConverter.apply( extensions )
			);
		}

		TincanJsonActor instructor = source.getInstructor();

		if( instructor != null ) {
			destination.setInstructor(
				converters.actorConverter.apply( instructor )
			);
		}

		if( source.getRegistration() != null ) {
			destination.setRegistration( source.getRegistration() );
		}

		TincanJsonActor team = source.getTeam();

		// The team goes through groupConverter, while the instructor above goes through the
		// general actorConverter.
		if( team != null ) {
			destination.setTeam(
				converters.groupConverter.apply( team )
			);
		}

		destination.setLanguage( source.getLanguage() );
		destination.setRevision( source.getRevision() );

		return destination;
	}
}
