/*
 * Maps a link element with href, rel and type attributes and no child content to and from a Java
 * object. Every load path ends in init, which reads the three attributes directly from the
 * element. This needs no RStack walk because there are no child objects to build. The object is
 * written back either as a DOM element through makeElement or as text through three
 * makeTextElement overloads with identical output. The static isMatch methods check an element's
 * name and attributes without building an object, and isMatchHungry pops a matching element from
 * the stack.
 */
package jp.dranetra.epub.xml.contents;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.base.URelaxer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Link implements Serializable, Cloneable {
	private String href_;
	private String rel_;
	private String type_;

	/**
	 * All three attributes start non-null, so a default link writes empty href, rel and type
	 * attributes.
	 */
	public Link() {
		href_ = "";
		rel_ = "";
		type_ = "";
	}

	public Link(Link source) {
		setup(source);
	}

	/**
	 * Pops the element it reads from the caller's stack.
	 */
	public Link(RStack source) {
		setup(source);
	}

	/**
	 * Reads the document's root element, so this only yields a link when the root is the link
	 * element itself.
	 */
	public Link(Document source) {
		setup(source.getDocumentElement());
	}

	public Link(Element source) {
		setup(source);
	}

	public Link(File source) throws IOException, SAXException, ParserConfigurationException {
		setup(source);
	}

	public Link(String url) throws IOException, SAXException, ParserConfigurationException {
		setup(url);
	}

	public Link(URL source) throws IOException, SAXException, ParserConfigurationException {
		setup(source);
	}

	public Link(InputStream source) throws IOException, SAXException, ParserConfigurationException {
		setup(source);
	}

	public Link(InputSource source) throws IOException, SAXException, ParserConfigurationException {
		setup(source);
	}

	public Link(Reader source) throws IOException, SAXException, ParserConfigurationException {
		setup(source);
	}

	/**
	 * All three fields are immutable Strings, so copying the references gives an independent copy
	 * without any clone calls.
	 */
	public void setup(Link source) {
		setHref(source.getHref());
		setRel(source.getRel());
		setType(source.getType());
	}

	public void setup(Document source) {
		setup(source.getDocumentElement());
	}

	public void setup(Element source) {
		init(source);
	}

	public void setup(RStack source) {
		init(source.popElement());
	}

	/**
	 * Each attribute is read by name from this element alone, and nested content is not examined.
	 */
	private void init(Element parent) {
		href_ = URelaxer.getAttributePropertyAsString(parent, "href");
		rel_ = URelaxer.getAttributePropertyAsString(parent, "rel");
		type_ = URelaxer.getAttributePropertyAsString(parent, "type");
	}

	public Object clone() {
		return new Link(this);
	}

	/**
	 * When node is a Document the link is created and attached as its root, and otherwise it is
	 * appended to node's owner document tree. Null fields produce no attribute.
	 */
	public void makeElement(Node node) {
		Document doc = (node instanceof Document)
			? (Document) node : node.getOwnerDocument();
		Element element
			= doc.createElement("link");
		if (href_ != null) {
			URelaxer.setAttributePropertyByString(element, "href", href_);
		}
		if (rel_ != null) {
			URelaxer.setAttributePropertyByString(element, "rel", rel_);
		}
		if (type_ != null) {
			URelaxer.setAttributePropertyByString(element, "type", type_);
		}
		node.appendChild(element);
	}

	/**
	 * Converts the file to a URL and loads it through the URL overload.
	 */
	public void setup(File source) throws IOException, SAXException, ParserConfigurationException {
		setup(source.toURL());
	}

	public void setup(String url) throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(url, 0));
	}

	public void setup(URL source) throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(source, 0));
	}

	public void setup(InputStream source) throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(source, 0));
	}

	public void setup(InputSource source) throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(source, 0));
	}

	public void setup(Reader source) throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(source, 0));
	}

	/**
	 * Creates a new document whose root element is this link.
	 */
	public Document makeDocument() throws ParserConfigurationException {
		Document document = UJAXP.makeDocument();
		makeElement(document);
		return document;
	}
	
	// String href
	public final String getHref() {
		return href_;
	}

	// String href
	public final void setHref(String source) {
		href_ = source;
	}

	// String rel
	public final String getRel() {
		return rel_;
	}

	// String rel
	public final void setRel(String source) {
		rel_ = source;
	}

	// String type
	public final String getType() {
		return type_;
	}

	// String type
	public final void setType(String source) {
		type_ = source;
	}

	public String makeTextDocument() {
		StringBuffer text = new StringBuffer();
		makeTextElement(text);
		return new String(text);
	}

	/**
	 * Attributes are written in the fixed order href, rel, type, each quoted and passed through
	 * escapeAttrQuot. The element is then closed with an explicit end tag instead of a
	 * self-closing form. For example, href style.css and rel stylesheet with type null gives href
	 * and rel attributes and no type attribute, followed by "></link>".
	 */
	public void makeTextElement(StringBuffer text) {
		text.append("<link");
		if (href_ != null) {
			text.append(" href=\"");
			text.append(URelaxer.escapeAttrQuot(URelaxer.getString(getHref())));
			text.append("\"");
		}
		if (rel_ != null) {
			text.append(" rel=\"");
			text.append(URelaxer.escapeAttrQuot(URelaxer.getString(getRel())));
			text.append("\"");
		}
		if (type_ != null) {
			text.append(" type=\"");
			text.append(URelaxer.escapeAttrQuot(URelaxer.getString(getType())));
			text.append("\"");
		}
		text.append(">");
		text.append("</link>");
	}

	/**
	 * Has the same output as the StringBuffer overload, but IOException from the writer reaches
	 * the caller.
	 */
	public void makeTextElement(Writer text) throws IOException {
		text.write("<link");
		if (href_ != null) {
			text.write(" href=\"");
			text.write(URelaxer.escapeAttrQuot(URelaxer.getString(getHref())));
			text.write("\"");
		}
		if (rel_ != null) {
			text.write(" rel=\"");
			text.write(URelaxer.escapeAttrQuot(URelaxer.getString(getRel())));
			text.write("\"");
		}
		if (type_ != null) {
			text.write(" type=\"");
			text.write(URelaxer.escapeAttrQuot(URelaxer.getString(getType())));
			text.write("\"");
		}
		text.write(">");
		text.write("</link>");
	}

	/**
	 * Has the same output again, but PrintWriter does not throw on write errors, so failures show
	 * only in the writer's error state.
	 */
	public void makeTextElement(PrintWriter text) {
		text.print("<link");
		if (href_ != null) {
			text.print(" href=\"");
			text.print(URelaxer.escapeAttrQuot(URelaxer.getString(getHref())));
			text.print("\"");
		}
		if (rel_ != null) {
			text.print(" rel=\"");
			text.print(URelaxer.escapeAttrQuot(URelaxer.getString(getRel())));
			text.print("\"");
		}
		if (type_ != null) {
			text.print(" type=\"");
			text.print(URelaxer.escapeAttrQuot(URelaxer.getString(getType())));
			text.print("\"");
		}
		text.print(">");
		text.print("</link>");
	}

	public void makeTextAttribute(StringBuffer text) {
	}

	public void makeTextAttribute(Writer text) throws IOException {
	}

	public void makeTextAttribute(PrintWriter text) {
	}
	
	// String
	public String getHrefAsString() {
		return URelaxer.getString(getHref());
	}

	// String
	public String getRelAsString() {
		return URelaxer.getString(getRel());
	}

	// String
	public String getTypeAsString() {
		return URelaxer.getString(getType());
	}

	// String
	public void setHrefByString(String source) {
		setHref(source);
	}

	// String
	public void setRelByString(String source) {
		setRel(source);
	}

	// String
	public void setTypeByString(String source) {
		setType(source);
	}

	/**
	 * If text generation throws, this returns Object's identity string instead of propagating the
	 * exception.
	 */
	public String toString() {
		try {
			return makeTextDocument();
		} catch (final Exception exception) {
			return super.toString();
		}
	}

	/**
	 * The element name must be link, and then the href, rel and type checks run in that order on
	 * one shared RStack, with the first failure returning false.
	 */
	public static boolean isMatch(Element parent) {
		if (URelaxer.isTargetElement(parent, "link") == false) {
			return false;
		}
		RStack rstack = new RStack(parent);
		boolean loop = false;
		if (URelaxer.hasAttributeHungry(rstack, "href") == false) {
			return false;
		}
		loop = true;
		if (URelaxer.hasAttributeHungry(rstack, "rel") == false) {
			return false;
		}
		loop = true;
		if (URelaxer.hasAttributeHungry(rstack, "type") == false) {
			return false;
		}
		loop = true;
		// The stack must report isEmptyElement() after the three attribute checks for the element
		// to count as a link.
		if (rstack.isEmptyElement() == false) {
			return false;
		}
		return true;
	}

	/**
	 * Peeks only, leaving the stack unchanged, and returns false when the stack is empty.
	 */
	public static boolean isMatch(RStack rstack) {
		Element parent = rstack.peekElement();
		if (parent == null) {
			return false;
		}
		return isMatch(parent);
	}

	/**
	 * Pops the top element only on a match, so callers can probe for a link and fall back to other
	 * element types.
	 */
	public static boolean isMatchHungry(RStack rstack) {
		Element parent = rstack.peekElement();
		if (parent == null) {
			return false;
		}
		if (isMatch(parent) == true) {
			rstack.popElement();
			return true;
		}
		return false;
	}
}
