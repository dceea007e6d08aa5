package com.lorlator.api.rest.certification.dto.certificationsselfawarded;

public class Links$LinksBuilder {
   private String view;

   Links$LinksBuilder() {
   }

   public Links$LinksBuilder view(final String view) {
      this.view = view;
      return this;
   }

   public Links build() {
      return new Links(this.view);
   }

   public String toString() {
      return "" + this.view + "";
   }
}
