package com.lorlator.xml;

import com.google.common.collect.ImmutableList;
import com.lorlator.net.NameValuePair;

import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An XML element: a name with a text, or with attributes and child nodes.
 */
public class XmlElement implements XmlNode {

  private final String name;
  private final String text;
  private final List<NameValuePair> attributes;
  private final List<NameValuePair> namespaces;
  private final List<XmlNode> children;

  /** An element holding a text; a null text leaves it empty. */
  public XmlElement(String name, String text) {
    this.name = name;
    this.text = text;
    // Empty immutable lists let appendTo loop over attributes, namespaces and children without
    // null checks.
    this.attributes = ImmutableList.of();
    this.namespaces = ImmutableList.of();
    this.children = ImmutableList.of();
  }

  /** An element holding the given child nodes. */
  public XmlElement(String name, Iterable<? extends XmlNode> children) {
    this.name = name;
    this.text = null;
    this.attributes = ImmutableList.of();
    this.namespaces = ImmutableList.of();
    // The children are copied into an immutable list, so later changes to the caller's collection
    // do not alter this element.
    this.children = ImmutableList.copyOf(children);
  }

  /** An empty element with the given attributes and namespace declarations (prefix, URI). */
  public XmlElement(String name, List<NameValuePair> attributes, List<NameValuePair> namespaces) {
    this.name = name;
    this.text = null;
    // Both lists are copied, so the element keeps the pairs it was built with.
    this.attributes = ImmutableList.copyOf(attributes);
    this.namespaces = ImmutableList.copyOf(namespaces);
    this.children = ImmutableList.of();
  }

  @Override
  public void appendTo(Node parent) {
    final Document document = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
    final Element element = document.createElement(name);
    for (NameValuePair namespace : namespaces) {
      // Namespace pairs become xmlns attributes and are set before the ordinary attributes. For
      // example, the pair (xsi, some URI) gives the attribute xmlns:xsi with that URI as its
      // value.
      element.setAttribute("xmlns:" + namespace.name, namespace.value);
    }
    for (NameValuePair attribute : attributes) {
      element.setAttribute(attribute.name, attribute.value);
    }
    if (text != null) {
      element.setTextContent(text);
    }
    // Each child builds itself under the new element, so nested elements land in the same
    // document.
    for (XmlNode child : children) {
      child.appendTo(element);
    }
    parent.appendChild(element);
  }

  /** A new document whose root is this element. */
  public Document toDocument() {
    try {
      final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      // The whole tree is built under the new document, with this element as its root.
      appendTo(document);
      return document;
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The element as XML text. */
  @Override
  public String toString() {
    try {
      final StringWriter out = new StringWriter();
      // A default transformer copies the DOM into the writer. Its settings decide the XML
      // declaration and the layout of the text.
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(toDocument()), new StreamResult(out));
      return out.toString();
    } catch (TransformerException e) {
      throw new IllegalStateException(e);
    }
  }
}
