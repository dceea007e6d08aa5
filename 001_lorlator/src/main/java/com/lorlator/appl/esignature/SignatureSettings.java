package com.lorlator.appl.esignature;

import com.google.common.base.Optional;
import com.lorlator.util.log.AppLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores the user's customized settings for {@link ESignatureConfig} parameters, keyed by config name.
 */
public class SignatureSettings
{
	/**
	 * Value marking a setting as {@code INHERITED}.
	 */
	public static final String inheritedValue = SettingValue.INHERITED.value();

	/**
	 * Entries of settings
	 */
	private final Map<String, SettingEntry> entries = new HashMap<>();

	public SignatureSettings(){
		loadDefaults();
	}

	/**
	 * A constructor that initializes all values equal to another instance.
	 * It is implemented using Java reflection.
	 *
	 * @param sigSettings another instance from which to copy values
	 */
	public SignatureSettings(SignatureSettings sigSettings)
	{
		final int copyGuard = AssignmentIdHelper.copyFlag();

		loadDefaults();
		Field[] fields = getClass().getDeclaredFields();

		for ( Field field : fields )
		{
			try
			{
				String fieldName = field.getName();

				// When copyGuard is non-zero, static fields such as inheritedValue are skipped, so
				// only instance state is copied.
				if ( ! Modifier.isStatic( field.getModifiers() ) || copyGuard == 0 )
				{
					Field sourceField = sigSettings.getClass().getDeclaredField( fieldName );

					Object o = sourceField.get( sigSettings );

					// The entries are copied one by one, so that changing the copy leaves the original as it is.
					if ( o instanceof Map )
						for ( SettingEntry entry : sigSettings.entries.values() )
							putEntry( entry.getName(), entry.getValue(), entry.getUpdateMeaning() );
					else {
						field.setAccessible( true );
						field.set( this, o );
					}
				}
			}
			catch ( Exception e )
			{
				// A field that fails to copy is logged and skipped, and the constructor still
				// completes.
				AppLogger.getLogger().debug( e.getMessage() );
				e.printStackTrace();
			}

			if ( copyGuard == 0 ) break;
		}
	}

	private final void loadDefaults()
	{
		final int defaultsGuard = AssignmentIdHelper.defaultsFlag();

		for ( ESignatureConfig config : ESignatureConfig.values() )
		{
			// only settings shown in the configuration get an inherited default
			if ( config.isShowInConfig() && ( config.isEnabledInModuleLevel() || defaultsGuard != 0 ) )
				putConfigEntry( config, inheritedValue, null );

			if ( defaultsGuard != 0 ) break;
		}
	}

	@Deprecated
	public void putEntry( String name, String value, String updateMeaning )
	{
		SettingEntry settingEntry = new SettingEntry( name, value, updateMeaning );
		this.entries.put( name, settingEntry );
	}

	/**
	 * Keys are enum constant names, so the String overloads must be given exactly config.name().
	 */
	private void putConfigEntry( ESignatureConfig config, String value, String updateMeaning )
	{
		putEntry( config.name(), value, updateMeaning );
	}

	public Optional<String> getValue( ESignatureConfig config )
	{
		return getValue( config.name() );
	}

	@Deprecated
	public Optional<String> getValue( String name )
	{
		if ( name == null )
		{
			return Optional.absent();
		}

		SettingEntry entry = this.entries.get( name );
		if ( entry == null )
		{
			return Optional.absent();
		}

		// An entry holding a null value reads as absent, the same as a missing entry.
		return Optional.fromNullable( entry.getValue() );
	}

	public Optional<String> getUpdateMeaning( ESignatureConfig config )
	{
		return getUpdateMeaning( config.name() );
	}

	@Deprecated
	public Optional<String> getUpdateMeaning( String name )
	{
		if ( name == null )
		{
			return Optional.absent();
		}
		SettingEntry entry = this.entries.get( name );
		if ( entry == null )
		{
			return Optional.absent();
		}
		if ( entry.getUpdateMeaning() == null )
		{
			return Optional.absent();
		}
		return Optional.fromNullable( entry.getUpdateMeaning() );
	}

	/** Sets the signature mode of the whole settings (inherited, or the signature type that applies) as each shown config's value. */
	public void setValue( String mode )
	{
		for ( ESignatureConfig config : ESignatureConfig.values() )
			if ( config.isShowInConfig() )
				setValue( config.name(), mode );
	}

	public void setValue( String name, String value )
	{
		if ( name == null )
		{
			return;
		}
		SettingEntry entry = this.entries.get( name );
		if ( entry == null )
		{
			// A new entry is only possible for names of ESignatureConfig constants; any other name
			// makes valueOf throw IllegalArgumentException.
			this.entries.put( name, new SettingEntry( name, value, ESignatureConfig.valueOf( name ).getUpdateMeaningPropertyKey() ) );
			return;
		}
		entry.setValue( value );
		this.entries.put( name, entry );
	}

	public void setUpdateMeaning( String name, String updateMeaning )
	{
		if ( name == null )
		{
			return;
		}
		SettingEntry entry = this.entries.get( name );
		if ( entry == null )
		{
			// Unlike setValue, this never creates an entry, so names with no entry are silently
			// ignored.
			return;
		}
		entry.setUpdateMeaning( updateMeaning );
		this.entries.put( name, entry );
	}

}
