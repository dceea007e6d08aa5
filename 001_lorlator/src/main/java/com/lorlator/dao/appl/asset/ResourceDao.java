package com.lorlator.dao.appl.asset;

import java.sql.Connection;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.asset.AttributeSourceInfo;
import com.lorlator.clock.ColumnType;

/** The repository resources of the assets ({@code asset} table). */
public final class ResourceDao {

	private ResourceDao() {
	}

	/** Where the asset's files come from; its resource id is null where the asset has none. */
	public static AttributeSourceInfo find(Connection connection, String assetId) {
		return new AttributeSourceInfo(QueryRunner.selectValue("ResourceDao.find", connection,
				"SELECT resource_id FROM asset WHERE asset_id = ?", ColumnType.STRING, new StringParam(assetId)));
	}
}
