package jp.dranetra.epub.xml.article;

import java.io.PrintWriter;

import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.URelaxer;

/**
 * Binding for an img element of a td: src and alt attributes and no child content.
 */
public class Img implements java.io.Serializable, Cloneable {

	private String src_;
	private String alt_;

	/**
	 * src and alt start as empty strings, not null, so a fresh Img writes both attributes.
	 */
	public Img() {
		src_ = "";
		alt_ = "";
	}

	public Img(final Img source) {
		setup(source);
	}

	public Img(final RStack stack) {
		setup(stack);
	}

	public void setup(final Img source) {
		setSrc(source.getSrc());
		setAlt(source.getAlt());
	}

	public void setup(final RStack stack) {
		init(stack.popElement());
	}

	private void init(final org.w3c.dom.Element element) {
		src_ = URelaxer.getAttributePropertyAsString(element, "src");
		alt_ = URelaxer.getAttributePropertyAsString(element, "alt");
	}

	public Object clone() {
		return new Img(this);
	}

	/**
	 * src and alt are left out when null.
	 */
	public void makeElement(final org.w3c.dom.Node parent) {
		org.w3c.dom.Document doc;
		if (parent instanceof org.w3c.dom.Document)
			doc = (org.w3c.dom.Document) parent;
		else
			doc = parent.getOwnerDocument();
		org.w3c.dom.Element element = doc.createElement("img");
		if (src_ != null)
			URelaxer.setAttributePropertyByString(element, "src", src_);
		if (alt_ != null)
			URelaxer.setAttributePropertyByString(element, "alt", alt_);
		parent.appendChild(element);
	}

	public final String getSrc() {
		return src_;
	}

	public final void setSrc(final String src) {
		src_ = src;
	}

	public final String getAlt() {
		return alt_;
	}

	public final void setAlt(final String alt) {
		alt_ = alt;
	}

	/**
	 * Uses the same attribute order and null rules as makeElement, written as text, e.g.
	 * <img src="a.png" alt="a"></img>. The Writer and PrintWriter forms below repeat this body.
	 */
	public void makeTextElement(final StringBuffer buffer) {
		buffer.append("<img");
		if (src_ != null) {
			buffer.append(" src=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getSrc())));
			buffer.append("\"");
		}
		if (alt_ != null) {
			buffer.append(" alt=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getAlt())));
			buffer.append("\"");
		}
		buffer.append(">");
		buffer.append("</img>");
	}

	public void makeTextElement(final java.io.Writer buffer)
			throws java.io.IOException {
		buffer.write("<img");
		if (src_ != null) {
			buffer.write(" src=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getSrc())));
			buffer.write("\"");
		}
		if (alt_ != null) {
			buffer.write(" alt=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getAlt())));
			buffer.write("\"");
		}
		buffer.write(">");
		buffer.write("</img>");
	}

	public void makeTextElement(final PrintWriter buffer) {
		buffer.print("<img");
		if (src_ != null) {
			buffer.print(" src=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getSrc())));
			buffer.print("\"");
		}
		if (alt_ != null) {
			buffer.print(" alt=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getAlt())));
			buffer.print("\"");
		}
		buffer.print(">");
		buffer.print("</img>");
	}

	/**
	 * Both attributes are required, and a missing one fails at once. Anything still on target
	 * afterwards makes the match fail.
	 */
	public static boolean isMatch(final org.w3c.dom.Element element) {
		if (!URelaxer.isTargetElement(element, "img"))
			return false;
		RStack target = new RStack(element);
		if (!URelaxer.hasAttributeHungry(target, "src"))
			return false;
		if (!URelaxer.hasAttributeHungry(target, "alt"))
			return false;
		if (!target.isEmptyElement())
			return false;
		return true;
	}

	/**
	 * Peeks only; the stack does not advance, even on a match.
	 */
	public static boolean isMatch(final RStack stack) {
		org.w3c.dom.Element element = stack.peekElement();
		if (element == null)
			return false;
		return isMatch(element);
	}

	/**
	 * Pops the element only when it matches, so a failed check leaves the stack as it was.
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
