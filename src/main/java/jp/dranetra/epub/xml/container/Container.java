/*
 * Maps the container document of an EPUB package onto objects and back: a container element with a
 * version attribute that holds one rootfiles element, kept here as a Rootfiles object, which in
 * turn holds one Rootfile. Input from a file, URI, URL, stream, source or reader is parsed by
 * UJAXP into a DOM Document. Each of these parse paths then runs init, which reads the version and
 * hands the rest to Rootfiles through an RStack built over the container element. Output goes
 * either to a DOM tree through makeElement or to XML text through makeTextElement, and both
 * recurse into Rootfiles. The static isMatch methods check an element's shape without building any
 * objects.
 */
package jp.dranetra.epub.xml.container;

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

public class Container implements Serializable, Cloneable{
	// ////////////////////////////////////////
	// コンストラクタ
	// ////////////////////////////////////////
	public Container() {
		// コンテナバージョン
		version_ = "1.0";
	}

	/**
	 * Copies the version and, when present, a cloned Rootfiles from the source, so later edits to
	 * either object's Rootfiles or Rootfile do not reach the other.
	 */
	public Container(Container source) {
		setup(source);
	}

	/**
	 * Consumes the next element of the caller's stack as the container element, so the caller's
	 * stack is left one element further on.
	 */
	public Container(RStack stack) {
		setup(stack);
	}

	/**
	 * Only the document's top element is read; anything outside it is ignored.
	 */
	public Container(Document doc) {
		setup(doc.getDocumentElement());
	}

	public Container(Element element) {
		setup(element);
	}

	/**
	 * Parser and I/O failures propagate as the declared exceptions, and the object is then not set
	 * up.
	 */
	public Container(File file)
	throws IOException, SAXException, ParserConfigurationException {
		setup(file);
	}

	public Container(String uri)
	throws IOException, SAXException, ParserConfigurationException {
		setup(uri);
	}

	public Container(URL url)
	throws IOException, SAXException, ParserConfigurationException {
		setup(url);
	}

	public Container(InputStream in)
	throws IOException, SAXException, ParserConfigurationException {
		setup(in);
	}

	public Container(InputSource is)
	throws IOException, SAXException, ParserConfigurationException {
		setup(is);
	}

	public Container(Reader reader)
	throws IOException, SAXException, ParserConfigurationException {
		setup(reader);
	}

	// ////////////////////////////////////////
	// セットアップ
	// ////////////////////////////////////////
	public void
	setup(Container source) {
		// The version is always overwritten, even with null, but a source with no rootfiles leaves
		// this object's current rootfiles as it was instead of clearing it.
		version_ = source.version_;
		if (source.rootfiles_ != null) {
			// The cast is needed because clone returns Object; the copy comes from Rootfiles' copy
			// constructor.
			setRootfiles((Rootfiles)source.getRootfiles().clone());
		}
	}

	public void
	setup(Document doc) {
		setup(doc.getDocumentElement());
	}

	public void
	setup(Element element) {
		init(element);
	}

	public void
	setup(RStack stack) {
		// popElement removes the element from the caller's stack before it is read.
		init(stack.popElement());
	}

	private void
	init(Element element) {
		// The stack is built over the container element so that the Rootfiles constructor pops its
		// element from this local stack and not from the caller's.
		RStack stack = new RStack(element);
		// バージョン
		version_ = URelaxer.getAttributePropertyAsString(element, "version");
		// ルートファイルリスト
		setRootfiles(new Rootfiles(stack));
	}

	/**
	 * Returns a deep copy through the copy constructor instead of Object.clone, so the Rootfiles
	 * and Rootfile objects are new while their immutable strings are shared.
	 */
	public Object clone() {
		return new Container(this);
	}

