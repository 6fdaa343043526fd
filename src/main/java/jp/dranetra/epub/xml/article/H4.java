/*
 * Holds an h4 heading's text content and class attribute as two strings and converts between them
 * and XML. Any Element, Document root, popped RStack element or source parsed through
 * UJAXP.getDocument is read by init. makeElement appends an h4 to a DOM node, while the
 * makeTextElement overloads write h4 markup to a buffer or writer. The static isMatch methods test
 * an element for the h4 shape without consuming it, and isMatchHungry pops it when it matches,
 * which DivSequence uses to collect its leading headings.
 */
package jp.dranetra.epub.xml.article;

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

public class H4 implements Serializable, Cloneable
{
	/**
	 * classValue_ holds the class attribute; null means the attribute is omitted on output.
	 */
	private String content_;
	private String classValue_;

	/**
	 * classValue_ begins as an empty string and content_ as null, so a fresh H4 writes class="".
	 */
	public H4()
	{
		classValue_ = ""; //$NON-NLS-1$
	}

	public H4(H4 r)
	{
		this.setup(r);
	}

	/**
	 * Elementからsetupする場合に使う
	 */
	public H4(RStack rstack)
	{
		this.setup(rstack);
	}

	public H4(Document doc)
	{
		this.setup(doc.getDocumentElement());
	}

	public H4(Element element)
	{
		this.setup(element);
	}

	public H4(File file) throws IOException, SAXException,
			ParserConfigurationException
	{
		this.setup(file);
	}

	public H4(String uri) throws IOException, SAXException,
			ParserConfigurationException
	{
		this.setup(uri);
	}

	public H4(URL url) throws IOException, SAXException,
			ParserConfigurationException
	{
		this.setup(url);
	}

	public H4(InputStream inputStream) throws IOException, SAXException,
			ParserConfigurationException
	{
		this.setup(inputStream);
	}

	public H4(InputSource inputSource) throws IOException, SAXException,
			ParserConfigurationException
	{
		this.setup(inputSource);
	}

	public H4(Reader reader) throws IOException, SAXException,
			ParserConfigurationException
	{
		this.setup(reader);
	}

	/**
	 * Both fields are immutable strings, so the copy shares no changeable state with r.
	 */
	public void setup(H4 r)
	{
		this.setContent(r.getContent());
		this.setClassValue(r.getClassValue());
	}

	public void setup(Document doc)
	{
		this.setup(doc.getDocumentElement());
	}

	public void setup(Element element)
	{
		init(element);
	}

	/**
	 * Removes and reads the next element whatever its name; the caller decides with isMatch first.
	 */
	public void setup(RStack stack)
	{
		init(stack.popElement());
	}

	/**
	 * Replaces content and class entirely from element.
	 */
	private void init(Element element)
	{
		content_ = URelaxer.getElementPropertyAsString(element);
		classValue_ = URelaxer.getAttributePropertyAsString(element, "class"); //$NON-NLS-1$
	}

	public Object clone()
	{
		return new H4(this);
	}

	/**
	 * Uses target directly as the element factory when it is a Document, because DOM returns null
	 * for a Document's own owner document.
	 */
	public void makeElement(Node target)
	{
		Document doc;
		if (target instanceof Document) {
			doc = (Document)target;
		} else {
			doc = target.getOwnerDocument();
		}
		Element element = doc.createElement("h4"); //$NON-NLS-1$
		URelaxer.setElementPropertyByString(element, content_);
		// An empty class is still written as an attribute; only null suppresses it.
		if (classValue_ != null) {
			URelaxer.setAttributePropertyByString(element, "class", classValue_); //$NON-NLS-1$
		}
		target.appendChild(element);
	}

	/**
	 * Turns the file into a URL and parses through the URL overload.
	 */
	public void setup(File file) throws IOException, SAXException,
			ParserConfigurationException
	{
		this.setup(file.toURL());
	}

	/**
	 * Parses the URI, then reads the resulting document's root element.
	 */
	public void setup(String uri) throws IOException, SAXException,
			ParserConfigurationException
	{
		this.setup(UJAXP.getDocument(uri, 0));
	}

	public void setup(URL url) throws IOException, SAXException,
			ParserConfigurationException
	{
		this.setup(UJAXP.getDocument(url, 0));
	}

	public void setup(InputStream inputStream) throws IOException,
			SAXException, ParserConfigurationException
	{
		this.setup(UJAXP.getDocument(inputStream, 0));
	}

	public void setup(InputSource inputSource) throws IOException,
			SAXException, ParserConfigurationException
	{
		this.setup(UJAXP.getDocument(inputSource, 0));
	}

	public void setup(Reader reader) throws IOException, SAXException,
			ParserConfigurationException
	{
		this.setup(UJAXP.getDocument(reader, 0));
	}

