package jp.dranetra.epub.xml.opf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.base.URelaxer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** マニフェストエレメント */
public class Manifest implements Serializable, Cloneable
{
	// [フィールド]
	// manifest_ = item*

	private final List item_ = new ArrayList();

	// [コンストラクタ]

	/** コンストラクタ。 */
	public Manifest()
	{
	}

	/**
	 * @param source 元になる値。
	 */
	public Manifest(final Manifest source)
	{
		// Copies through setup(Manifest), so each Item is cloned rather than shared with the
		// source.
		setup(source);
	}

	/**
	 * @param stack 元になる値。
	 */
	public Manifest(final RStack stack)
	{
		// The top element of the caller's stack is consumed, so that stack is one element shorter
		// afterwards.
		setup(stack);
	}

	/**
	 * @param doc 元になる値。
	 */
	public Manifest(final Document doc)
	{
		// Only the document element is read, and its tag name is not checked here.
		setup(doc.getDocumentElement());
	}

	/**
	 * @param element 元になる値。
	 */
	public Manifest(final Element element)
	{
		setup(element);
	}

	/**
	 * @param file 元になるファイル。
	 * @throws IOException IO 例外。
	 * @throws SAXException SAX 例外。
	 * @throws ParserConfigurationException SAX パーサの起動に失敗。
	 */
	public Manifest(final File file) throws IOException, SAXException, ParserConfigurationException
	{
		setup(file);
	}

	/**
	 * @param uri 元になる URI。
	 * @throws IOException IO 例外。
	 * @throws SAXException SAX 例外。
	 * @throws ParserConfigurationException SAX パーサの起動に失敗。
	 */
	public Manifest(final String uri) throws IOException, SAXException, ParserConfigurationException
	{
		setup(uri);
	}

	/**
	 * @param url 元になるURL。
	 * @throws IOException IO 例外。
	 * @throws SAXException SAX 例外。
	 * @throws ParserConfigurationException SAX パーサの起動に失敗。
	 */
	public Manifest(final URL url) throws IOException, SAXException, ParserConfigurationException
	{
		setup(url);
	}

	/**
	 * @param in 元になる InputStream。
	 * @throws IOException IO 例外。
	 * @throws SAXException SAX 例外。
	 * @throws ParserConfigurationException SAX パーサの起動に失敗。
	 */
	public Manifest(final InputStream in) throws IOException, SAXException, ParserConfigurationException
	{
		setup(in);
	}

	/**
	 * @param is 元になる InputSource。
	 * @throws IOException IO 例外。
	 * @throws SAXException SAX 例外。
	 * @throws ParserConfigurationException SAX パーサの起動に失敗。
	 */
	public Manifest(final InputSource is) throws IOException, SAXException, ParserConfigurationException
	{
		setup(is);
	}

	/**
	 * @param reader 元になる Reader。
	 * @throws IOException IO 例外。
	 * @throws SAXException SAX 例外。
	 * @throws ParserConfigurationException SAX パーサの起動に失敗。
	 */
	public Manifest(final Reader reader) throws IOException, SAXException, ParserConfigurationException
	{
		setup(reader);
	}

	// [セットアップ]

	/**
	 * @param source 元になる値。
	 */
	public void setup(final Manifest source)
	{
		item_.clear();
		// The list is cleared first, so this replaces the items rather than appending to them. The
		// items are cloned one by one and keep the source's order.
		for(int i=0,size=source.item_.size();i<size;i++) addItem((Item)source.getItem(i).clone());
	}

	/**
	 * @param doc 元になる値。
	 */
	public void setup(final Document doc)
	{
		setup(doc.getDocumentElement());
	}

	/**
	 * @param element 元になる値。
	 */
	public void setup(final Element element)
	{
		init(element);
	}

	/**
	 * @param stack 元になる値。
	 */
	public void setup(final RStack stack)
	{
		// popElement removes the element from the caller's stack before any child is read, so it
		// stays consumed even if reading the children throws.
		init(stack.popElement());
	}

	private void init(Element element)
	{
		// The children are walked on a stack of their own. The loop adds an Item while the next
		// entry matches and stops at the first one that does not. The element's own tag name is
		// not tested.
		RStack stack = new RStack(element);
		item_.clear();
		while(Item.isMatch(stack)) addItem(new Item(stack));
	}

	// [CLONE]

	public Object clone()
	{
		// Deep copy: the new instance holds clones of every Item.
		return new Manifest(this);
	}

	// [エレメント化]

	/**
	 * @param parent DOM ノード。
	 */
	public void makeElement(Node parent)
	{
		Document doc;
		// A Document has no owner document (getOwnerDocument returns null), so it must be used
		// directly when it is the parent.
		if(parent instanceof Document) doc = (Document)parent;
		else doc = parent.getOwnerDocument();

		Element element;
		element = doc.createElement("manifest");
		for(int i=0,size=item_.size();i<size;i++)
		{
			Item value = (Item)item_.get(i);
			value.makeElement(element);
		}
		// The element is attached only after all items are added under it, in list order.
		parent.appendChild(element);
	}

