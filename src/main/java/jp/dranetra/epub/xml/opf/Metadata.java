/*
 * Holds one metadata element as Java objects and converts it between DOM, XML text and back. Each
 * file, URI, URL, stream, InputSource or Reader overload is parsed by UJAXP.getDocument into a
 * Document, and then init walks the root element's children through an RStack in a fixed order,
 * building Title, Creator, Date, Publisher, Subject, Source, Rights, Identifier and Language
 * objects. makeElement and the three makeTextElement overloads write the children back in that
 * same order, so the five single-valued fields must be set before any output. The static isMatch
 * methods check an element against that order without building objects, and isMatchHungry also
 * pops it from a stack when it matches.
 */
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

/** メタデータエレメント */
public class Metadata implements Serializable, Cloneable
{
	// [フィールド]
	// metadata_ = title, creator, date*, publisher, subject*, source, rights*, identifier*, language

	private Title title_;
	/**
	 * The single-valued children stay null until setup or a setter fills them; the output methods
	 * call them without null checks.
	 */
	private Creator creator_;
	/**
	 * Each list keeps its repeated children in document order; the raw lists are meant to hold
	 * only the matching type, because every read casts back to it.
	 */
	private final List date_ = new ArrayList();
	private Publisher publisher_;
	private final List subject_ = new ArrayList();
	private Source source_;
	private final List rights_ = new ArrayList();
	private final List identifier_ = new ArrayList();
	private Language language_;

	// [コンストラクタ]

	/** コンストラクタ。 */
	public Metadata()
	{
	}

	/**
	 * @param source 元になる値。
	 */
	public Metadata(final Metadata source)
	{
		// Copies each child of source by its own clone(); see setup(Metadata) for how null fields
		// in source are handled.
		setup(source);
	}

	/**
	 * @param stack 元になる値。
	 */
	public Metadata(final RStack stack)
	{
		// Parses the element popped from the caller's stack, so that stack loses one element.
		setup(stack);
	}

	/**
	 * @param doc 元になる値。
	 */
	public Metadata(final Document doc)
	{
		// The root element is parsed as the metadata element; init does no tag-name check, so a
		// Document whose root is something else is still read child by child.
		setup(doc.getDocumentElement());
	}

	/**
	 * @param element 元になる値。
	 */
	public Metadata(final Element element)
	{
		setup(element);
	}

	/**
	 * @param file 元になるファイル。
	 * @throws IOException IO 例外。
	 * @throws SAXException SAX 例外。
	 * @throws ParserConfigurationException SAX パーサの起動に失敗。
	 */
	public Metadata(final File file) throws IOException, SAXException, ParserConfigurationException
	{
		// The file goes through file.toURL() to the URL overload and is then parsed into a
		// Document.
		setup(file);
	}

	/**
	 * @param uri 元になる URI。
	 * @throws IOException IO 例外。
	 * @throws SAXException SAX 例外。
	 * @throws ParserConfigurationException SAX パーサの起動に失敗。
	 */
	public Metadata(final String uri) throws IOException, SAXException, ParserConfigurationException
	{
		setup(uri);
	}

	/**
	 * @param url 元になるURL。
	 * @throws IOException IO 例外。
	 * @throws SAXException SAX 例外。
	 * @throws ParserConfigurationException SAX パーサの起動に失敗。
	 */
	public Metadata(final URL url) throws IOException, SAXException, ParserConfigurationException
	{
		setup(url);
	}

	/**
	 * @param in 元になる InputStream。
	 * @throws IOException IO 例外。
	 * @throws SAXException SAX 例外。
	 * @throws ParserConfigurationException SAX パーサの起動に失敗。
	 */
	public Metadata(final InputStream in) throws IOException, SAXException, ParserConfigurationException
	{
		setup(in);
	}

	/**
	 * @param is 元になる InputSource。
	 * @throws IOException IO 例外。
	 * @throws SAXException SAX 例外。
	 * @throws ParserConfigurationException SAX パーサの起動に失敗。
	 */
	public Metadata(final InputSource is) throws IOException, SAXException, ParserConfigurationException
	{
		setup(is);
	}

	/**
	 * @param reader 元になる Reader。
	 * @throws IOException IO 例外。
	 * @throws SAXException SAX 例外。
	 * @throws ParserConfigurationException SAX パーサの起動に失敗。
	 */
	public Metadata(final Reader reader) throws IOException, SAXException, ParserConfigurationException
	{
		setup(reader);
	}