	/**
	 * Produces a new document with this heading as its root element.
	 */
	public Document makeDocument() throws ParserConfigurationException
	{
		Document doc = UJAXP.makeDocument();
		this.makeElement(doc);
		return doc;
	}

	public final String getContent()
	{
		return content_;
	}

	public final void setContent(String item)
	{
		this.content_ = item;
	}

	public final String getClassValue()
	{
		return classValue_;
	}

	public final void setClassValue(String item)
	{
		this.classValue_ = item;
	}

	public String makeTextDocument()
	{
		StringBuffer writer = new StringBuffer();
		this.makeTextElement(writer);
		return new String(writer);
	}

	/**
	 * For class "c" and content "Title" this appends <h4 class="c">Title</h4>. Class and content
	 * are passed through getString and escaping before being written.
	 */
	public void makeTextElement(StringBuffer writer)
	{
		{
			writer.append("<h4"); //$NON-NLS-1$
			if (classValue_ != null) {
				writer.append(" class=\""); //$NON-NLS-1$
				writer.append(URelaxer.escapeAttrQuot(URelaxer.getString(this
						.getClassValue())));
				writer.append("\""); //$NON-NLS-1$
			}
			writer.append(">"); //$NON-NLS-1$
		}
		writer.append(URelaxer.escapeCharData(URelaxer.getString(this
				.getContent())));
		{
			writer.append("</h4>"); //$NON-NLS-1$
		}
	}

	/**
	 * Same markup as the StringBuffer form; an IOException stops output partway through.
	 */
	public void makeTextElement(Writer writer) throws IOException
	{
		{
			writer.write("<h4"); //$NON-NLS-1$
			if (classValue_ != null) {
				writer.write(" class=\""); //$NON-NLS-1$
				writer.write(URelaxer.escapeAttrQuot(URelaxer.getString(this
						.getClassValue())));
				writer.write("\""); //$NON-NLS-1$
			}
			writer.write(">"); //$NON-NLS-1$
		}
		writer.write(URelaxer.escapeCharData(URelaxer.getString(this
				.getContent())));
		{
			writer.write("</h4>"); //$NON-NLS-1$
		}
	}

	/**
	 * Same markup; PrintWriter hides write failures until checkError() is called.
	 */
	public void makeTextElement(PrintWriter writer)
	{
		{
			writer.print("<h4"); //$NON-NLS-1$
			if (classValue_ != null) {
				writer.print(" class=\""); //$NON-NLS-1$
				writer.print(URelaxer.escapeAttrQuot(URelaxer.getString(this
						.getClassValue())));
				writer.print("\""); //$NON-NLS-1$
			}
			writer.print(">"); //$NON-NLS-1$
		}
		writer.print(URelaxer.escapeCharData(URelaxer.getString(this
				.getContent())));
		{
			writer.print("</h4>"); //$NON-NLS-1$
		}
	}

	/**
	 * The class attribute is written inside makeTextElement, so these attribute writers output
	 * nothing.
	 */
	public void makeTextAttribute(StringBuffer writer)
	{
	}

	public void makeTextAttribute(Writer writer) throws IOException
	{
	}

	public void makeTextAttribute(PrintWriter writer)
	{
	}

	public String getContentAsString()
	{
		return URelaxer.getString(this.getContent());
	}

	/**
	 * Routes the class value through URelaxer.getString so a null field need not be handled by the
	 * caller.
	 */
	public String getClassValueAsString()
	{
		return URelaxer.getString(this.getClassValue());
	}

	public void setContentByString(String string)
	{
		this.setContent(string);
	}

	public void setClassValueByString(String string)
	{
		this.setClassValue(string);
	}

	/**
	 * Returns Object.toString if rendering throws.
	 */
	public String toString()
	{
		try {
			return makeTextDocument();
		} catch (Exception e) {
			return super.toString();
		}
	}

	/**
	 * Passes only when the name is h4, hasAttributeHungry finds class on a private RStack over the
	 * element, and that stack then reports isEmptyElement().
	 */
	public static boolean isMatch(Element element)
	{
		if (!URelaxer.isTargetElement(element, "h4")) return false;
		RStack rstack = new RStack(element);
		boolean $match$ = false;
		if (!URelaxer.hasAttributeHungry(rstack, "class")) return false;
		$match$ = true;
		if (!rstack.isEmptyElement()) return false;
		return true;
	}

	/**
	 * Peeks without popping, so a later setup(RStack) still sees the same element.
	 */
	public static boolean isMatch(RStack rstack)
	{
		Element element;
		if ((element = rstack.peekElement()) == null) return false;
		return isMatch(element);
	}

	/**
	 * Pops only on a match, which lets DivSequence loop while it returns true and stop at the
	 * first non-heading.
	 */
	public static boolean isMatchHungry(RStack rstack)
	{
		Element element;
		if ((element = rstack.peekElement()) == null) return false;
		if (isMatch(element)) {
			rstack.popElement();
			return true;
		}
		return false;
	}
}
