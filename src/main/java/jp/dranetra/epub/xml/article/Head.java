/*
 * Maps a head element to and from a Java object that holds a title string and two ordered lists,
 * one of Link and one of Meta children. Parsing from a File, URI, URL, stream, InputSource or
 * Reader goes through UJAXP to a DOM Document and then to its root element. init walks that
 * element's children with an RStack: the title first, then every leading Link, then every leading
 * Meta. Output runs the other way, either into a DOM tree by makeElement or as markup text by
 * makeTextElement, and both emit title, links and metas in that order. isMatch checks the same
 * child order without building any objects.
 */
package jp.dranetra.epub.xml.article;

import java.io.PrintWriter;

import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.base.URelaxer;

public class Head implements java.io.Serializable, Cloneable {

	/**
	 * Text of the title child; the no-argument constructor sets it to an empty string, and the
	 * other constructors fill it from their source.
	 */
	private String title_;
	/**
	 * Link children in document order; this raw list is cast to Link on every read, so only Link
	 * objects may be put in it.
	 */
	private java.util.List link_ = new java.util.ArrayList();
	/**
	 * Meta children in document order, read with a Meta cast in the same way as the link list.
	 */
	private java.util.List meta_ = new java.util.ArrayList();

	public Head() {
		title_ = "";
	}

	/**
	 * Copy constructor; setup(Head) fills fresh lists with clones of each Link and Meta taken from
	 * src.
	 */
	public Head(final Head src) {
		setup(src);
	}

	public Head(final RStack stack) {
		setup(stack);
	}

	public Head(final org.w3c.dom.Document doc) {
		setup(doc.getDocumentElement());
	}

	public Head(final org.w3c.dom.Element element) {
		setup(element);
	}

	public Head(final java.io.File file) throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException {
		setup(file);
	}

	public Head(final String uri) throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException {
		setup(uri);
	}

	public Head(final java.net.URL url) throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException {
		setup(url);
	}

	public Head(final java.io.InputStream in) throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException {
		setup(in);
	}

	public Head(final org.xml.sax.InputSource is) throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException {
		setup(is);
	}

	public Head(final java.io.Reader reader) throws java.io.IOException,
			org.xml.sax.SAXException,
			javax.xml.parsers.ParserConfigurationException {
		setup(reader);
	}

	/**
	 * Replaces this object's state with src's: the title is assigned directly, and each list is
	 * cleared before being refilled with clones of src's entries in the same order, so calling it
	 * on a used object leaves no old entries behind.
	 */
	public void setup(final Head src) {
		setTitle(src.getTitle());
		link_.clear();
		for (int i = 0, size = src.link_.size(); i < size; ++i)
			addLink((Link) src.getLink(i).clone());
		meta_.clear();
		for (int i = 0, size = src.meta_.size(); i < size; ++i)
			addMeta((Meta) src.getMeta(i).clone());
	}

	public void setup(final org.w3c.dom.Document doc) {
		setup(doc.getDocumentElement());
	}

	public void setup(final org.w3c.dom.Element element) {
		init(element);
	}

	/**
	 * Pops the next element off the caller's stack, so the caller moves past this head element
	 * while init reads its children through a stack of its own.
	 */
	public void setup(final RStack stack) {
		init(stack.popElement());
	}

	/**
	 * The title is read from the first child element without any check. The Link loop then stops
	 * at the first child that is not a Link, and the Meta loop picks up from that point, so any
	 * Link that follows a Meta is never read.
	 */
	private void init(final org.w3c.dom.Element element) {
		RStack stack = new RStack(element);
		title_ = URelaxer.getElementPropertyAsString(stack.popElement());
		// Clearing first lets init run again on an existing object without duplicating entries.
		link_.clear();
		while (Link.isMatch(stack))
			addLink(new Link(stack));
		meta_.clear();
		while (Meta.isMatch(stack))
			addMeta(new Meta(stack));

	}