	// [ファイル設定]

	/**
	 * @param file 元になるファイル。
	 * @throws IOException IO 例外。
	 * @throws SAXException SAX 例外。
	 * @throws ParserConfigurationException SAX パーサの起動に失敗。
	 */
	public void setup(final File file) throws IOException, SAXException, ParserConfigurationException
	{
		// This goes through the URL overload, and the File is not opened here.
		setup(file.toURL());
	}

	// [URI 設定]

	/**
	 * @param uri 元になる URI。
	 * @throws IOException IO 例外。
	 * @throws SAXException SAX 例外。
	 * @throws ParserConfigurationException SAX パーサの起動に失敗。
	 */
	public void setup(final String uri) throws IOException, SAXException, ParserConfigurationException
	{
		// Parse errors propagate before init runs, so the current items are kept when parsing
		// fails.
		setup(UJAXP.getDocument(uri,0));
	}

	// [URL 設定]

	/**
	 * @param url 元になるURL。
	 * @throws IOException IO 例外。
	 * @throws SAXException SAX 例外。
	 * @throws ParserConfigurationException SAX パーサの起動に失敗。
	 */
	public void setup(final URL url) throws IOException, SAXException, ParserConfigurationException
	{
		setup(UJAXP.getDocument(url,0));
	}

	// [InputStream 設定]

	/**
	 * @param in 元になる InputStream。
	 * @throws IOException IO 例外。
	 * @throws SAXException SAX 例外。
	 * @throws ParserConfigurationException SAX パーサの起動に失敗。
	 */
	public void setup(final InputStream in) throws IOException, SAXException, ParserConfigurationException
	{
		setup(UJAXP.getDocument(in,0));
	}

	// [InputSource 設定]

	/**
	 * @param is 元になる InputSource。
	 * @throws IOException IO 例外。
	 * @throws SAXException SAX 例外。
	 * @throws ParserConfigurationException SAX パーサの起動に失敗。
	 */
	public void setup(final InputSource is) throws IOException, SAXException, ParserConfigurationException
	{
		setup(UJAXP.getDocument(is,0));
	}

	// [Reader 設定]

	/**
	 * @param reader 元になる Reader。
	 * @throws IOException IO 例外。
	 * @throws SAXException SAX 例外。
	 * @throws ParserConfigurationException SAX パーサの起動に失敗。
	 */
	public void setup(final Reader reader) throws IOException, SAXException, ParserConfigurationException
	{
		setup(UJAXP.getDocument(reader,0));
	}

	// [Document 生成]

	/**
	 * @throws ParserConfigurationException SAX パーサの起動に失敗。
	 */
	public Document makeDocument() throws ParserConfigurationException
	{
		Document doc = UJAXP.makeDocument();
		makeElement(doc);
		return doc;
	}

	// [item フィールドアクセス]

	public final Item[] getItem()
	{
		// Returns a new array on each call. Changing the array does not change the list, but the
		// Item objects are shared.
		Item[] array = new Item[item_.size()];
		return (Item[])item_.toArray(array);
	}

	/**
	 * Replaces the whole list. A null array throws NullPointerException after the list has already
	 * been cleared.
	 */
	public final void setItem(Item[] item)
	{
		item_.clear();
		for(int i=0;i<item.length;i++) addItem(item[i]);
	}

	public final void setItem(Item item)
	{
		item_.clear();
		addItem(item);
	}

	/**
	 * Stores the reference as given, with no clone and no null check. A null entry makes
	 * makeElement and makeTextElement throw NullPointerException.
	 */
	public final void addItem(Item item)
	{
		item_.add(item);
	}

	public final void addItem(Item[] item)
	{
		for(int i=0;i<item.length;i++) addItem(item[i]);
	}

	public final int sizeItem()
	{
		return item_.size();
	}

	/**
	 * index must be 0..sizeItem()-1, otherwise the list throws IndexOutOfBoundsException.
	 */
	public final Item getItem(int index)
	{
		return (Item)item_.get(index);
	}

	public final void setItem(int index, Item item)
	{
		item_.set(index,item);
	}

	/**
	 * index may equal sizeItem() to append, and later items shift up by one.
	 */
	public final void addItem(int index, Item item)
	{
		item_.add(index,item);
	}

	public final void removeItem(int index)
	{
		item_.remove(index);
	}

	/**
	 * Removes only the first entry equal to item by equals, and does nothing if there is none.
	 */
	public final void removeItem(Item item)
	{
		item_.remove(item);
	}

	public final void clearItem()
	{
		item_.clear();
	}

	// [テキストドキュメント生成]

	/**
	 * <p>このエレメントのXMLテキストドキュメントを生成する。</p>
	 * @return エレメントのXMLテキストドキュメント。
	 */
	public String makeTextDocument()
	{
		StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return new String(buffer);
	}