	// ////////////////////////////////////////
	// ドキュメント作成
	// ////////////////////////////////////////
	/** コンテナ構造体の構築 */
	public void makeElement(Node parent) {
		// ドキュメントの取得
		Document doc;
		// The parent is either the Document itself, when this is the top element, or a node inside
		// one, and createElement must use that owning document. rootfiles_ must be set before this
		// call because it is used without a null check, and the default constructor leaves it
		// null.
		if (parent instanceof Document) {
			doc = (Document)parent;
		} else {
			doc = parent.getOwnerDocument();
		}
		// コンテナ要素を追加
		Element element = doc.createElement("container");
		// 名前空間の追加
		if (parent instanceof Document) {
			// The default namespace is declared only when the container is the document's top
			// element; under any other node no xmlns attribute is added.
			element.setAttribute("xmlns", "urn:oasis:names:tc:opendocument:xmlns:container");
		}
		// 属性値の設定
		if (version_ != null) {
			// A null version produces an element without the attribute, which isMatch would then
			// reject.
			URelaxer.setAttributePropertyByString(element, "version", version_);
		}
		// コンテナの内容を追加
		rootfiles_.makeElement(element);
		// コンテナ要素をドキュメントに追加
		parent.appendChild(element);
	}

	// ////////////////////////////////////////
	// ドキュメント作成
	// ////////////////////////////////////////
	/** ファイルからの構築 */
	public void
	setup(File file)
	throws IOException, SAXException, ParserConfigurationException {
		// A File goes through its URL and then the same parse as setup(URL), ending in
		// setup(Document) and init.
		setup(file.toURL());
	}

	/** URIからの構築 */
	public void
	setup(String uri)
	throws IOException, SAXException, ParserConfigurationException {
		// The parsed document's top element becomes the container element.
		setup(UJAXP.getDocument(uri, 0));
	}