	public Object clone() {
		return new Head(this);
	}

	/**
	 * A Document has no owner document, so when parent is the Document itself it is used directly,
	 * and any other node supplies its owner. The head element is filled with title, links and
	 * metas before it is appended to parent.
	 */
	public void makeElement(final org.w3c.dom.Node parent) {
		org.w3c.dom.Document doc;
		if (parent instanceof org.w3c.dom.Document)
			doc = (org.w3c.dom.Document) parent;
		else
			doc = parent.getOwnerDocument();
		org.w3c.dom.Element element = doc.createElement("head");
		URelaxer.setElementPropertyByString(element, "title", title_);
		for (int i = 0, size = link_.size(); i < size; ++i) {
			Link value = (Link) link_.get(i);
			value.makeElement(element);
		}
		for (int i = 0, size = meta_.size(); i < size; ++i) {
			Meta value = (Meta) meta_.get(i);
			value.makeElement(element);
		}
		parent.appendChild(element);
	}

	/**
	 * Converts the file to a URL and parses it through the URL overload.
	 */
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

	/**
	 * Creates an empty document from UJAXP, and appending the head element to it makes head the
	 * root.
	 */
	public org.w3c.dom.Document makeDocument()
			throws javax.xml.parsers.ParserConfigurationException {
		org.w3c.dom.Document doc = UJAXP.makeDocument();
		makeElement(doc);
		return doc;
	}

	public final String getTitle() {
		return title_;
	}

	public final void setTitle(final String title) {
		title_ = title;
	}

	/**
	 * Returns a new array filled from the list; changing the array does not change this object's
	 * list, though the Link objects themselves are shared.
	 */
	public final Link[] getLink() {
		Link[] array = new Link[link_.size()];
		return (Link[]) link_.toArray(array);
	}

	/**
	 * Replaces all links with those in the array, in array order; an empty array leaves the list
	 * empty.
	 */
	public final void setLink(final Link[] link) {
		link_.clear();
		for (int i = 0; i < link.length; ++i)
			addLink(link[i]);
	}

	public final void setLink(final Link link) {
		link_.clear();
		addLink(link);
	}

	public final void addLink(final Link link) {
		link_.add(link);
	}

	public final void addLink(final Link[] link) {
		for (int i = 0; i < link.length; ++i)
			addLink(link[i]);
	}

	public final int sizeLink() {
		return link_.size();
	}

	public final Link getLink(final int index) {
		return (Link) link_.get(index);
	}

	public final void setLink(final int index, final Link link) {
		link_.set(index, link);
	}

	/**
	 * Inserts at index and shifts later links right; index may equal sizeLink() to append, and
	 * List.add throws IndexOutOfBoundsException for any index outside 0..size.
	 */
	public final void addLink(final int index, final Link link) {
		link_.add(index, link);
	}

	public final void removeLink(final int index) {
		link_.remove(index);
	}

	/**
	 * Removes only the first entry equal to link by equals, leaving any later duplicates in place.
	 */
	public final void removeLink(final Link link) {
		link_.remove(link);
	}

	public final void clearLink() {
		link_.clear();
	}

	public final Meta[] getMeta() {
		Meta[] array = new Meta[meta_.size()];
		return (Meta[]) meta_.toArray(array);
	}

	public final void setMeta(final Meta[] meta) {
		meta_.clear();
		for (int i = 0; i < meta.length; ++i)
			addMeta(meta[i]);
	}

	public final void setMeta(final Meta meta) {
		meta_.clear();
		addMeta(meta);
	}

	public final void addMeta(final Meta meta) {
		meta_.add(meta);
	}

	public final void addMeta(final Meta[] meta) {
		for (int i = 0; i < meta.length; ++i)
			addMeta(meta[i]);
	}

	public final int sizeMeta() {
		return meta_.size();
	}

	public final Meta getMeta(final int index) {
		return (Meta) meta_.get(index);
	}