	// [セットアップ]

	/**
	 * @param source 元になる値。
	 */
	public void setup(final Metadata source)
	{
		// A null single field in source is skipped, so on a reused instance the old value stays;
		// through the copy constructor the field simply stays null.
		if(source.title_ != null) setTitle((Title)source.getTitle().clone());
		if(source.creator_ != null) setCreator((Creator)source.getCreator().clone());
		// Lists are cleared before copying, so calling setup again replaces their contents rather
		// than appending to them.
		date_.clear();
		for(int i=0,size=source.date_.size();i<size;i++) addDate((Date)source.getDate(i).clone());
		if(source.publisher_ != null) setPublisher((Publisher)source.getPublisher().clone());
		subject_.clear();
		for(int i=0,size=source.subject_.size();i<size;i++) addSubject((Subject)source.getSubject(i).clone());
		if(source.source_ != null) setSource((Source)source.getSource().clone());
		rights_.clear();
		for(int i=0,size=source.rights_.size();i<size;i++) addRights((Rights)source.getRights(i).clone());
		identifier_.clear();
		for(int i=0,size=source.identifier_.size();i<size;i++) addIdentifier((Identifier)source.getIdentifier(i).clone());
		if(source.language_ != null) setLanguage((Language)source.getLanguage().clone());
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
		// popElement removes the element from the caller's stack; its children are then read
		// through a separate stack built in init.
		init(stack.popElement());
	}

	private void init(Element element)
	{
		// The new stack runs over this element's children front to back, and each constructor
		// below consumes from it, so the order of these calls has to follow the child order;
		// swapping two of them would hand a child to the wrong class.
		RStack stack = new RStack(element);
		// The required children are built with no isMatch check first, so what happens on a
		// missing or wrong child depends on that child class's constructor.
		setTitle(new Title(stack));
		setCreator(new Creator(stack));
		// Each repeated group loops while the next child peeks as a match; isMatch does not
		// consume, so only the constructor advances the stack. For children title, creator,
		// publisher the Date loop runs zero times and the list stays empty.
		date_.clear();
		while(Date.isMatch(stack)) addDate(new Date(stack));
		setPublisher(new Publisher(stack));
		subject_.clear();
		while(Subject.isMatch(stack)) addSubject(new Subject(stack));
		setSource(new Source(stack));
		rights_.clear();
		while(Rights.isMatch(stack)) addRights(new Rights(stack));
		identifier_.clear();
		while(Identifier.isMatch(stack)) addIdentifier(new Identifier(stack));
		// Language is read last; any children left after it are not checked here, unlike in
		// isMatch.
		setLanguage(new Language(stack));
	}

	// [CLONE]

	public Object clone()
	{
		// Cloning goes through the copy constructor, so every child is cloned as well.
		return new Metadata(this);
	}

	// [エレメント化]

	/**
	 * @param parent DOM ノード。
	 */
	public void makeElement(Node parent)
	{
		Document doc;
		// parent may itself be a Document, whose getOwnerDocument returns null under DOM, so in
		// that case the document is taken directly.
		if(parent instanceof Document) doc = (Document)parent;
		else doc = parent.getOwnerDocument();

		Element element;
		element = doc.createElement("metadata");
		// title_, creator_, publisher_, source_ and language_ are called without null checks; if
		// one is null a NullPointerException is thrown after some children have already been
		// appended to the new element, which is then never attached to parent.
		title_.makeElement(element);
		creator_.makeElement(element);
		for(int i=0,size=date_.size();i<size;i++)
		{
			Date value = (Date)date_.get(i);
			value.makeElement(element);
		}
		publisher_.makeElement(element);
		for(int i=0,size=subject_.size();i<size;i++)
		{
			Subject value = (Subject)subject_.get(i);
			value.makeElement(element);
		}
		source_.makeElement(element);
		for(int i=0,size=rights_.size();i<size;i++)
		{
			Rights value = (Rights)rights_.get(i);
			value.makeElement(element);
		}
		// Identifiers are written after rights, in the same order that init and isMatch expect.
		for(int i=0,size=identifier_.size();i<size;i++)
		{
			Identifier value = (Identifier)identifier_.get(i);
			value.makeElement(element);
		}
		language_.makeElement(element);
		// The element is attached only after it is complete.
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
		// Parses the URI into a Document, then reads its root element.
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
		// The new empty Document receives the metadata element as its root.
		Document doc = UJAXP.makeDocument();
		makeElement(doc);
		return doc;
	}

