package com.lorlator.appl.esignature;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Span;

/**
 * The control that asks for an electronic signature before an action: the button, carrying what the signing
 * dialog needs as data attributes (the users who may sign, the action signed, the form it submits, the script run
 * once signed and its arguments), preceded by its caption.
 */
public class ESignatureField {

	private final Input button;

	private String[] signers = new String[0];

	private ESignatureConfig config;

	private String title;

	private String caption;

	private String formId;

	private String action;

	private String callback;

	private String[] callbackArguments = new String[0];

	private String onSubmit;

	public ESignatureField(final Input button) {
		this.button = button;
	}

	/** The users who may sign. */
	public void setSigners(final String[] signers) {
		this.signers = signers;
	}

	/** The action that the signature is asked for. */
	public void setConfig(final ESignatureConfig config) {
		this.config = config;
	}

	/** The dialog's title and the caption shown before the button; either may be null. */
	public void setCaption(final String title, final String caption) {
		this.title = title;
		this.caption = caption;
	}

	/** The form that is submitted once signed. */
	public void setFormId(final String formId) {
		this.formId = formId;
	}

	/** The script run once signed, with its arguments. */
	public void setRoles(final String callback, final String[] arguments) {
		this.callback = callback;
		this.callbackArguments = arguments;
	}

	/** The form action that the signed form is submitted to. */
	public void setAction(final String action) {
		this.action = action;
	}

	/** The same as {@link #setSigners(String[])}, under the name the certification form calls. */
	public void setAssignmentIds(final String[] assignmentIds) {
		setSigners(assignmentIds);
	}

	/** The same as {@link #setCaption(String, String)}. */
	public void setLabels(final String title, final String caption) {
		setCaption(title, caption);
	}

	/** The same as {@link #setRoles(String, String[])}. */
	public void setCallback(final String callback, final String[] arguments) {
		setRoles(callback, arguments);
	}

	/** The script that submits the form once signed. */
	public void setOnSubmit(final String onSubmit) {
		this.onSubmit = onSubmit;
	}

	/** The same as {@link #getElement()}. */
	public Element render() {
		return getElement();
	}

	public Element getElement() {
		final ElementContainer container = new ElementContainer();
		if (!StringUtils.isEmpty(caption)) {
			container.addElement(new Span(caption));
		}
		button.addAttribute("data-esign-signers", StringUtils.join(signers, ','));
		if (config != null) {
			button.addAttribute("data-esign-config", config.name());
		}
		if (title != null) {
			button.addAttribute("data-esign-title", title);
		}
		if (formId != null) {
			button.addAttribute("data-esign-form", formId);
		}
		if (action != null) {
			button.addAttribute("data-esign-action", action);
		}
		if (onSubmit != null) {
			button.addAttribute("data-esign-submit", onSubmit);
		}
		if (callback != null) {
			button.addAttribute("data-esign-callback", callback);
			button.addAttribute("data-esign-arguments", StringUtils.join(callbackArguments, ','));
		}
		return container.addElement(button);
	}
}
