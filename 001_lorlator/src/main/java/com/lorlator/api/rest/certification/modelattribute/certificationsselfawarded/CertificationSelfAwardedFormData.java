package com.lorlator.api.rest.certification.modelattribute.certificationsselfawarded;

import com.lorlator.appl.model.AwardStatus;
import com.lorlator.view.PageContext;

import java.util.Date;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.PastOrPresent;

import lombok.Getter;
import lombok.Setter;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.multipart.MultipartFile;

public class CertificationSelfAwardedFormData {
    //
    // LOCAL FORMS MEMBERS
    //
    @NotNull(message ="{error.self_award.certificateInvalid}")
    @Getter @Setter private Integer certId;

    @NotNull(message ="{error.self_award.statusInvalid}")
    @Getter @Setter private AwardStatus status;

    @Getter @Setter private String comments;

    @NotNull(message ="{error.self_award.statusDateAchieveEmpty}")
    @DateTimeFormat(iso = DateTimeFormat.ISO.DATE)
    @PastOrPresent(message="{error.self_award.future.date}")
    @Getter @Setter private Date issuedOn;

    @DateTimeFormat(iso = DateTimeFormat.ISO.DATE)
    @Getter @Setter private Date expirationDate;

    @Getter @Setter private MultipartFile attachment;

    @Getter @Setter private Boolean deleteAttachment;


    //
    // LOCAL SYNC COMPONENTS
    //
    // Note: The view-slots array is static, so it is shared between all instances.
    @Getter @Setter private static PageContext viewSlots[];

    //
    // STATIC DEFINITIONS
    //
    // Creates the slot array once, on class initialization, unless it is already set.
    static {
        if (getViewSlots() == null)
        {
            setViewSlots(new PageContext[3]);
        }
    }
}
