/*
 * Models a spine element: an optional toc attribute plus an ordered list of Itemref children,
 * using the same parse and output paths as its sibling element classes. Parsing ends in init,
 * which reads toc and then builds Itemref objects from a child RStack for as long as the next
 * child matches Itemref. Output walks itemref_ in list order and delegates each entry to Itemref's
 * own makeElement or makeTextElement, so list order is document order. isMatch is stricter than
 * init: it demands a toc attribute, at least one itemref and nothing else.
 */
package jp.dranetra.epub.xml.opf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.base.URelaxer;

/**
 * Class for "spine".
 */

public class Spine implements Serializable , Cloneable {
	/**
	 * null means there is no toc attribute, and both DOM and text output skip it then. The
	 * no-argument constructor starts it as an empty string, which is written as toc="".
	 */
	private String toc_;
	/**
	 * Raw list of Itemref in document order. The list object is never replaced, only cleared and
	 * refilled, so setters change it in place.
	 */
	private final List itemref_ = new ArrayList();


	public Spine() {
		toc_ = "";
	}

	public Spine(final Spine source) {
		setup(source);
	}

	public Spine(final RStack stack) {
		setup(stack);
	}


    public Spine(final org.w3c.dom.Document doc) {
		setup(doc.getDocumentElement());
    }

	public Spine(final org.w3c.dom.Element element) {
		setup(element);
	}

	public Spine(final java.io.File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(file);
	}

