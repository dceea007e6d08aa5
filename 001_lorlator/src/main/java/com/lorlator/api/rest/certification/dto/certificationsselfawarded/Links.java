package com.lorlator.api.rest.certification.dto.certificationsselfawarded;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Links {
    private String view;

    public static Links$LinksBuilder builder() {
        return new Links$LinksBuilder();
    }

    @Override
    public String toString() {
        return "" + this.getView() + "";
    }
}
