/*
 * Models a block read from and written back to XML as zero or more h4 children, then one hr, zero
 * or more table children, then p text. setup(RStack) consumes elements from the stack in that
 * order, and isMatchHungry tests the same shape by popping elements. isMatch runs that test
 * against stack.makeClone() instead of the stack it is given. makeElement appends DOM children to
 * a target in the same order, and the three makeTextElement overloads write markup to a
 * StringBuffer, Writer or PrintWriter. Paragraphs are stored as plain strings and only become p
 * elements with br breaks in the text output.
 */
package jp.dranetra.epub.xml.article;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.URelaxer;
import jp.dranetra.epub.xml.util.EpubStringUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DivSequence implements Serializable, Cloneable, IDivChoice
{
	/**
	 * Raw lists kept in document order: h4_ holds H4 objects, table_ holds Table objects and p_
	 * holds the String text of each p. The getters therefore cast their elements.
	 */
	private List h4_ = new ArrayList();
	/**
	 * The single rule child. Unlike the lists it starts null and is assigned by setup or setHr.
	 */
	private Hr hr_;
	private List table_ = new ArrayList();
	private List p_ = new ArrayList();

	public DivSequence()
	{
	}

	/**
	 * Field initialisers run before setup, so h4_, table_ and p_ are already empty lists when
	 * setup clears and refills them.
	 */
	public DivSequence(DivSequence source)
	{
		this.setup(source);
	}

	/**
	 * Elementからsetupする場合に使う
	 */
	public DivSequence(RStack rstack)
	{
		this.setup(rstack);
	}

	/**
	 * Copies source deeply. H4 and Table items are cloned, and p strings are copied into a fresh list.
	 * When source has no hr, this object's hr_ is left as it was, which is null for the copy
	 * constructor.
	 */
	public void setup(DivSequence source)
	{
		this.h4_.clear();
		for (int i = 0, l = source.h4_.size(); i < l; i++) {
			this.addH4((H4)(source.getH4(i)).clone());
		}
		if (source.hr_ != null) {
			this.setHr((Hr)(source.getHr()).clone());
		}
		this.table_.clear();
		for (int i = 0, l = source.table_.size(); i < l; i++) {
			this.addTable((Table)(source.getTable(i)).clone());
		}
		this.setP(source.getP());
	}

	/**
	 * Reads the children in schema order. Each while loop stops at the first element that is not
	 * an H4 or a Table. Hr is constructed unconditionally between the two loops, so the stack has
	 * to be positioned at the start of this sequence.
	 */
	public void setup(RStack stack)
	{
		stack.getContextElement();
		this.h4_.clear();
		while (H4.isMatch(stack)) {
			this.addH4(new H4(stack));
		}
		this.setHr(new Hr(stack));
		this.table_.clear();
		while (Table.isMatch(stack)) {
			this.addTable(new Table(stack));
		}
		// p_ is replaced by the list this call returns; it is not filled in place.
		this.p_ = URelaxer.getElementPropertyAsStringListByStack(stack, "p");
	}

	public Object clone()
	{
		return new DivSequence(this);
	}

	/**
	 * Writes h4, hr, table and p in the same order that setup reads them, so a parsed sequence
	 * keeps its child order. target is cast to Element, so a node that is not an Element fails the
	 * cast.
	 */
	public void makeElement(Node target)
	{
		target.getOwnerDocument();
		Element current = (Element)target;
		for (int i = 0, e = this.h4_.size(); i < e; i++) {
			H4 item = (H4)this.h4_.get(i);
			item.makeElement(current);
		}
		this.hr_.makeElement(current);
		for (int i = 0, e = this.table_.size(); i < e; i++) {
			Table item = (Table)this.table_.get(i);
			item.makeElement(current);
		}
		URelaxer.setElementPropertyByStringList(current, "p", this.p_);
	}

	public final jp.dranetra.epub.xml.article.H4[] getH4()
	{
		// The array is sized exactly to the list, so toArray fills it and returns that same array.
		jp.dranetra.epub.xml.article.H4[] result = new jp.dranetra.epub.xml.article.H4[this.h4_.size()];
		return (jp.dranetra.epub.xml.article.H4[])this.h4_.toArray(result);
	}

	/**
	 * Replaces the whole list. An empty array leaves no H4 children.
	 */
	public final void setH4(jp.dranetra.epub.xml.article.H4[] array)
	{
		this.h4_.clear();
		for (int i = 0; i < array.length; i++) {
			this.addH4(array[i]);
		}
	}

	public final void setH4(jp.dranetra.epub.xml.article.H4 item)
	{
		this.h4_.clear();
		this.addH4(item);
	}

	public final void addH4(jp.dranetra.epub.xml.article.H4 item)
	{
		this.h4_.add(item);
	}

	public final void addH4(jp.dranetra.epub.xml.article.H4[] array)
	{
		for (int i = 0; i < array.length; i++) {
			this.addH4(array[i]);
		}
	}

	public final int sizeH4()
	{
		return this.h4_.size();
	}

	public final jp.dranetra.epub.xml.article.H4 getH4(int index)
	{
		return (jp.dranetra.epub.xml.article.H4)this.h4_.get(index);
	}

	/**
	 * List.set replaces the item at index, and List.add at index shifts later items along; both
	 * throw IndexOutOfBoundsException when index is out of range.
	 */
	public final void setH4(int index, jp.dranetra.epub.xml.article.H4 item)
	{
		this.h4_.set(index, item);
	}

	public final void addH4(int index, jp.dranetra.epub.xml.article.H4 item)
	{
		this.h4_.add(index, item);
	}

	public final void removeH4(int index)
	{
		this.h4_.remove(index);
	}

	public final void removeH4(jp.dranetra.epub.xml.article.H4 item)
	{
		this.h4_.remove(item);
	}

	public final void clearH4()
	{
		this.h4_.clear();
	}

	public final jp.dranetra.epub.xml.article.Hr getHr()
	{
		return this.hr_;
	}

	public final void setHr(jp.dranetra.epub.xml.article.Hr item)
	{
		this.hr_ = item;
	}

	public final jp.dranetra.epub.xml.article.Table[] getTable()
	{
		jp.dranetra.epub.xml.article.Table[] result = new jp.dranetra.epub.xml.article.Table[this.table_.size()];
		return (jp.dranetra.epub.xml.article.Table[])this.table_.toArray(result);
	}

	public final void setTable(jp.dranetra.epub.xml.article.Table[] array)
	{
		this.table_.clear();
		for (int i = 0; i < array.length; i++) {
			this.addTable(array[i]);
		}
	}

	public final void setTable(jp.dranetra.epub.xml.article.Table item)
	{
		this.table_.clear();
		this.addTable(item);
	}

	public final void addTable(jp.dranetra.epub.xml.article.Table item)
	{
		this.table_.add(item);
	}

	public final void addTable(jp.dranetra.epub.xml.article.Table[] array)
	{
		for (int i = 0; i < array.length; i++) {
			this.addTable(array[i]);
		}
	}

	public final int sizeTable()
	{
		return this.table_.size();
	}

	public final jp.dranetra.epub.xml.article.Table getTable(int index)
	{
		return (jp.dranetra.epub.xml.article.Table)this.table_.get(index);
	}

	public final void setTable(int index, jp.dranetra.epub.xml.article.Table item)
	{
		this.table_.set(index, item);
	}

	public final void addTable(int index, jp.dranetra.epub.xml.article.Table item)
	{
		this.table_.add(index, item);
	}

	public final void removeTable(int index)
	{
		this.table_.remove(index);
	}

	public final void removeTable(jp.dranetra.epub.xml.article.Table item)
	{
		this.table_.remove(item);
	}

	public final void clearTable()
	{
		this.table_.clear();
	}

	/**
	 * Returns a new array on each call, so changing it does not change p_.
	 */
	public final String[] getP()
	{
		String[] result = new String[this.p_.size()];
		return (String[])this.p_.toArray(result);
	}

	/**
	 * Clears first, so setP(getP()) on the same object rebuilds p_ from the array snapshot.
	 */
	public final void setP(String[] array)
	{
		this.p_.clear();
		for (int i = 0; i < array.length; i++) {
			this.addP(array[i]);
		}
	}

	public final void setP(String item)
	{
		this.p_.clear();
		this.addP(item);
	}

	public final void addP(String item)
	{
		this.p_.add(item);
	}

	public final void addP(String[] array)
	{
		for (int i = 0; i < array.length; i++) {
			this.addP(array[i]);
		}
	}

	public final int sizeP()
	{
		return this.p_.size();
	}

	public final String getP(int index)
	{
		return (String)this.p_.get(index);
	}

	public final void setP(int index, String item)
	{
		this.p_.set(index, item);
	}

	public final void addP(int index, String item)
	{
		this.p_.add(index, item);
	}

	public final void removeP(int index)
	{
		this.p_.remove(index);
	}

	public final void removeP(String item)
	{
		this.p_.remove(item);
	}

	public final void clearP()
	{
		this.p_.clear();
	}

	public String makeTextDocument()
	{
		StringBuffer writer = new StringBuffer();
		this.makeTextElement(writer);
		return new String(writer);
	}

	/**
	 * Each p string is split into lines and each line is trimmed. Lines that trim to empty are
	 * dropped, and every kept line is escaped and followed by br, including the last. For example
	 * "a\nb" becomes <p>a<br/>b<br/></p>, while a p made only of blank lines still yields an empty
	 * <p></p>.
	 */
	public void makeTextElement(StringBuffer writer)
	{
		for (int i = 0, e = this.h4_.size(); i < e; i++) {
			H4 item = (H4)this.h4_.get(i);
			item.makeTextElement(writer);
		}
		this.hr_.makeTextElement(writer);
		for (int i = 0, e = this.table_.size(); i < e; i++) {
			Table item = (Table)this.table_.get(i);
			item.makeTextElement(writer);
		}
		for (int i = 0, e = this.sizeP(); i < e; i++) {
			writer.append("<p>");
			// Splitting on newlines turns "a\n\nb" into three pieces, "a", "" and "b"; the empty
			// middle piece is skipped by the check below.
			String[] texts = URelaxer.getString(this.getP(i)).split("\\n"); //$NON-NLS-1$
			for (int i2 = 0; i2 < texts.length; i2++) {
				String s = EpubStringUtils.trim(texts[i2]);
				if (s.equals("") == false) { //$NON-NLS-1$
					writer.append(URelaxer.escapeCharData(s));
					writer.append("<br/>"); //$NON-NLS-1$
				}
			}
			writer.append("</p>"); //$NON-NLS-1$
		}
	}

	/**
	 * Gives the same output as the StringBuffer overload. An IOException from any write propagates
	 * at once, leaving partial markup in writer.
	 */
	public void makeTextElement(Writer writer) throws IOException
	{
		for (int i = 0, e = this.h4_.size(); i < e; i++) {
			H4 item = (H4)this.h4_.get(i);
			item.makeTextElement(writer);
		}
		this.hr_.makeTextElement(writer);
		for (int i = 0, e = this.table_.size(); i < e; i++) {
			Table item = (Table)this.table_.get(i);
			item.makeTextElement(writer);
		}
		for (int i = 0, e = this.sizeP(); i < e; i++) {
			writer.write("<p>"); //$NON-NLS-1$
			String[] texts = URelaxer.getString(this.getP(i)).split("\\n"); //$NON-NLS-1$
			for (int i2 = 0; i2 < texts.length; i2++) {
				String s = EpubStringUtils.trim(texts[i2]);
				if (s.equals("") == false) { //$NON-NLS-1$
					writer.write(URelaxer.escapeCharData(s));
					writer.write("<br/>"); //$NON-NLS-1$
				}
			}
			writer.write("</p>"); //$NON-NLS-1$
		}
	}

	/**
	 * PrintWriter.print does not throw IOException; failures are only visible through
	 * writer.checkError().
	 */
	public void makeTextElement(PrintWriter writer)
	{
		for (int i = 0, e = this.h4_.size(); i < e; i++) {
			H4 item = (H4)this.h4_.get(i);
			item.makeTextElement(writer);
		}
		this.hr_.makeTextElement(writer);
		for (int i = 0, e = this.table_.size(); i < e; i++) {
			Table item = (Table)this.table_.get(i);
			item.makeTextElement(writer);
		}
		for (int i = 0, e = this.sizeP(); i < e; i++) {
			writer.print("<p>"); //$NON-NLS-1$
			String[] texts = URelaxer.getString(this.getP(i)).split("\\n"); //$NON-NLS-1$
			for (int i2 = 0; i2 < texts.length; i2++) {
				String s = EpubStringUtils.trim(texts[i2]);
				if (s.equals("") == false) { //$NON-NLS-1$
					writer.print(URelaxer.escapeCharData(s));
					writer.print("<br/>"); //$NON-NLS-1$
				}
			}
			writer.print("</p>"); //$NON-NLS-1$
		}
	}

	/**
	 * There are no attributes on this sequence, so the attribute writers output nothing.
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

	/**
	 * Each entry is passed through URelaxer.getString, so the array length always equals sizeP().
	 */
	public String[] getPAsString()
	{
		String[] result = new String[this.sizeP()];
		for (int i = 0, e = result.length; i < e; i++) {
			result[i] = URelaxer.getString(this.getP(i));
		}
		return result;
	}

	public String getPAsString(int index)
	{
		return URelaxer.getString(this.getP(index));
	}

	/**
	 * For ["x","y"], setP("x") clears the list and adds x, then y is appended. An empty array
	 * returns before setP, so existing paragraphs are kept.
	 */
	public void setPByString(String[] strings)
	{
		if (strings.length > 0) {
			String string = strings[0];
			this.setP(string);
			for (int i = 1; i < strings.length; i++) {
				string = strings[i];
				this.addP(string);
			}
		}
	}

	public void setPByString(int index, String string)
	{
		this.setP(index, string);
	}

	public void addPByString(String string)
	{
		this.addP(string);
	}

	/**
	 * Falls back to Object.toString if building the text throws a runtime exception.
	 */
	public String toString()
	{
		try {
			return makeTextDocument();
		} catch (Exception e) {
			return super.toString();
		}
	}

	public static boolean isMatch(RStack stack)
	{
		return isMatchHungry(stack.makeClone());
	}

	/**
	 * Pops, in order: any H4 elements, one required Hr, any Tables, then every directly following
	 * p element. Once the Hr check passes the result is true whatever follows, so a bare hr
	 * matches. If the Hr check fails, false is returned with the H4 elements already popped from
	 * rstack.
	 */
	public static boolean isMatchHungry(RStack rstack)
	{
		boolean $match$ = false;
		Element next;
		rstack.peekElement();
		while (H4.isMatchHungry(rstack)) {
			$match$ = true;
		}
		if (! Hr.isMatchHungry(rstack)) return false;
		$match$ = true;
		while (Table.isMatchHungry(rstack)) {
			$match$ = true;
		}
		// Stops at the first element that is not a p, or when peekElement returns null at the end.
		while ((next = rstack.peekElement()) != null && URelaxer.isTargetElement(next, "p")) {
			rstack.popElement();
			$match$ = true;
		}
		return $match$;
	}
}