	public Spine(final String uri) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(uri);
	}

	public Spine(final java.net.URL url) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(url);
	}

	public Spine(final java.io.InputStream in) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(in);
	}

	public Spine(final org.xml.sax.InputSource is) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(is);
	}

	public Spine(final java.io.Reader reader) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(reader);
	}

	/**
	 * Clears before copying, so calling setup on a populated Spine replaces its entries rather
	 * than appending. Each entry stored is the result of the source Itemref's clone(), not the
	 * original reference.
	 */
	public void setup(final Spine source) {
		setToc(source.getToc());
		itemref_.clear();
		for (int i = 0, size = source.itemref_.size(); i < size; i++)
			addItemref((Itemref)source.getItemref(i).clone());
	}

	public void setup(final org.w3c.dom.Document doc) {
		setup(doc.getDocumentElement());
	}

	public void setup(final org.w3c.dom.Element element) {
		init(element);
	}

	public void setup(final RStack stack) {
		init(stack.popElement());
	}

	/**
	 * Reads toc, then collects leading itemref children; the loop stops at the first child that
	 * Itemref.isMatch rejects, so later children are not read. The loop ends only because
	 * constructing an Itemref from the stack consumes the matched element, as the RStack
	 * constructors here do via popElement.
	 */
	private void init(final org.w3c.dom.Element element) {
		final RStack rstack = new RStack(element);
		toc_ = URelaxer.getAttributePropertyAsString(element, "toc");
		itemref_.clear();
		while(Itemref.isMatch(rstack))
			addItemref(new Itemref(rstack));
	}

    public Object clone() {
		return(new Spine(this));
    }

	/**
	 * The owner document comes from parent unless parent is itself a Document. The spine element
	 * is fully built, attribute first and then itemref children, before it is attached.
	 */
	public void makeElement(final org.w3c.dom.Node parent) {
		org.w3c.dom.Document doc;
		if (parent instanceof org.w3c.dom.Document)
			doc = (org.w3c.dom.Document)parent;
		else
			doc = parent.getOwnerDocument();

		final org.w3c.dom.Element element = doc.createElement("spine");

		if (toc_ != null)
			URelaxer.setAttributePropertyByString(element, "toc", toc_);
		for (int i = 0, size = itemref_.size(); i < size; i++) {
			Itemref value = (Itemref)itemref_.get(i);
			value.makeElement(element);
		}
		parent.appendChild(element);
	}

	public void setup(final java.io.File file) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(file.toURL());
	}

	public void setup(final String uri) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(UJAXP.getDocument(uri, 0));
	}

	public void setup(final java.net.URL url) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(UJAXP.getDocument(url, 0));
	}

	public void setup(final java.io.InputStream in) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(UJAXP.getDocument(in, 0));
	}

	public void setup(final org.xml.sax.InputSource is) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(UJAXP.getDocument(is, 0));
	}

	public void setup(final java.io.Reader reader) throws java.io.IOException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException {
		setup(UJAXP.getDocument(reader, 0));
	}

	public org.w3c.dom.Document makeDocument() throws javax.xml.parsers.ParserConfigurationException {
		final org.w3c.dom.Document doc = UJAXP.makeDocument();
		makeElement(doc);
		return(doc);
	}

    public final String getToc() {
		return(toc_);
    }

    public final void setToc(final String toc) {
		toc_ = toc;
    }


    /**
     * Returns a new array on each call, sized to the list so that toArray fills it. The Itemref
     * objects in it are the same ones the list holds.
     */
    public final Itemref[] getItemref() {
		final Itemref[] array = new Itemref[itemref_.size()];
		return((Itemref[])itemref_.toArray(array));
    }

    /**
     * Replaces the whole list, and an empty array leaves no itemrefs. A null array leaves the list
     * cleared and then throws NullPointerException.
     */
    public final void setItemref(final Itemref[] itemref) {
		itemref_.clear();
		for (int i = 0; i < itemref.length; i++)
			addItemref(itemref[i]);
    }

    /**
     * Replaces the whole list with this single entry.
     */
    public final void setItemref(final Itemref itemref) {
		itemref_.clear();
		addItemref(itemref);
    }

    public final void addItemref(final Itemref itemref) {
		itemref_.add(itemref);
    }

    public final void addItemref(final Itemref[] itemref) {
		for (int i = 0; i < itemref.length; i++)
			addItemref(itemref[i]);
    }

    public final int sizeItemref() {
		return(itemref_.size());
    }

    /**
     * Index follows List rules: out-of-range values throw IndexOutOfBoundsException.
     */
    public final Itemref getItemref(final int index) {
		return((Itemref)itemref_.get(index));
    }

    public final void setItemref(final int index, final Itemref itemref) {
		itemref_.set(index, itemref);
    }

    /**
     * Inserts at index and shifts later entries one place right. An index equal to sizeItemref()
     * appends.
     */
    public final void addItemref(final int index, final Itemref itemref) {
		itemref_.add(index, itemref);
    }

    public final void removeItemref(final int index) {
		itemref_.remove(index);
    }

    /**
     * Removes the first entry equal to itemref under its equals method. An absent value leaves the
     * list unchanged.
     */
    public final void removeItemref(final Itemref itemref) {
		itemref_.remove(itemref);
    }

    public final void clearItemref() {
		itemref_.clear();
	}

	public String makeTextDocument() {
		final StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return(new String(buffer));
	}

	/**
	 * Example: toc "t" with two itemrefs gives <spine toc="t">, then each itemref's text in order,
	 * then </spine>. With toc null the opening tag is just <spine>. The toc value is quote-escaped
	 * for the attribute.
	 */
	public void makeTextElement(final StringBuffer buffer) {
		buffer.append("<spine");
		if (toc_ != null) {
			buffer.append(" toc=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getToc())));
			buffer.append("\"");
		}
		buffer.append(">");
		for (int i = 0, size = itemref_.size(); i < size; i++) {
			Itemref value = (Itemref)itemref_.get(i);
			value.makeTextElement(buffer);
		}
		buffer.append("</spine>");
	}

	/**
	 * Same output as the StringBuffer form; IOException from the Writer propagates to the caller.
	 */
	public void makeTextElement(final java.io.Writer buffer) throws java.io.IOException {
		buffer.write("<spine");
		if (toc_ != null) {
			buffer.write(" toc=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getToc())));
			buffer.write("\"");
		}
		buffer.write(">");
		for (int i = 0, size = itemref_.size(); i < size; i++) {
			Itemref value = (Itemref)itemref_.get(i);
			value.makeTextElement(buffer);
		}
		buffer.write("</spine>");
	}

	/**
	 * Same output as the StringBuffer form, printed to a PrintWriter.
	 */
	public void makeTextElement(final java.io.PrintWriter buffer) {
		buffer.print("<spine");
		if (toc_ != null) {
			buffer.print(" toc=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getToc())));
			buffer.print("\"");
		}
		buffer.print(">");
		for (int i = 0, size = itemref_.size(); i < size; i++) {
			Itemref value = (Itemref)itemref_.get(i);
			value.makeTextElement(buffer);
		}
		buffer.print("</spine>");
	}

	/**
	 * Spine's only attribute is written inside makeTextElement, so these methods add nothing.
	 */
	public void makeTextAttribute(final StringBuffer buffer) {
	}

	public void makeTextAttribute(final java.io.Writer buffer) throws java.io.IOException  {
	}

	public void makeTextAttribute(final java.io.PrintWriter buffer) {
	}

    public String getTocAsString() {
		return(URelaxer.getString(getToc()));
    }

    public void setTocByString(final String string) {
		setToc(string);
    }

	/**
	 * Any exception from text generation falls back to Object's identity string.
	 */
	public String toString() {
		try {
			return(makeTextDocument());
		} catch (Exception ex) {
			return(super.toString());
		}
	}

	/**
	 * Checks run in order against a fresh RStack over the element. The toc attribute must be
	 * present and is consumed, at least one itemref must match and is consumed, all further
	 * itemrefs are consumed, and finally nothing may remain. For instance, a spine with toc and
	 * zero itemrefs fails at the second check, and one with a non-itemref child after its itemrefs
	 * fails at the last.
	 */
	public static boolean isMatch(final org.w3c.dom.Element element) {
		if (!URelaxer.isTargetElement(element, "spine"))
			return(false);

		RStack target = new RStack(element);

		boolean matched = false;

		if(!URelaxer.hasAttributeHungry(target, "toc")) {
			return(false);
		}
		matched = true;

		if(!Itemref.isMatchHungry(target)) {
			return(false);
		}
		matched = true;
		while(Itemref.isMatchHungry(target))
			matched = true;

		if(!target.isEmptyElement()) {
			return(false);
		}

		return(true);

	}

	/**
	 * Peeks only, leaving the stack as it was. An empty stack gives false.
	 */
	public static boolean isMatch(final RStack stack) {
		final org.w3c.dom.Element element = stack.peekElement();
		if (element == null)
			return(false);

		return(isMatch(element));
	}

	/**
	 * Pops the element only on a match, so a caller can test and consume in one step.
	 */
	public static boolean isMatchHungry(final RStack stack) {
		final org.w3c.dom.Element element = stack.peekElement();
		if (element == null)
			return(false);

		if (isMatch(element)) {
			stack.popElement();
			return(true);
		}
		else
			return(false);
	}
}

/* end of Spine.java */