	/**
	 * <p>このエレメントのXMLテキストを生成する。</p>
	 * @param buffer 出力先の StringBuffer.
	 */
	public void makeTextElement(final StringBuffer buffer)
	{
		// No namespace declarations or attributes are written here, unlike Metadata. An empty list
		// gives "<manifest></manifest>".
		buffer.append("<manifest");
		buffer.append(">");
		for(int i=0,size=item_.size();i<size;i++)
		{
			Item value = (Item)item_.get(i);
			value.makeTextElement(buffer);
		}
		buffer.append("</manifest>");
	}

	/**
	 * <p>このエレメントのXMLテキストを生成する。</p>
	 * @param buffer 出力先の Writer.
	 */
	public void makeTextElement(final Writer buffer) throws IOException
	{
		buffer.write("<manifest");
		buffer.write(">");
		for(int i=0,size=item_.size();i<size;i++)
		{
			Item value = (Item)item_.get(i);
			value.makeTextElement(buffer);
		}
		buffer.write("</manifest>");
	}

	/**
	 * <p>このエレメントのXMLテキストを生成する。</p>
	 * @param buffer 出力先の PrintWriter.
	 */
	public void makeTextElement(final PrintWriter buffer)
	{
		buffer.print("<manifest");
		buffer.print(">");
		for(int i=0,size=item_.size();i<size;i++)
		{
			Item value = (Item)item_.get(i);
			value.makeTextElement(buffer);
		}
		buffer.print("</manifest>");
	}


	/**
	 * <p>このエレメントの属性テキストを生成する。</p>
	 * @param buffer 出力先の StringBuffer.
	 */
	public void makeTextAttribute(final StringBuffer buffer)
	{
	}

	/**
	 * <p>このエレメントの属性テキストを生成する。</p>
	 * @param buffer 出力先の Writer.
	 */
	public void makeTextAttribute(final Writer buffer) throws IOException
	{
	}

	/**
	 * <p>このエレメントの属性テキストを生成する。</p>
	 * @param buffer 出力先の PrintWriter.
	 */
	public void makeTextAttribute(final PrintWriter buffer)
	{
	}

	// [文字列化]

	/**
	 * <p>このタグのテキストドキュメントを生成する。</p>
	 * @return エレメントのXMLテキストドキュメント。
	 */
	public String toString()
	{
		// Any exception during text generation, for example from a null item, falls back to
		// Object.toString.
		try
		{
			return makeTextDocument();
		}
		catch(Exception e)
		{
			return super.toString();
		}
	}

	// [条件チェック]

	/**
	 * <p>指定された DOM エレメントがこのタグと一致するかを判定する。</p>
	 * <p>一致した場合、トークンとしての消費はできないが、子トークンの消費は可能。子トークンの消費は副作用</p>
	 * <p>うまくいくと保証されている場合以外は PEEK で呼ぶべき。PEEK で呼べば理論的にロールバックも可能。</p>
	 * <p>ただし、評価する element のタグ名が正しくない場合を高速で弾くために使用する場合は問題無い。</p>
	 * @param element DOM エレメント。
	 * @return 一致するなら true。
	 */
	public static boolean isMatch(Element element)
	{
		// The cheap tag-name test comes first so that wrong elements are rejected before their
		// children are examined.
		if(! URelaxer.isTargetElement(element,"manifest")) return false;
		RStack target = new RStack(element);

		boolean matched = false;
		for(;;)
		{
			// Consumes item children greedily. Zero items is accepted, so an empty manifest
			// matches.
			if(! Item.isMatchHungry(target)) break;
			matched = true;
		}

		// 余分な要素が無いかをチェック。
		if(! target.isEmptyElement()) return false;

		// Reached only when every child was consumed as an item.
		return true;
	}

	/**
	 * <p>DOM エレメントのスタックを検査をしてこのタグと一致するか否かを判定する。成功してもスタックからは</p>
	 * <p>エレメントは消費されないので安全。</p>
	 * @param stack DOM エレメントのスタック。
	 * @return 一致するなら true.
	 */
	public static boolean isMatch(RStack stack)
	{
		// peekElement leaves the stack unchanged, and null means nothing is left to match.
		Element element = stack.peekElement();
		if(element == null) return false;
		return isMatch(element);
	}

	/**
	 * <p>DOM エレメントのスタックを検査をしてこのタグと一致するか否かを判定する。成功すれば</p>
	 * <p>エレメントはスタックから消費される。</p>
	 * @param stack DOM エレメントのスタック。
	 * @return 一致するなら true.
	 */
	public static boolean isMatchHungry(RStack stack)
	{
		Element element = stack.peekElement();
		if(element == null) return false;
		if(isMatch(element))
		{
			// The element is popped only after a full match, so a failed test leaves the stack as
			// it was.
			stack.popElement();
			return true;
		}
		return false;
	}
}
