package com.lorlator.view.mail;

import com.lorlator.tx.mail.MailContext;
import com.lorlator.util.FormElements;
import com.lorlator.util.JQuery;
import com.lorlator.view.PageContext;
import com.lorlator.view.ViewContext2;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.ecs.html.Div;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.P;
import org.apache.ecs.html.TextArea;

/**
 * The form of a page's mail dialog: sender, recipient, subject and message, under a toolbar that the page gives; the
 * e-mail's context, reply address, attachment, copy address, settings, format and template are not shown.
 */
public class DialogPanel {

	private final String from;
	private final String subject;
	private final String message;
	private final String to;
	private DialogMode mode = DialogMode.INLINE;
	private P toolbar;

	public DialogPanel(MailContext context, String from, String subject, String replyTo, String message,
			String attachmentId, String to, String copyTo, Map<String, String> settings, boolean html,
			String templateId) {
		this.from = from;
		this.subject = subject;
		this.message = message;
		this.to = to;
	}

	public DialogPanel withMode(DialogMode mode) {
		this.mode = mode;
		return this;
	}

	public void setToolbar(P toolbar) {
		this.toolbar = toolbar;
	}

	/** The panel has no footer of its own: its form is written with the page's body. */
	public void formatFooter(PageContext context) {
	}

	/** The panel brings no style sheets of its own. */
	public List<String> getStyleSheetNames() {
		return Collections.emptyList();
	}

	/** A dialog panel needs the jQuery dialog. */
	public void registerScripts(JQuery query, PageContext context) {
		if (mode == DialogMode.DIALOG) {
			query.dialog();
		}
	}

	/** The mail form, carrying the request's anti-forgery token. */
	public Form buildForm(ViewContext2 context) {
		Form form = new Form(context.getBaseUrl(), Form.POST);
		if (toolbar != null) {
			form.addElement(toolbar);
		}
		form.addElement(FormElements.hidden("csrfToken", context.getCsrfToken()));
		form.addElement(new Div().addElement(new Input(Input.TEXT, "from", from)));
		form.addElement(new Div().addElement(new Input(Input.TEXT, "to", to)));
		form.addElement(new Div().addElement(new Input(Input.TEXT, "subject", subject)));
		form.addElement(new Div().addElement(new TextArea("message", 10, 60).addElement(message == null ? "" : message)));
		return form;
	}
}
