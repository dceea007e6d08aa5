package com.lorlator.appl.tincan.convert;

import com.lorlator.appl.tincan.json.TincanJsonAccount;

import gov.adlnet.xapi.model.Account;

class AccountConverter extends BaseConverter<TincanJsonAccount, Account> {

	AccountConverter(TincanConverter converters) {
		super(converters);
	}

	@Override
	protected Account convert(TincanJsonAccount source) {
		return new Account(source.getName(), source.getHomePage());
	}
}