	public final void setMeta(final int index, final Meta meta) {
		meta_.set(index, meta);
	}

	public final void addMeta(final int index, final Meta meta) {
		meta_.add(index, meta);
	}

	public final void removeMeta(final int index) {
		meta_.remove(index);
	}

	public final void removeMeta(final Meta meta) {
		meta_.remove(meta);
	}

	public final void clearMeta() {
		meta_.clear();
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
	 * Writes the head tag, an escaped title element, and then the text of each link and each meta
	 * in list order; the Writer and PrintWriter overloads below emit the same sequence to their
	 * targets.
	 */
	public void makeTextElement(final StringBuffer buffer) {
		buffer.append("<head");
		buffer.append(">");
		buffer.append("<title>");
		buffer.append(URelaxer.escapeCharData(URelaxer.getString(getTitle())));
		buffer.append("</title>");
		for (int i = 0, size = link_.size(); i < size; ++i) {
			Link value = (Link) link_.get(i);
			value.makeTextElement(buffer);
		}
		for (int i = 0, size = meta_.size(); i < size; ++i) {
			Meta value = (Meta) meta_.get(i);
			value.makeTextElement(buffer);
		}
		buffer.append("</head>");
	}

	public void makeTextElement(final java.io.Writer buffer)
			throws java.io.IOException {
		buffer.write("<head");
		buffer.write(">");
		buffer.write("<title>");
		buffer.write(URelaxer.escapeCharData(URelaxer.getString(getTitle())));
		buffer.write("</title>");
		for (int i = 0, size = link_.size(); i < size; ++i) {
			Link value = (Link) link_.get(i);
			value.makeTextElement(buffer);
		}
		for (int i = 0, size = meta_.size(); i < size; ++i) {
			Meta value = (Meta) meta_.get(i);
			value.makeTextElement(buffer);
		}
		buffer.write("</head>");
	}

	public void makeTextElement(final PrintWriter buffer) {
		buffer.print("<head");
		buffer.print(">");
		buffer.print("<title>");
		buffer.print(URelaxer.escapeCharData(URelaxer.getString(getTitle())));
		buffer.print("</title>");
		for (int i = 0, size = link_.size(); i < size; ++i) {
			Link value = (Link) link_.get(i);
			value.makeTextElement(buffer);
		}
		for (int i = 0, size = meta_.size(); i < size; ++i) {
			Meta value = (Meta) meta_.get(i);
			value.makeTextElement(buffer);
		}
		buffer.print("</head>");
	}

	/**
	 * Head has no attributes, so the attribute writers write nothing.
	 */
	public void makeTextAttribute(final StringBuffer buffer) {
	}

	public void makeTextAttribute(final java.io.Writer buffer)
			throws java.io.IOException {
	}

	public void makeTextAttribute(final PrintWriter buffer) {
	}

	public String getTitleAsString() {
		return URelaxer.getString(getTitle());
	}

	public void setTitleByString(final String string) {
		setTitle(string);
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
	 * Accepts only a head element whose first child element is a title, followed by any number of
	 * Link matches and then any number of Meta matches, with nothing left after them. For children
	 * title, meta, link, where Link rejects the meta, the Meta loop consumes the meta but the link
	 * stays on the stack, so the final check returns false.
	 */
	public static boolean isMatch(final org.w3c.dom.Element element) {
		if (!URelaxer.isTargetElement(element, "head"))
			return false;
		RStack target = new RStack(element);
		boolean $match$ = false;
		{
			org.w3c.dom.Element child = target.popElement();
			if (child == null)
				return false;
			if (!URelaxer.isTargetElement(child, "title"))
				return false;
			$match$ = true;
		}
		while (Link.isMatchHungry(target))
			$match$ = true;
		while (Meta.isMatchHungry(target))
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
	 * Pops the element only when it matches, so a failed check leaves the stack unchanged for the
	 * next candidate type.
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
