package com.lorlator.view.attachment.editor;

import com.lorlator.appl.attachment.model.Attachment;
import com.lorlator.format.IdFormat2;
import java.util.List;
import java.util.ResourceBundle;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.UL;

/**
 * Edits the attachments of a form: a field that carries the keys of the chosen attachments with the form, and the
 * list of the attachments.
 */
public class AttachmentEditor<T extends Attachment> {

    /** The request parameter that carries the chosen attachments' keys. */
    public static final String SELECTION_PARAM = "attachmentIds";

    /** The request parameter of the attachments marked for deletion. */
    public static final String DELETE_PARAM = "attachmentDelete";

    private final List<T> attachments;

    public AttachmentEditor(final List<T> attachments) {
        this.attachments = attachments;
    }

    /** The field that carries the chosen attachments' keys. */
    public Element renderSelection() {
        final StringBuilder ids = new StringBuilder();
        for (final T attachment : attachments) {
            ids.append(ids.length() == 0 ? "" : " ").append(StringUtils.defaultString(attachment.getId()));
        }
        final Input input = new Input(Input.HIDDEN, SELECTION_PARAM, ids.toString());
        input.setID(SELECTION_PARAM);
        return input;
    }

    /** The list of the attachments by name, each with a delete box where the mode asks for one. */
    public Element renderList(final ResourceBundle bundle, final EditorMode mode, final IdFormat2 format) {
        final UL list = new UL();
        for (final T attachment : attachments) {
            final LI item = new LI();
            if (mode == EditorMode.WITH_DELETE) {
                item.addElement(new Input(Input.CHECKBOX, DELETE_PARAM, StringUtils.defaultString(attachment.getId())));
            }
            item.addElement(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(attachment.getName(), attachment.getId())));
            list.addElement(item);
        }
        return list;
    }
}
