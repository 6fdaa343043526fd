/*
 * Maps an hr element with three attributes to and from a Java object: color and width as strings,
 * and size as an int. Parsing from a file, URI, URL, stream, InputSource or Reader goes through
 * UJAXP to a DOM Document and then to its root element, and init copies that element's attributes
 * into the fields. makeElement writes the fields back as attributes on a new DOM element, and
 * makeTextElement writes them out as markup text. isMatch tests whether an element carries all
 * three attributes and then passes the stack's isEmptyElement check.
 */
package jp.dranetra.epub.xml.article;

import java.io.PrintWriter;

import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.base.URelaxer;

public class Hr implements java.io.Serializable, Cloneable {

	/**
	 * When null, neither makeElement nor the text writers output a color attribute. The default
	 * constructor starts it as an empty string, which is written out as an empty attribute.
	 */
	private String color_;
	/**
	 * Unlike color and width, this is always written as an attribute; it is 0 when the default
	 * constructor is used.
	 */
	private int size_;
	private String width_;

	public Hr() {
		color_ = "";
		width_ = "";
	}

	public Hr(final Hr src) {
		setup(src);
	}

	public Hr(final RStack stack) {
		setup(stack);
	}

	public Hr(final org.w3c.dom.Document doc) {
		setup(doc.getDocumentElement());
	}

	public Hr(final org.w3c.dom.Element element) {
		setup(element);
	}

	public Hr(final java.io.File file) throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException {
		setup(file);
	}

	public Hr(final String uri) throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException {
		setup(uri);
	}

	public Hr(final java.net.URL url) throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException {
		setup(url);
	}

	public Hr(final java.io.InputStream in) throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException {
		setup(in);
	}

	public Hr(final org.xml.sax.InputSource is) throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException {
		setup(is);
	}

	public Hr(final java.io.Reader reader) throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException {
		setup(reader);
	}

	/**
	 * Copies the three values from src; the String references are shared, as String is immutable.
	 */
	public void setup(final Hr src) {
		setColor(src.getColor());
		setSize(src.getSize());
		setWidth(src.getWidth());
	}

	public void setup(final org.w3c.dom.Document doc) {
		setup(doc.getDocumentElement());
	}

	public void setup(final org.w3c.dom.Element element) {
		init(element);
	}

	/**
	 * Consumes the next element from the caller's stack; init reads only that element's
	 * attributes.
	 */
	public void setup(final RStack stack) {
		init(stack.popElement());
	}

	/**
	 * Reads each field from the attribute of the same name; URelaxer.getAttributePropertyAsInt
	 * does the conversion of size to an int.
	 */
	private void init(final org.w3c.dom.Element element) {
		color_ = URelaxer.getAttributePropertyAsString(element, "color");
		size_ = URelaxer.getAttributePropertyAsInt(element, "size");
		width_ = URelaxer.getAttributePropertyAsString(element, "width");
	}

	public Object clone() {
		return new Hr(this);
	}

	/**
	 * The document is resolved the same way as in Head. Color and width are skipped when null,
	 * while size is always set.
	 */
	public void makeElement(final org.w3c.dom.Node parent) {
		org.w3c.dom.Document doc;
		if (parent instanceof org.w3c.dom.Document)
			doc = (org.w3c.dom.Document) parent;
		else
			doc = parent.getOwnerDocument();
		org.w3c.dom.Element element = doc.createElement("hr");
		if (color_ != null)
			URelaxer.setAttributePropertyByString(element, "color", color_);
		URelaxer.setAttributePropertyByInt(element, "size", size_);
		if (width_ != null)
			URelaxer.setAttributePropertyByString(element, "width", width_);
		parent.appendChild(element);
	}

	public void setup(final java.io.File file) throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException {
		setup(file.toURL());
	}

	public void setup(final String uri) throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException {
		setup(UJAXP.getDocument(uri, 0));
	}

	public void setup(final java.net.URL url) throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException {
		setup(UJAXP.getDocument(url, 0));
	}

	public void setup(final java.io.InputStream in) throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException {
		setup(UJAXP.getDocument(in, 0));
	}

	public void setup(final org.xml.sax.InputSource is)
			throws java.io.IOException, org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException {
		setup(UJAXP.getDocument(is, 0));
	}

	public void setup(final java.io.Reader reader) throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException {
		setup(UJAXP.getDocument(reader, 0));
	}

	public org.w3c.dom.Document makeDocument()
			throws javax.xml.parsers.ParserConfigurationException {
		org.w3c.dom.Document doc = UJAXP.makeDocument();
		makeElement(doc);
		return doc;
	}

	public final String getColor() {
		return color_;
	}

	public final void setColor(final String color) {
		color_ = color;
	}

	public final int getSize() {
		return size_;
	}

	public final void setSize(final int sizeValue) {
		size_ = sizeValue;
	}

	public final String getWidth() {
		return width_;
	}

	public final void setWidth(final String width) {
		width_ = width;
	}

