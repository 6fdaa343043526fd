/*
 * Models the rootfiles element, the container's list of package files, which here holds a single
 * Rootfile. Reading builds an RStack over the rootfiles element and pops one element from it as
 * that Rootfile, so only one rootfile is kept even when the XML lists more. Container reaches the
 * Rootfile's path and media type through the accessor pairs here, which create the Rootfile on
 * demand. DOM and text output wrap the Rootfile's own output in rootfiles tags, and isMatch
 * accepts a rootfiles element whose content is one valid rootfile.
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

public class Rootfiles implements Serializable, Cloneable{
	// ////////////////////////////////////////
	// コンストラクタ
	// ////////////////////////////////////////
	public Rootfiles() {
	}

	/**
	 * Gives a deep copy: the Rootfile is cloned rather than shared.
	 */
	public Rootfiles(Rootfiles source) {
		setup(source);
	}

	/**
	 * Pops the rootfiles element from the caller's stack, as Container.init does.
	 */
	public Rootfiles(RStack stack) {
		setup(stack);
	}

	public Rootfiles(Document doc) {
		setup(doc.getDocumentElement());
	}

	public Rootfiles(Element element) {
		setup(element);
	}

	public Rootfiles(File file)
	throws IOException, SAXException, ParserConfigurationException {
		setup(file);
	}

	public Rootfiles(String uri)
	throws IOException, SAXException, ParserConfigurationException {
		setup(uri);
	}

	public Rootfiles(URL url)
	throws IOException, SAXException, ParserConfigurationException {
		setup(url);
	}

	public Rootfiles(InputStream in)
	throws IOException, SAXException, ParserConfigurationException {
		setup(in);
	}

	public Rootfiles(InputSource is)
	throws IOException, SAXException, ParserConfigurationException {
		setup(is);
	}

	public Rootfiles(Reader reader)
	throws IOException, SAXException, ParserConfigurationException {
		setup(reader);
	}

	// ////////////////////////////////////////
	// セットアップ
	// ////////////////////////////////////////
	public void
	setup(Rootfiles source) {
		// With no Rootfile in the source, the current one is kept; otherwise a clone is stored so
		// the two objects do not share it.
		if (source.rootfile_ != null) {
			setRootfile((Rootfile)source.getRootfile().clone());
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
		// The caller's stack loses this element before its children are read.
		init(stack.popElement());
	}

	private void
	init(Element element) {
		// Only one element is popped from this stack as the Rootfile, so any further rootfile
		// elements are never read.
		RStack stack = new RStack(element);
		// ファイル
		setRootfile(new Rootfile(stack));
	}

	/**
	 * Returns a deep copy through the copy constructor instead of Object.clone.
	 */
	public Object clone() {
		return new Rootfiles(this);
	}

	// ////////////////////////////////////////
	// ドキュメント作成
	// ////////////////////////////////////////
	/** ファイルリスト構造体の構築 */
	public void makeElement(Node parent) {
		// ドキュメントの取得
		Document doc;
		// The parent is either the Document itself or a node inside one. rootfile_ must be set
		// before this call because it is used without a null check, and the no-argument
		// constructor leaves it null.
		if (parent instanceof Document) {
			doc = (Document)parent;
		} else {
			doc = parent.getOwnerDocument();
		}
		// ファイルリスト要素を追加
		Element element = doc.createElement("rootfiles");
		// 名前空間の追加
		if (parent instanceof Document) {
			// The namespace is declared only when rootfiles is the document's top element, as in
			// makeDocument; under a container no xmlns attribute is added.
			element.setAttribute("xmlns", "urn:oasis:names:tc:opendocument:xmlns:container");
		}
		// ファイルリストの内容を追加
		rootfile_.makeElement(element);
		// ファイルリスト要素をドキュメントに追加
		parent.appendChild(element);
	}

	// ////////////////////////////////////////
	// ドキュメント作成
	// ////////////////////////////////////////
	/** ファイルからの構築 */
	public void
	setup(File file)
	throws IOException, SAXException, ParserConfigurationException {
		// A File goes through its URL and then follows the same path as setup(URL).
		setup(file.toURL());
	}

	/** URIからの構築 */
	public void
	setup(String uri)
	throws IOException, SAXException, ParserConfigurationException {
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
	/** ルートファイル */
	private Rootfile rootfile_;
	/**
	 * Returns the held Rootfile itself, not a copy, so changes made through it alter this list.
	 */
	public Rootfile getRootfile() { return this.rootfile_; }
	public void setRootfile(Rootfile rootfile) { this.rootfile_ = rootfile; }

	// ////////////////////////////////////////
	// テキスト作成
	// ////////////////////////////////////////
	public String makeTextDocument() {
		// Builds the text in memory through the StringBuffer overload.
		StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return new String(buffer);
	}
	/**
	 * Unlike makeElement, the text form never declares a namespace, even when rootfiles is output
	 * alone through makeTextDocument. rootfile_ must be non-null here.
	 */
	public void makeTextElement(StringBuffer buffer) {
		// 要素名
		buffer.append("<rootfiles");
		// 区切り文字
		buffer.append(">");
		// 要素群
		rootfile_.makeTextElement(buffer);
		// 終了タグ
		buffer.append("</rootfiles>");
	}
	/**
	 * Produces the same text written to a Writer. An IOException stops output partway, after the
	 * opening tag.
	 */
	public void makeTextElement(Writer buffer) throws IOException {
		// 要素名
		buffer.write("<rootfiles");
		// 区切り文字
		buffer.write(">");
		// 要素群
		rootfile_.makeTextElement(buffer);
		// 終了タグ
		buffer.write("</rootfiles>");
	}
	/**
	 * Produces the same text through a PrintWriter, whose errors do not throw.
	 */
	public void makeTextElement(PrintWriter buffer) {
		// 要素名
		buffer.print("<rootfiles");
		// 区切り文字
		buffer.print(">");
		// 要素群
		rootfile_.makeTextElement(buffer);
		// 終了タグ
		buffer.print("</rootfiles>");
	}
	public void makeTextAttribute(StringBuffer buffer) {
	}
	public void makeTextAttribute(Writer buffer) throws IOException {
	}
	public void makeTextAttribute(PrintWriter buffer) {
	}
	/**
	 * If the text cannot be built, for example because rootfile_ is null, the default Object
	 * string is returned.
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
	getRootfile_FullPath() {
		// Returns null when no Rootfile exists, without creating one.
		if(rootfile_ == null){return null;}
		return rootfile_.getFullPath();
	}
	public void
	setRootfile_FullPath(String fullPath) {
		// Creates a Rootfile on demand with its default values. Setting the path to "b.opf" on an
		// empty list leaves the media type "application/oebps-package+xml".
		if(rootfile_ == null){rootfile_ = new Rootfile();}
		rootfile_.setFullPath(fullPath);
	}
	/** rootfile要素の属性media-type */
	public String
	getRootfile_MediaType() {
		if(rootfile_ == null){return null;}
		return rootfile_.getMediaType();
	}
	public void
	setRootfile_MediaType(String mediaType) {
		// Uses the same lazy creation, so setting only the media type keeps the default path
		// "OEBPS/content.opf".
		if(rootfile_ == null){rootfile_ = new Rootfile();}
		rootfile_.setMediaType(mediaType);
	}
	
	
	// ////////////////////////////////////////
	// 構造判別
	// ////////////////////////////////////////
	/** リレーザ構造判別 */
	public static boolean
	isMatch(Element element) {
		// ファイルリスト要素であることを確認
		if (!URelaxer.isTargetElement(element, "rootfiles")) {
			return false;
		}
		// スタックを構築
		RStack target = new RStack(element);
		// 構造確認
		boolean $match$ = false;
		// The first element on the stack must be a valid rootfile, and it is popped only when it
		// matches.
		if (!Rootfile.isMatchHungry(target)) {
			return false;
		} else {
			$match$ = true;
		}
		// 要素を抜け切ったか？
		if (!target.isEmptyElement()) {
			// Any content left after the one rootfile, such as a second rootfile, makes the match
			// fail if the stack still reports it.
			return false;
		}
		// 完了
		return true;
	}

	public static boolean
	isMatch(RStack stack) {
		// Only peeks, so the stack is unchanged; a null top element gives false.
		Element element = stack.peekElement();
		if (element == null) {
			return false;
		}
		return isMatch(element);
	}

	public static boolean
	isMatchHungry(RStack stack) {
		Element element = stack.peekElement();
		if (element == null) {
			return false;
		}
		if(isMatch(element)) {
			// Popped only after a full match, which lets Container.isMatch move on to its own
			// emptiness check.
			stack.popElement();
			return true;
		}
		return false;
	}
}
