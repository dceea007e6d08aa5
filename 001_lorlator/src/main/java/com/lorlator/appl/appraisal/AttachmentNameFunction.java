package com.lorlator.appl.appraisal;

import com.google.common.base.Function;
import com.lorlator.appl.attachment.model.Attachment;

/** The name of an attachment of a past competency section. */
class AttachmentNameFunction implements Function<Attachment, String> {

    private final PastCompetencySection owner;

    AttachmentNameFunction(final PastCompetencySection owner) {
        this.owner = owner;
    }

    @Override
    public String apply(final Attachment attachment) {
        return attachment.getName();
    }
}