	/** URLからの構築 */
	public void
	setup(URL url)
	throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(url, 0));
	}

	/** 入力ストリームからの構築 */
	public void
	setup(InputStream in)
	throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(in, 0));
	}

	/** 入力ソースからの構築 */
	public void
	setup(InputSource is)
	throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(is, 0));
	}

	/** 入力リーダーからの構築 */
	public void
	setup(Reader reader)
	throws IOException, SAXException, ParserConfigurationException {
		setup(UJAXP.getDocument(reader, 0));
	}

	/** DOMドキュメント形式への出力 */
	public Document
	makeDocument() throws ParserConfigurationException {
		// 新しいドキュメントを作成
		Document doc = UJAXP.makeDocument();
		// ドキュメントに構造体を追加
		makeElement(doc);
		// 完成
		return doc;
	}

	// ////////////////////////////////////////
	// テーブル項目
	// ////////////////////////////////////////
	/** version属性 */
	private String version_;
	public String getVersion() { return this.version_; }
	public void setVersion(String version) { this.version_ = version; }

	/** rootfiles要素 */
	private Rootfiles rootfiles_;
	/**
	 * Returns the held Rootfiles itself, not a copy, so changes made through it alter this
	 * container.
	 */
	public Rootfiles getRootfiles() { return this.rootfiles_; }
	public void setRootfiles(Rootfiles rootfiles) { this.rootfiles_ = rootfiles; }

	// ////////////////////////////////////////
	// テキスト作成
	// ////////////////////////////////////////
	public String makeTextDocument() {
		// Builds the whole text in memory through the StringBuffer overload.
		StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return new String(buffer);
	}
	/**
	 * Always starts with the XML declaration and the default namespace, so this text form fits
	 * only a whole document and cannot be embedded in another. rootfiles_ must be non-null here as
	 * well.
	 */
	public void makeTextElement(StringBuffer buffer) {
		// ヘッダの作成
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// 要素名
		buffer.append("<container");
		// 名前空間の追加
		buffer.append(" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"");
		// version
		if (version_ != null) {
			buffer.append(" version=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getVersion())));
			buffer.append("\"");
		}
		// 区切り文字
		buffer.append(">");
		// 要素群
		rootfiles_.makeTextElement(buffer);
		// 終了タグ
		buffer.append("</container>");
	}
	/**
	 * Produces the same text as the StringBuffer overload but writes it straight to the writer. An
	 * IOException stops output partway and leaves the text already written.
	 */
	public void makeTextElement(Writer buffer) throws IOException {
		// ヘッダの作成
		buffer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// 要素名
		buffer.write("<container");
		// 名前空間の追加
		buffer.write(" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"");
		// version
		if (version_ != null) {
			buffer.write(" version=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getVersion())));
			buffer.write("\"");
		}
		// 区切り文字
		buffer.write(">");
		// 要素群
		rootfiles_.makeTextElement(buffer);
		// 終了タグ
		buffer.write("</container>");
	}
	/**
	 * Produces the same text again. PrintWriter methods do not throw, so write errors show only
	 * through the writer's own error state.
	 */
	public void makeTextElement(PrintWriter buffer) {
		// ヘッダの作成
		buffer.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// 要素名
		buffer.print("<container");
		// 名前空間の追加
		buffer.print(" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"");
		// version
		if (version_ != null) {
			buffer.print(" version=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getVersion())));
			buffer.print("\"");
		}
		// 区切り文字
		buffer.print(">");
		// 要素群
		rootfiles_.makeTextElement(buffer);
		// 終了タグ
		buffer.print("</container>");
	}
	public void makeTextAttribute(StringBuffer buffer) {
	}
	public void makeTextAttribute(Writer buffer) throws IOException {
	}
	public void makeTextAttribute(PrintWriter buffer) {
	}
	public String getVersionAsString() {
		return URelaxer.getString(getVersion());
	}
	public void setVersionByString(String string) {
		setVersion(string);
	}
	/**
	 * If building the text throws, for example a NullPointerException when rootfiles_ is null, the
	 * default Object string is returned instead.
	 */
	public String toString() {
		try {
			return makeTextDocument();
		} catch(Exception exception) {
			return super.toString();
		}
	}

	// ////////////////////////////////////////
	// テーブルアクセス
	// ////////////////////////////////////////
	/** rootfile要素の属性full-path */
	public String
	getRootfiles_Rootfile_FullPath() {
		// With no rootfiles element there is no path to report, so null is returned and nothing is
		// created.
		if(rootfiles_ == null){return null;}
		return rootfiles_.getRootfile_FullPath();
	}
	public void
	setRootfiles_Rootfile_FullPath(String fullPath) {
		// Creates the missing chain on demand. On a fresh Container, setting the path to "a.opf"
		// makes a new Rootfiles, whose setter makes a Rootfile with its defaults, giving path
		// "a.opf" and media type "application/oebps-package+xml".
		if(rootfiles_ == null){rootfiles_ = new Rootfiles();}
		rootfiles_.setRootfile_FullPath(fullPath);
	}
	/** rootfile要素の属性media-type */
	public String
	getRootfiles_Rootfile_MediaType() {
		if(rootfiles_ == null){return null;}
		return rootfiles_.getRootfile_MediaType();
	}
	public void
	setRootfiles_Rootfile_MediaType(String mediaType) {
		// Uses the same lazy creation, so setting only the media type leaves the Rootfile's
		// default path "OEBPS/content.opf".
		if(rootfiles_ == null){rootfiles_ = new Rootfiles();}
		rootfiles_.setRootfile_MediaType(mediaType);
	}
	
	
	// ////////////////////////////////////////
	// 構造判別
	// ////////////////////////////////////////
	/** リレーザ構造判別 */
	public static boolean
	isMatch(Element element) {
		// コンテナ要素であることを確認
		if (!URelaxer.isTargetElement(element, "container")) {
			return false;
		}
		// スタックを構築
		RStack target = new RStack(element);
		// 構造確認
		boolean $match$ = false;
		// required属性
		if (!URelaxer.hasAttributeHungry(target, "version")) {
			// A container without a version attribute never matches.
			return false;
		} else {
			$match$ = true;
		}
		{
			// Rootfiles.isMatchHungry pops the rootfiles element off the stack only when it fully
			// matches, so a valid rootfiles must come next.
			if (!Rootfiles.isMatchHungry(target)) {
				return false;
			} else {
				$match$ = true;
			}
		}
		// 要素を抜け切ったか？
		if (!target.isEmptyElement()) {
			// Any content still left on the stack after the version and rootfiles checks makes the
			// match fail.
			return false;
		}
		// 完了
		return true;
	}

	public static boolean
	isMatch(RStack stack) {
		// Only peeks, so the caller's stack is unchanged whatever the result; a null top element
		// gives false.
		Element element = stack.peekElement();
		if (element == null) {
			return false;
		}
		return isMatch(element);
	}

	public static boolean
	isMatchHungry(RStack stack) {
		// A null top element gives false here too, and nothing is popped.
		Element element = stack.peekElement();
		if (element == null) {
			return false;
		}
		if(isMatch(element)) {
			// The element is popped only after a full match, so a failed check leaves the stack as
			// it was for the next candidate.
			stack.popElement();
			return true;
		}
		return false;
	}
}
