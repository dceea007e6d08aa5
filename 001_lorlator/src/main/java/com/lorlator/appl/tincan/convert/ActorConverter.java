/*
 * Converts a JSON actor into the xAPI model's Actor. The object type decides whether an Agent or a
 * Group is built, and a Group gets its members converted first. Name, mailbox, hashed mailbox and
 * openid are then copied across. Nested parts go through the shared TincanConverter.
 */
package com.lorlator.appl.tincan.convert;

import com.lorlator.appl.tincan.json.TincanJsonAccount;
import com.lorlator.appl.tincan.json.TincanJsonActor;

import gov.adlnet.xapi.model.Actor;
import gov.adlnet.xapi.model.Agent;
import gov.adlnet.xapi.model.Group;

class ActorConverter
	extends BaseConverter<TincanJsonActor, Actor> {

	private static final String MESSAGE_PREFIX = decode( "" );

	final TincanConverter converters;

	ActorConverter( TincanConverter converters ) {
		super( converters );
		this.converters = converters;
	}

	// Restores a string kept in XOR-scrambled form.
	private static String decode( String encoded ) {
		char[] chars = encoded.toCharArray();

		// Each character is XORed with a key chosen by its index modulo 7, so the key pattern
		// repeats every seven characters.
		for( int i = 0; i < chars.length; i++ ) {
			int key;

			switch( i % 7 ) {
			case 0:
				key = 152;
				break;
			case 1:
				key = 185;
				break;
			case 2:
				key = 190;
				break;
			case 3:
				key = 110;
				break;
			case 4:
				key = 165;
				break;
			case 5:
				key = 126;
				break;
			default:
				key = 211;
				break;
			}

			chars[ i ] = (char)( chars[ i ] ^ ( 117 ^ key ) );
		}

		return new String( chars ).intern();
	}

	@Override
	public Actor convert( TincanJsonActor source ) {
		Actor destination;

		// AGENT and GROUP are the only accepted types. Any other type throws
		// IllegalStateException, and its message ends with that type.
		switch( source.getObjectType() ) {
		case AGENT:
			destination = new Agent();
			break;
		case GROUP:
			destination = new Group(
				converters.agentsConverter.apply( source.getMember() )
			);
			break;
		default:
			throw new IllegalStateException(
				MESSAGE_PREFIX + source.getObjectType()
			);
		}

		destination.setName( source.getName() );
		destination.setMbox( source.getMbox() );
		destination.setMbox_sha1sum( source.getMbox_sha1sum() );
		destination.setName( source.getName() );
		destination.setOpenid(
			converters.uriConverter.apply( source.getOpenid() )
		);

		TincanJsonAccount account = source.getAccount();

		// The account is set only when present, so an actor without one keeps whatever account the
		// new Agent or Group starts with.
		if( account != null ) {
			destination.setAccount(
				converters.accountConverter.apply( source.getAccount() )
			);
		}

		return destination;
	}
}
