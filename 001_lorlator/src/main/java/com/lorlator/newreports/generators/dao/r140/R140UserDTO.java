package com.lorlator.newreports.generators.dao.r140;

import java.sql.Timestamp;

import com.lorlator.schema.model.ItemType;

/** A user of the competency matrix report, or the user's standing in one competency. */
public class R140UserDTO {

    private String userId;

    private String name;

    private String status;

    private String region;

    private Timestamp certDate;

    private Timestamp expiryDate;

    private Timestamp approvedDate;

    private String type;

    private ItemType itemType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The level that the user holds in the competency. */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** The text of the user's level: the level that the user holds. */
    public String getLevelText() {
        return status;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setCertDate(Timestamp certDate) {
        this.certDate = certDate;
    }

    /** The date on which the user was certified in the competency. */
    public Timestamp getCompletionDate() {
        return certDate;
    }

    public void setExpiryDate(Timestamp expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setApprovedDate(Timestamp approvedDate) {
        this.approvedDate = approvedDate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }
}
