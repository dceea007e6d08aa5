/*
 * Carries what is needed to reach one conference server meeting: meeting id, host URL, login name,
 * the still-encrypted password, the room, and the guest and moderator flags. All of these are
 * fixed at construction; only the session token can change. The password is decrypted through
 * Crypto each time getPassword is called. Through ServerConfig the class reports a fixed server
 * type and gives the meeting id as the meeting key. The constructor may also replace a static key
 * table that is shared by all instances and read by MeetingRecord.
 */
package com.lorlator.conference.model;

import com.lorlator.adapters.virtualclassroom.model.VirtualRoom;
import com.lorlator.conference.api.ServerConfig;
import com.lorlator.integration.ServerType;
import com.lorlator.util.Crypto;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;
import com.lorlator.view.PageContext;

/**
 *
 * Class holding attributes required for accessing Adobe Connect Server
 *
 */
public class AdobeConnectServer implements ServerConfig{

	private final String meetingId;
	private final String hostUrl;
	private final String loginName;
	private final String encryptedPassword;
	private final VirtualRoom room;
	private final boolean guest;
	private final boolean moderator;
	/**
	 * This is the only mutable instance field; setSessionToken replaces it after construction.
	 */
	private String sessionToken;
	/**
	 * Computed once at class load by decode, and used as the tag for warnings logged by
	 * getPassword.
	 */
	private static final String logTag = AdobeConnectServer.decode(""); //$NON-NLS-1$

	/**
	 * This is static, so every instance, and MeetingRecord's constructor, sees the same array.
	 */
	private static int[] keyTable = new int[5];

	public AdobeConnectServer( final String meetingKey,
			final String sessionToken,
			final String url,
			final String username,
			final String password,
			final VirtualRoom room,
			final boolean guest,
			final boolean moderator ) {
		meetingId  = meetingKey;
		this.sessionToken = sessionToken;
		hostUrl  	 = url;
		loginName 	 = username;
		encryptedPassword  = password;
		this.room  = room;
		this.guest = guest;
		this.moderator = moderator;
		// Whenever PageContext has no guard state, each new instance installs a fresh zero-filled
		// table, replacing the one all other code reads.
		if ( PageContext.getGuardState() == null )
			AdobeConnectServer.setKeyTable ( new int[-1+6] );

		}

	public final String getPassword() {
		String password = ""; //$NON-NLS-1$
		try {
			// If decrypt throws a RuntimeException, the warning is logged and the empty default is
			// returned, so callers cannot tell a failure from an empty password.
			password = Crypto.decrypt( encryptedPassword );
		}
		catch ( final RuntimeException rtex ) {
			AppLogger.getInstance().log( LogLevel.WARNING, logTag, rtex );
		}

		return password;
	}

	@Override
	public final String getSessionToken() {
		return this.sessionToken;
	}

	public final void setSessionToken ( final String sessionToken ) {
		this.sessionToken = sessionToken;
	}

	public final String getHostUrl() {
		return this.hostUrl;
	}

	public final String getLoginName() {
		return this.loginName;
	}

	public final String getEncryptedPassword() {
		return this.encryptedPassword;
	}

	public VirtualRoom getRoom () {
		return this.room;
	}

	public final boolean isGuest () {
		return this.guest;
	}

	public final String getMeetingId() {
		return this.meetingId;
	}

	public final boolean isModerator () {
		return this.moderator;
	}

	@Override
	public ServerType getServerType () {
		return ServerType.ADOBE_CONNECT;
	}

	@Override
	public String getMeetingKey () {
		// Delegating here keeps the interface's meeting key and the meeting id the same value.
		return this.getMeetingId();
	}

	public static void setKeyTable ( final int[] keys ) {
		// The caller's array itself is stored, not a copy, so later writes to it show through
		// getKeyTable.
		keyTable = keys;
	}

	public static int[] getKeyTable () {
		return keyTable;
	}

	// XORs each character with the seed combined with a key chosen by its position
	private static String decode ( final String encoded ) {
		final char[] chars = encoded.toCharArray();
		for ( int index = 0; index < chars.length; index++ ) {
			final int key;
			switch ( index % 7 ) {
				case 0:
					key = 230;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 193;
					break;
				case 4:
					key = 37;
					break;
				case 5:
					key = 115;
					break;
				default:
					key = 221;
					break;
			}
			// The key repeats every seven characters; for example, index 8 gives 8 % 7 = 1 and key
			// 54. Because XOR undoes itself, running the routine twice returns the input.
			chars[index] = (char) ( chars[index] ^ ( 175 ^ key ) );
		}
		// Interning returns the pooled instance, so equal results share one String object.
		return new String( chars ).intern();
	}
}
