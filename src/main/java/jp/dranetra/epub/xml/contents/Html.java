/*
 * Maps an XHTML html element, with its xml:lang and lang attributes and one Head and one Body
 * child, to and from a Java object. Each input form (file, URL string, URL, stream, input source,
 * reader) is parsed by UJAXP into a Document and then handled by init. init reads both attributes
 * and builds Head and then Body from one shared RStack. Output goes either into a DOM tree through
 * makeElement or into text through three makeTextElement overloads that write the same markup. The
 * static isMatch methods test an element's shape without building an object, and isMatchHungry
 * also pops the element on success.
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

public class Html implements Serializable, Cloneable {
	/**
	 * lang1_ is read from and written as xml:lang, while lang2_ maps to the plain lang attribute.
	 */
	private String lang1_;
	private String lang2_;
	private Head head_;
	private Body body_;

	/**
	 * Both language strings start non-null, so text and DOM output will emit both attributes.
	 * head_ and body_ stay null until they are set or loaded, and makeElement and makeTextElement
	 * dereference them.
	 */
	public Html() {
		lang1_ = "";
		lang2_ = "";
	}

	public Html(Html source) {
		setup(source);
	}

	public Html(RStack source) {
		setup(source);
	}

	/**
	 * Reads from the document's root element, so a whole parsed page can be passed directly.
	 */
	public Html(Document source) {
		setup(source.getDocumentElement());
	}

	public Html(Element source) {
		setup(source);
	}

	public Html(File source) throws IOException, SAXException, ParserConfigurationException {
		setup(source);
	}

	public Html(String url) throws IOException, SAXException, ParserConfigurationException {
		setup(url);
	}

	public Html(URL source) throws IOException, SAXException, ParserConfigurationException {
		setup(source);
	}

	public Html(InputStream source) throws IOException, SAXException, ParserConfigurationException {
		setup(source);
	}

	public Html(InputSource source) throws IOException, SAXException, ParserConfigurationException {
		setup(source);
	}

	public Html(Reader source) throws IOException, SAXException, ParserConfigurationException {
		setup(source);
	}

	/**
	 * Takes each language string by reference, since Strings are immutable, and gives this object
	 * Head and Body values from clone() instead of the source's own instances. When the source has
	 * a null head_ or body_, this object's field is left as it was.
	 */
	public void setup(Html source) {
		setLang1(source.getLang1());
		setLang2(source.getLang2());
		if (source.head_ != null) {
			setHead((Head) source.getHead().clone());
		}
		if (source.body_ != null) {
			setBody((Body) source.getBody().clone());
		}
	}

	public void setup(Document source) {
		setup(source.getDocumentElement());
	}

	public void setup(Element source) {
		init(source);
	}

	/**
	 * Consumes the top element of the caller's stack, so the caller's next read sees the element
	 * below it.
	 */
	public void setup(RStack source) {
		init(source.popElement());
	}

	/**
	 * Head is built before Body from the same RStack, so Body reads the stack as Head left it.
	 * Swapping these two calls changes what each child is built from.
	 */
	private void init(Element parent) {
		RStack rstack = new RStack(parent);
		lang1_ = URelaxer.getAttributePropertyAsString(parent, "xml:lang");
		lang2_ = URelaxer.getAttributePropertyAsString(parent, "lang");
		setHead(new Head(rstack));
		setBody(new Body(rstack));
	}

	/**
	 * Uses the copy constructor, so the clone gets cloned Head and Body objects instead of sharing
	 * the originals.
	 */
	public Object clone() {
		return new Html(this);
	}

	/**
	 * When node is itself a Document it serves as the element factory, and otherwise its owner
	 * document does. A null language string is simply not written.
	 */
	public void makeElement(Node node) {
		Document doc = (node instanceof Document)
			? (Document) node : node.getOwnerDocument();
		Element element
			= doc.createElement("html");
		if (lang1_ != null) {
			URelaxer.setAttributePropertyByString(element, "xml:lang", lang1_);
		}
		if (lang2_ != null) {
			URelaxer.setAttributePropertyByString(element, "lang", lang2_);
		}
		// Children are appended head first, then body, and the finished element is attached to
		// node only after it is filled.
		head_.makeElement(element);
		body_.makeElement(element);
		node.appendChild(element);
	}

	/**
	 * Converts the file to a URL and loads it through the URL overload.
	 */
	public void setup(File source) throws IOException, SAXException, ParserConfigurationException {
		setup(source.toURL());
	}

	/**
	 * The string is treated as a location and parsed by UJAXP into a Document, which is then read
	 * from its root element.
	 */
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
	 * The html element becomes the root of a new, empty document.
	 */
	public Document makeDocument() throws ParserConfigurationException {
		Document document = UJAXP.makeDocument();
		makeElement(document);
		return document;
	}
	
	// String lang1
	public final String getLang1() {
		return lang1_;
	}

	// String lang1
	public final void setLang1(String source) {
		lang1_ = source;
	}

	// String lang2
	public final String getLang2() {
		return lang2_;
	}

	// String lang2
	public final void setLang2(String source) {
		lang2_ = source;
	}

	// Head head
	public final Head getHead() {
		return head_;
	}

	// Head head
	public final void setHead(Head source) {
		head_ = source;
	}

	// Body body
	public final Body getBody() {
		return body_;
	}

	// Body body
	public final void setBody(Body source) {
		body_ = source;
	}

	public String makeTextDocument() {
		StringBuffer text = new StringBuffer();
		makeTextElement(text);
		return new String(text);
	}

	/**
	 * Writes the XML declaration, the XHTML 1.1 DOCTYPE and a fixed XHTML default namespace ahead
	 * of the attributes, so the output is a complete document, not a fragment. For example, with
	 * lang1_ "ja" and lang2_ null, only xml:lang is written after xmlns.
	 */
	public void makeTextElement(StringBuffer text) {
		text.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		text.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">");
		text.append("<html");
		text.append(" xmlns=\"http://www.w3.org/1999/xhtml\"");
		if (lang1_ != null) {
			text.append(" xml:lang=\"");
			text.append(URelaxer.escapeAttrQuot(URelaxer.getString(getLang1())));
			text.append("\"");
		}
		if (lang2_ != null) {
			text.append(" lang=\"");
			text.append(URelaxer.escapeAttrQuot(URelaxer.getString(getLang2())));
			text.append("\"");
		}
		text.append(">");
		head_.makeTextElement(text);
		body_.makeTextElement(text);
		text.append("</html>");
	}

	/**
	 * Has the same output as the StringBuffer overload, but any IOException from the writer
	 * propagates to the caller.
	 */
	public void makeTextElement(Writer text) throws IOException {
		text.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		text.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">");
		text.write("<html");
		text.write(" xmlns=\"http://www.w3.org/1999/xhtml\"");
		if (lang1_ != null) {
			text.write(" xml:lang=\"");
			text.write(URelaxer.escapeAttrQuot(URelaxer.getString(getLang1())));
			text.write("\"");
		}
		if (lang2_ != null) {
			text.write(" lang=\"");
			text.write(URelaxer.escapeAttrQuot(URelaxer.getString(getLang2())));
			text.write("\"");
		}
		text.write(">");
		head_.makeTextElement(text);
		body_.makeTextElement(text);
		text.write("</html>");
	}

	/**
	 * Has the same output again, but PrintWriter does not throw on write errors, so failures must
	 * be checked through the writer's own error state.
	 */
	public void makeTextElement(PrintWriter text) {
		text.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		text.print("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">");
		text.print("<html");
		text.print(" xmlns=\"http://www.w3.org/1999/xhtml\"");
		if (lang1_ != null) {
			text.print(" xml:lang=\"");
			text.print(URelaxer.escapeAttrQuot(URelaxer.getString(getLang1())));
			text.print("\"");
		}
		if (lang2_ != null) {
			text.print(" lang=\"");
			text.print(URelaxer.escapeAttrQuot(URelaxer.getString(getLang2())));
			text.print("\"");
		}
		text.print(">");
		head_.makeTextElement(text);
		body_.makeTextElement(text);
		text.print("</html>");
	}

	public void makeTextAttribute(StringBuffer text) {
	}

	public void makeTextAttribute(Writer text) throws IOException {
	}

	public void makeTextAttribute(PrintWriter text) {
	}
	
	// String
	public String getLang1AsString() {
		return URelaxer.getString(getLang1());
	}

	// String
	public String getLang2AsString() {
		return URelaxer.getString(getLang2());
	}

	// String
	public void setLang1ByString(String source) {
		setLang1(source);
	}

	// String
	public void setLang2ByString(String source) {
		setLang2(source);
	}

	/**
	 * If building the text throws, for example because head_ or body_ is null after the default
	 * constructor, this falls back to Object's identity string.
	 */
	public String toString() {
		try {
			return makeTextDocument();
		} catch (final Exception exception) {
			return super.toString();
		}
	}

	/**
	 * The element name must be html, and then every check runs in order against one RStack built
	 * from the element. The first failing check returns false.
	 */
	public static boolean isMatch(Element parent) {
		if (URelaxer.isTargetElement(parent, "html") == false) {
			return false;
		}
		RStack rstack = new RStack(parent);
		boolean loop = false;
		if (URelaxer.hasAttributeHungry(rstack, "xml:lang") == false) {
			return false;
		}
		loop = true;
		if (URelaxer.hasAttributeHungry(rstack, "lang") == false) {
			return false;
		}
		loop = true;
		if (Head.isMatchHungry(rstack) == false) {
			return false;
		}
		loop = true;
		if (Body.isMatchHungry(rstack) == false) {
			return false;
		}
		loop = true;
		// After the attribute, Head and Body checks, the stack must also report isEmptyElement(),
		// so the match depends on the state those checks leave behind.
		if (rstack.isEmptyElement() == false) {
			return false;
		}
		return true;
	}

	/**
	 * Peeks without popping, so the stack is unchanged whatever the result, and an empty stack
	 * yields false.
	 */
	public static boolean isMatch(RStack rstack) {
		Element parent = rstack.peekElement();
		if (parent == null) {
			return false;
		}
		return isMatch(parent);
	}

	/**
	 * Pops only when the top element matches, so a failed probe leaves the stack intact for trying
	 * another alternative.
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