	// [title フィールドアクセス]

	public final Title getTitle()
	{
		// Returns the stored object itself, so changes to it show up in this metadata.
		return title_;
	}

	public final void setTitle(Title title)
	{
		title_ = title;
	}

	// [creator フィールドアクセス]

	public final Creator getCreator()
	{
		return creator_;
	}

	public final void setCreator(Creator creator)
	{
		creator_ = creator;
	}

	// [date フィールドアクセス]

	public final Date[] getDate()
	{
		// Returns a new array each call: reordering it leaves the list untouched, but the Date
		// objects in it are shared.
		Date[] array = new Date[date_.size()];
		return (Date[])date_.toArray(array);
	}

	public final void setDate(Date[] date)
	{
		// The list is cleared before the array is read, so a null array throws
		// NullPointerException with the list already empty.
		date_.clear();
		for(int i=0;i<date.length;i++) addDate(date[i]);
	}

	public final void setDate(Date date)
	{
		// Replaces all dates with this single one; a null argument is stored as a null entry.
		date_.clear();
		addDate(date);
	}

	public final void addDate(Date date)
	{
		// Accepts duplicates and null, so a null entry later makes makeElement and makeTextElement
		// throw.
		date_.add(date);
	}

	public final void addDate(Date[] date)
	{
		for(int i=0;i<date.length;i++) addDate(date[i]);
	}

	public final int sizeDate()
	{
		return date_.size();
	}

	public final Date getDate(int index)
	{
		// An index outside 0 to sizeDate()-1 throws IndexOutOfBoundsException.
		return (Date)date_.get(index);
	}

	public final void setDate(int index, Date date)
	{
		date_.set(index,date);
	}

	public final void addDate(int index, Date date)
	{
		// Inserts at index and shifts later dates up by one; index may equal sizeDate() to append.
		date_.add(index,date);
	}

	public final void removeDate(int index)
	{
		date_.remove(index);
	}

	public final void removeDate(Date date)
	{
		// Removes only the first entry equal to date by equals(); if there is none, nothing
		// changes.
		date_.remove(date);
	}

	public final void clearDate()
	{
		date_.clear();
	}

	// [publisher フィールドアクセス]

	public final Publisher getPublisher()
	{
		return publisher_;
	}

	public final void setPublisher(Publisher publisher)
	{
		publisher_ = publisher;
	}

	// [subject フィールドアクセス]

	public final Subject[] getSubject()
	{
		// The Subject, Rights and Identifier accessors below follow the same copy, null and index
		// rules as the Date ones.
		Subject[] array = new Subject[subject_.size()];
		return (Subject[])subject_.toArray(array);
	}

	public final void setSubject(Subject[] subject)
	{
		subject_.clear();
		for(int i=0;i<subject.length;i++) addSubject(subject[i]);
	}

	public final void setSubject(Subject subject)
	{
		subject_.clear();
		addSubject(subject);
	}

	public final void addSubject(Subject subject)
	{
		subject_.add(subject);
	}

	public final void addSubject(Subject[] subject)
	{
		for(int i=0;i<subject.length;i++) addSubject(subject[i]);
	}

	public final int sizeSubject()
	{
		return subject_.size();
	}

	public final Subject getSubject(int index)
	{
		return (Subject)subject_.get(index);
	}

	public final void setSubject(int index, Subject subject)
	{
		subject_.set(index,subject);
	}

	public final void addSubject(int index, Subject subject)
	{
		subject_.add(index,subject);
	}

	public final void removeSubject(int index)
	{
		subject_.remove(index);
	}

	public final void removeSubject(Subject subject)
	{
		subject_.remove(subject);
	}

	public final void clearSubject()
	{
		subject_.clear();
	}

	// [source フィールドアクセス]

	public final Source getSource()
	{
		return source_;
	}

	public final void setSource(Source source)
	{
		source_ = source;
	}

	// [rights フィールドアクセス]

	public final Rights[] getRights()
	{
		Rights[] array = new Rights[rights_.size()];
		return (Rights[])rights_.toArray(array);
	}

	public final void setRights(Rights[] rights)
	{
		rights_.clear();
		for(int i=0;i<rights.length;i++) addRights(rights[i]);
	}