	/**
	 * Builds the markup in a StringBuffer and returns it as a string with no XML declaration.
	 */
	public String makeTextDocument() {
		StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return new String(buffer);
	}

	/**
	 * Example: with color set, size 3 and width null, this writes an hr start tag with color and
	 * size attributes but no width, followed by a separate </hr> end tag. The string values pass
	 * through escapeAttrQuot before they go inside the double quotes.
	 */
	public void makeTextElement(final StringBuffer buffer) {
		buffer.append("<hr");
		if (color_ != null) {
			buffer.append(" color=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer
					.getString(getColor())));
			buffer.append("\"");
		}
		buffer.append(" size=\"");
		buffer.append(URelaxer.getString(getSize()));
		buffer.append("\"");
		if (width_ != null) {
			buffer.append(" width=\"");
			buffer.append(URelaxer
					.escapeAttrQuot(URelaxer.getString(getWidth())));
			buffer.append("\"");
		}
		buffer.append(">");
		buffer.append("</hr>");
	}

	/**
	 * Writes the same sequence as the StringBuffer overload; any write failure propagates as
	 * IOException.
	 */
	public void makeTextElement(final java.io.Writer buffer)
			throws java.io.IOException {
		buffer.write("<hr");
		if (color_ != null) {
			buffer.write(" color=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer
					.getString(getColor())));
			buffer.write("\"");
		}
		buffer.write(" size=\"");
		buffer.write(URelaxer.getString(getSize()));
		buffer.write("\"");
		if (width_ != null) {
			buffer.write(" width=\"");
			buffer.write(URelaxer
					.escapeAttrQuot(URelaxer.getString(getWidth())));
			buffer.write("\"");
		}
		buffer.write(">");
		buffer.write("</hr>");
	}

	/**
	 * Writes the same sequence again; PrintWriter records errors instead of throwing them, so this
	 * overload declares no exception.
	 */
	public void makeTextElement(final PrintWriter buffer) {
		buffer.print("<hr");
		if (color_ != null) {
			buffer.print(" color=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer
					.getString(getColor())));
			buffer.print("\"");
		}
		buffer.print(" size=\"");
		buffer.print(URelaxer.getString(getSize()));
		buffer.print("\"");
		if (width_ != null) {
			buffer.print(" width=\"");
			buffer.print(URelaxer
					.escapeAttrQuot(URelaxer.getString(getWidth())));
			buffer.print("\"");
		}
		buffer.print(">");
		buffer.print("</hr>");
	}

	/**
	 * The attributes of hr are written inside makeTextElement, so these attribute writers emit
	 * nothing.
	 */
	public void makeTextAttribute(final StringBuffer buffer) {
	}

	public void makeTextAttribute(final java.io.Writer buffer)
			throws java.io.IOException {
	}

	public void makeTextAttribute(final PrintWriter buffer) {
	}

	public String getColorAsString() {
		return URelaxer.getString(getColor());
	}

	public String getSizeAsString() {
		return URelaxer.getString(getSize());
	}

	public String getWidthAsString() {
		return URelaxer.getString(getWidth());
	}

	public void setColorByString(final String string) {
		setColor(string);
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null, empty or non-decimal text, and size
	 * is then left unchanged; "12" sets size to 12.
	 */
	public void setSizeByString(final String string) {
		setSize(Integer.parseInt(string));
	}

	public void setWidthByString(final String string) {
		setWidth(string);
	}

	/**
	 * Any exception raised while building the text falls back to Object's default string form.
	 */
	public String toString() {
		try {
			return makeTextDocument();
		} catch (Exception e) {
			return super.toString();
		}
	}

	/**
	 * Requires the element to be named hr and to carry color, size and width, checked in that
	 * order, with hasAttributeHungry consuming each one from the target stack. The first missing
	 * attribute returns false, and after all three the stack's isEmptyElement check must pass.
	 */
	public static boolean isMatch(final org.w3c.dom.Element element) {
		if (!URelaxer.isTargetElement(element, "hr"))
			return false;
		RStack target = new RStack(element);
		boolean $match$ = false;
		if (!URelaxer.hasAttributeHungry(target, "color"))
			return false;
		$match$ = true;
		if (!URelaxer.hasAttributeHungry(target, "size"))
			return false;
		$match$ = true;
		if (!URelaxer.hasAttributeHungry(target, "width"))
			return false;
		$match$ = true;
		if (!target.isEmptyElement())
			return false;
		return true;
	}

	/**
	 * Peeks at the next element without consuming it; an empty stack gives false.
	 */
	public static boolean isMatch(final RStack stack) {
		org.w3c.dom.Element element = stack.peekElement();
		if (element == null)
			return false;
		return isMatch(element);
	}

	/**
	 * Pops the element only on a match, so a failed check leaves the caller's stack as it was.
	 */
	public static boolean isMatchHungry(final RStack stack) {
		org.w3c.dom.Element element = stack.peekElement();
		if (element == null)
			return false;
		if (isMatch(element)) {
			stack.popElement();
			return true;
		}
		return false;
	}
}
