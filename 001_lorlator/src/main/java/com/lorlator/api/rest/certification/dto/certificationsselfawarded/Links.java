/*
 * Holds one view link string, which Jackson leaves out of JSON when null; callers outside the
 * package create it through the nested builder, whose build passes the stored value to the
 * package-private constructor.
 */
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

    public static LinksBuilder builder() {
        return new LinksBuilder();
    }

    @Override
    public String toString() {
        // Concatenating with empty strings turns a null view into the text "null".
        return "" + this.getView() + "";
    }

    public static class LinksBuilder {
        private String view;

        LinksBuilder() {
        }

        public LinksBuilder view(final String view) {
            this.view = view;
            return this;
        }

        public Links build() {
            // Each call makes a new instance from the builder's current value.
            return new Links(this.view);
        }

        public String toString() {
            return "" + this.view + "";
        }
    }
}