	public final void setRights(Rights rights)
	{
		rights_.clear();
		addRights(rights);
	}

	public final void addRights(Rights rights)
	{
		rights_.add(rights);
	}

	public final void addRights(Rights[] rights)
	{
		for(int i=0;i<rights.length;i++) addRights(rights[i]);
	}

	public final int sizeRights()
	{
		return rights_.size();
	}

	public final Rights getRights(int index)
	{
		return (Rights)rights_.get(index);
	}

	public final void setRights(int index, Rights rights)
	{
		rights_.set(index,rights);
	}

	public final void addRights(int index, Rights rights)
	{
		rights_.add(index,rights);
	}

	public final void removeRights(int index)
	{
		rights_.remove(index);
	}

	public final void removeRights(Rights rights)
	{
		rights_.remove(rights);
	}

	public final void clearRights()
	{
		rights_.clear();
	}

	// [identifier フィールドアクセス]

	public final Identifier[] getIdentifier()
	{
		Identifier[] array = new Identifier[identifier_.size()];
		return (Identifier[])identifier_.toArray(array);
	}

	public final void setIdentifier(Identifier[] identifier)
	{
		identifier_.clear();
		for(int i=0;i<identifier.length;i++) addIdentifier(identifier[i]);
	}

	public final void setIdentifier(Identifier identifier)
	{
		identifier_.clear();
		addIdentifier(identifier);
	}

	public final void addIdentifier(Identifier identifier)
	{
		identifier_.add(identifier);
	}

	public final void addIdentifier(Identifier[] identifier)
	{
		for(int i=0;i<identifier.length;i++) addIdentifier(identifier[i]);
	}

	public final int sizeIdentifier()
	{
		return identifier_.size();
	}

	public final Identifier getIdentifier(int index)
	{
		return (Identifier)identifier_.get(index);
	}

	public final void setIdentifier(int index, Identifier identifier)
	{
		identifier_.set(index,identifier);
	}

	public final void addIdentifier(int index, Identifier identifier)
	{
		identifier_.add(index,identifier);
	}

	public final void removeIdentifier(int index)
	{
		identifier_.remove(index);
	}

	public final void removeIdentifier(Identifier identifier)
	{
		identifier_.remove(identifier);
	}

	public final void clearIdentifier()
	{
		identifier_.clear();
	}

	// [language フィールドアクセス]

	public final Language getLanguage()
	{
		return language_;
	}

	public final void setLanguage(Language language)
	{
		language_ = language;
	}

	// [テキストドキュメント生成]

