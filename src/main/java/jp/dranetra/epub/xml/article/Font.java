/*
 * Holds a font element's text content and size attribute as two strings and converts between them
 * and XML. Input arrives as an Element, a Document (its root element), an RStack (the next
 * element, popped) or a file, URI, URL, stream, source or reader parsed through UJAXP.getDocument,
 * and every path ends in init. Output is either a DOM element appended to a node by makeElement or
 * markup written by the makeTextElement overloads. The static isMatch methods test whether an
 * element has the font shape, and isMatchHungry pops it from the stack only when it does.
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

public class Font implements Serializable, Cloneable, IDivChoice
{
	/**
	 * content_ is the element text. size_ is the size attribute; when it is null the attribute is
	 * left out of the output.
	 */
	private String content_;
	private String size_;

	/**
	 * size_ starts as an empty string while content_ stays null, so a new Font still writes
	 * size="" in its output.
	 */
	public Font()
	{
		size_ = ""; //$NON-NLS-1$
	}

	public Font(Font source)
	{
		this.setup(source);
	}

	/**
	 * Elementからsetupする場合に使う
	 */
	public Font(RStack rstack)
	{
		this.setup(rstack);
	}

	/**
	 * Only the root element of doc is read.
	 */
	public Font(Document doc)
	{
		this.setup(doc.getDocumentElement());
	}

	public Font(Element element)
	{
		this.setup(element);
	}

	public Font(File file) throws IOException, SAXException,
			ParserConfigurationException
	{
		this.setup(file);
	}

	public Font(String uri) throws IOException, SAXException,
			ParserConfigurationException
	{
		this.setup(uri);
	}

	public Font(URL url) throws IOException, SAXException,
			ParserConfigurationException
	{
		this.setup(url);
	}

	public Font(InputStream inputStream) throws IOException, SAXException,
			ParserConfigurationException
	{
		this.setup(inputStream);
	}

	public Font(InputSource inputSource) throws IOException, SAXException,
			ParserConfigurationException
	{
		this.setup(inputSource);
	}

	public Font(Reader reader) throws IOException, SAXException,
			ParserConfigurationException
	{
		this.setup(reader);
	}

	/**
	 * Copies field references. Strings are immutable, so the copy does not share mutable state
	 * with source.
	 */
	public void setup(Font source)
	{
		this.setContent(source.getContent());
		this.setSize(source.getSize());
	}

	public void setup(Document doc)
	{
		this.setup(doc.getDocumentElement());
	}

	public void setup(Element element)
	{
		init(element);
	}

	public void setup(RStack stack)
	{
		// Pops the next element and reads it without checking its name; isMatch or isMatchHungry
		// test the name and shape beforehand.
		init(stack.popElement());
	}

	/**
	 * Overwrites both fields from element, so earlier values are never merged with the new ones.
	 */
	private void init(Element element)
	{
		content_ = URelaxer.getElementPropertyAsString(element);
		size_ = URelaxer.getAttributePropertyAsString(element, "size"); //$NON-NLS-1$
	}

	public Object clone()
	{
		return new Font(this);
	}

	/**
	 * A Document's getOwnerDocument returns null under DOM, so when target is itself a Document,
	 * as in makeDocument, it serves as the factory.
	 */
	public void makeElement(Node target)
	{
		Document doc;
		if (target instanceof Document) {
			doc = (Document)target;
		} else {
			doc = target.getOwnerDocument();
		}
		Element element = doc.createElement("font"); //$NON-NLS-1$
		URelaxer.setElementPropertyByString(element, content_);
		// A null size leaves the attribute off, while an empty string still writes it.
		if (size_ != null) {
			URelaxer.setAttributePropertyByString(element, "size", size_); //$NON-NLS-1$
		}
		target.appendChild(element);
	}

	/**
	 * Converts the file to a URL and takes the URL parsing path.
	 */
	public void setup(File file) throws IOException, SAXException,
			ParserConfigurationException
	{
		this.setup(file.toURL());
	}

	/**
	 * Parses the URI into a Document, then reads its root element.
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
	 * Builds a new document whose root is this font element.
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

	public final String getSize()
	{
		return size_;
	}

	public final void setSize(String item)
	{
		this.size_ = item;
	}

	public String makeTextDocument()
	{
		StringBuffer writer = new StringBuffer();
		this.makeTextElement(writer);
		return new String(writer);
	}

	/**
	 * With size "3" and content "Hi" this appends <font size="3">Hi</font>; with a null size it
	 * appends <font>Hi</font>. Content and size pass through getString and escaping before being
	 * written.
	 */
	public void makeTextElement(StringBuffer writer)
	{
		{
			writer.append("<font"); //$NON-NLS-1$
			if (size_ != null) {
				writer.append(" size=\""); //$NON-NLS-1$
				writer.append(URelaxer.escapeAttrQuot(URelaxer.getString(this
						.getSize())));
				writer.append("\""); //$NON-NLS-1$
			}
			writer.append(">"); //$NON-NLS-1$
		}
		writer.append(URelaxer.escapeCharData(URelaxer.getString(this
				.getContent())));
		{
			writer.append("</font>"); //$NON-NLS-1$
		}
	}

	/**
	 * Writes the same markup as the StringBuffer overload; any IOException propagates after
	 * partial output.
	 */
	public void makeTextElement(Writer writer) throws IOException
	{
		{
			writer.write("<font"); //$NON-NLS-1$
			if (size_ != null) {
				writer.write(" size=\""); //$NON-NLS-1$
				writer.write(URelaxer.escapeAttrQuot(URelaxer.getString(this
						.getSize())));
				writer.write("\""); //$NON-NLS-1$
			}
			writer.write(">"); //$NON-NLS-1$
		}
		writer.write(URelaxer.escapeCharData(URelaxer.getString(this
				.getContent())));
		{
			writer.write("</font>"); //$NON-NLS-1$
		}
	}

	/**
	 * Same markup again; PrintWriter reports errors through checkError() instead of throwing.
	 */
	public void makeTextElement(PrintWriter writer)
	{
		{
			writer.print("<font"); //$NON-NLS-1$
			if (size_ != null) {
				writer.print(" size=\""); //$NON-NLS-1$
				writer.print(URelaxer.escapeAttrQuot(URelaxer.getString(this
						.getSize())));
				writer.print("\""); //$NON-NLS-1$
			}
			writer.print(">"); //$NON-NLS-1$
		}
		writer.print(URelaxer.escapeCharData(URelaxer.getString(this
				.getContent())));
		{
			writer.print("</font>"); //$NON-NLS-1$
		}
	}

	public void makeTextAttribute(StringBuffer writer)
	{
	}

	public void makeTextAttribute(Writer writer) throws IOException
	{
	}

	public void makeTextAttribute(PrintWriter writer)
	{
	}

	/**
	 * Passes the raw content through URelaxer.getString, so callers do not handle the null field
	 * themselves.
	 */
	public String getContentAsString()
	{
		return URelaxer.getString(this.getContent());
	}

	public String getSizeAsString()
	{
		return URelaxer.getString(this.getSize());
	}

	public void setContentByString(String string)
	{
		this.setContent(string);
	}

	public void setSizeByString(String string)
	{
		this.setSize(string);
	}

	/**
	 * Any runtime failure while rendering falls back to Object.toString.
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
	 * Requires the element name font, then that hasAttributeHungry finds size on a fresh RStack
	 * over the element, then that rstack.isEmptyElement() holds afterwards. The stack belongs to
	 * this call only, so nothing the caller holds is consumed.
	 */
	public static boolean isMatch(Element element)
	{
		if (!URelaxer.isTargetElement(element, "font")) return false;
		RStack rstack = new RStack(element);
		boolean $match$ = false;
		if (!URelaxer.hasAttributeHungry(rstack, "size")) return false;
		$match$ = true;
		if (!rstack.isEmptyElement()) return false;
		return true;
	}

	/**
	 * Only peeks, so the stack is left unchanged whatever the result.
	 */
	public static boolean isMatch(RStack rstack)
	{
		Element element;
		if ((element = rstack.peekElement()) == null) return false;
		return isMatch(element);
	}

	/**
	 * Pops the peeked element only when it matches; on a mismatch or an empty stack nothing is
	 * removed.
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