	/**
	 * <p>このエレメントのXMLテキストドキュメントを生成する。</p>
	 * @return エレメントのXMLテキストドキュメント。
	 */
	public String makeTextDocument()
	{
		// Builds the whole element into one buffer; the result has no XML declaration, only the
		// metadata element.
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
		buffer.append("<metadata");
		// Only the text output declares the opf and dc namespaces; makeElement adds no namespace
		// attributes to the DOM element.
		buffer.append(" xmlns:opf=\"http://www.idpf.org/2007/opf\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"");
		buffer.append(">");
		// The same five single-valued fields must be non-null here as in makeElement.
		title_.makeTextElement(buffer);
		creator_.makeTextElement(buffer);
		for(int i=0,size=date_.size();i<size;i++)
		{
			Date value = (Date)date_.get(i);
			value.makeTextElement(buffer);
		}
		publisher_.makeTextElement(buffer);
		for(int i=0,size=subject_.size();i<size;i++)
		{
			Subject value = (Subject)subject_.get(i);
			value.makeTextElement(buffer);
		}
		source_.makeTextElement(buffer);
		for(int i=0,size=rights_.size();i<size;i++)
		{
			Rights value = (Rights)rights_.get(i);
			value.makeTextElement(buffer);
		}
		for(int i=0,size=identifier_.size();i<size;i++)
		{
			Identifier value = (Identifier)identifier_.get(i);
			value.makeTextElement(buffer);
		}
		language_.makeTextElement(buffer);
		buffer.append("</metadata>");
	}

	/**
	 * <p>このエレメントのXMLテキストを生成する。</p>
	 * @param buffer 出力先の Writer.
	 */
	public void makeTextElement(final Writer buffer) throws IOException
	{
		// An IOException from the Writer or from a child stops output partway, and whatever was
		// already written stays in the Writer.
		buffer.write("<metadata");
		buffer.write(" xmlns:opf=\"http://www.idpf.org/2007/opf\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"");
		buffer.write(">");
		title_.makeTextElement(buffer);
		creator_.makeTextElement(buffer);
		for(int i=0,size=date_.size();i<size;i++)
		{
			Date value = (Date)date_.get(i);
			value.makeTextElement(buffer);
		}
		publisher_.makeTextElement(buffer);
		for(int i=0,size=subject_.size();i<size;i++)
		{
			Subject value = (Subject)subject_.get(i);
			value.makeTextElement(buffer);
		}
		source_.makeTextElement(buffer);
		for(int i=0,size=rights_.size();i<size;i++)
		{
			Rights value = (Rights)rights_.get(i);
			value.makeTextElement(buffer);
		}
		for(int i=0,size=identifier_.size();i<size;i++)
		{
			Identifier value = (Identifier)identifier_.get(i);
			value.makeTextElement(buffer);
		}
		language_.makeTextElement(buffer);
		buffer.write("</metadata>");
	}

	/**
	 * <p>このエレメントのXMLテキストを生成する。</p>
	 * @param buffer 出力先の PrintWriter.
	 */
	public void makeTextElement(final PrintWriter buffer)
	{
		// PrintWriter methods throw no IOException, so write errors here surface only through the
		// writer's checkError().
		buffer.print("<metadata");
		buffer.print(" xmlns:opf=\"http://www.idpf.org/2007/opf\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"");
		buffer.print(">");
		title_.makeTextElement(buffer);
		creator_.makeTextElement(buffer);
		for(int i=0,size=date_.size();i<size;i++)
		{
			Date value = (Date)date_.get(i);
			value.makeTextElement(buffer);
		}
		publisher_.makeTextElement(buffer);
		for(int i=0,size=subject_.size();i<size;i++)
		{
			Subject value = (Subject)subject_.get(i);
			value.makeTextElement(buffer);
		}
		source_.makeTextElement(buffer);
		for(int i=0,size=rights_.size();i<size;i++)
		{
			Rights value = (Rights)rights_.get(i);
			value.makeTextElement(buffer);
		}
		for(int i=0,size=identifier_.size();i<size;i++)
		{
			Identifier value = (Identifier)identifier_.get(i);
			value.makeTextElement(buffer);
		}
		language_.makeTextElement(buffer);
		buffer.print("</metadata>");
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
		try
		{
			// A missing required child makes makeTextDocument throw, for example a
			// NullPointerException.
			return makeTextDocument();
		}
		catch(Exception e)
		{
			// Falls back to Object's default text, the class name and hash code, instead of XML.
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
		// The tag name is checked first, so an element with the wrong name is rejected before any
		// child is inspected.
		if(! URelaxer.isTargetElement(element,"metadata")) return false;
		RStack target = new RStack(element);

		boolean matched = false;
		// Each required child must match and is popped on success; the first one that is missing
		// returns false at once.
		if(! Title.isMatchHungry(target)) return false;
		else matched = true;
		if(! Creator.isMatchHungry(target)) return false;
		else matched = true;
		// Repeated groups match zero or more times; the loop stops at the first child that does
		// not match.
		for(;;)
		{
			if(! Date.isMatchHungry(target)) break;
			matched = true;
		}
		if(! Publisher.isMatchHungry(target)) return false;
		else matched = true;
		for(;;)
		{
			if(! Subject.isMatchHungry(target)) break;
			matched = true;
		}
		if(! Source.isMatchHungry(target)) return false;
		else matched = true;
		for(;;)
		{
			if(! Rights.isMatchHungry(target)) break;
			matched = true;
		}
		for(;;)
		{
			if(! Identifier.isMatchHungry(target)) break;
			matched = true;
		}
		// Example: children title, creator, publisher, source pass every earlier step, but with no
		// language here the check returns false.
		if(! Language.isMatchHungry(target)) return false;
		else matched = true;

		// 余分な要素が無いかをチェック。
		if(! target.isEmptyElement()) return false;

		// Reached only when every required child matched and isEmptyElement found no children left
		// over.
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
		// peekElement leaves the stack unchanged; an empty stack gives null and so no match.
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
			// The element is popped only after a full match, so a failed check leaves the caller's
			// stack as it was.
			stack.popElement();
			return true;
		}
		return false;
	}
}
