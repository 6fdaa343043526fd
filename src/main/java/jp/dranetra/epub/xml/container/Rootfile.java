/*
 * Models the rootfile element, which names one package file through its full-path and media-type
 * attributes. A new instance starts with the path OEBPS/content.opf and the media type
 * application/oebps-package+xml, while reading from XML replaces both with the element's
 * attributes. The parse entry points lead through setup(Document) or setup(Element) into init, or
 * pop the element from a parent's RStack. Output is either a rootfile element appended to a DOM
 * node or text made of a start tag and an end tag with no content. isMatch requires both
 * attributes and nothing else left on the element.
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

public class Rootfile implements Serializable, Cloneable{
	// ////////////////////////////////////////
	// コンストラクタ
	// ////////////////////////////////////////
	public Rootfile() {
		// メディアタイプ
		mediaType_ = "application/oebps-package+xml";
		// ファイルパス
		fullPath_ = "OEBPS/content.opf";
	}

	/**
	 * Copies both strings. Because strings are immutable, the copy is independent of the source.
	 */
	public Rootfile(Rootfile source) {
		setup(source);
	}

	/**
	 * Pops this element from the caller's stack, which is how Rootfiles.init reads its child.
	 */
	public Rootfile(RStack stack) {
		setup(stack);
	}

	public Rootfile(Document doc) {
		setup(doc.getDocumentElement());
	}

	public Rootfile(Element element) {
		setup(element);
	}

	public Rootfile(File file)
	throws IOException, SAXException, ParserConfigurationException {
		setup(file);
	}

	public Rootfile(String uri)
	throws IOException, SAXException, ParserConfigurationException {
		setup(uri);
	}

	public Rootfile(URL url)
	throws IOException, SAXException, ParserConfigurationException {
		setup(url);
	}

	public Rootfile(InputStream in)
	throws IOException, SAXException, ParserConfigurationException {
		setup(in);
	}

	public Rootfile(InputSource is)
	throws IOException, SAXException, ParserConfigurationException {
		setup(is);
	}

	public Rootfile(Reader reader)
	throws IOException, SAXException, ParserConfigurationException {
		setup(reader);
	}

	// ////////////////////////////////////////
	// セットアップ
	// ////////////////////////////////////////
	public void
	setup(Rootfile source) {
		// Both fields are always overwritten, so null values in the source become null here too.
		fullPath_ = source.fullPath_;
		mediaType_ = source.mediaType_;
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
		// The caller's stack loses this element before its attributes are read.
		init(stack.popElement());
	}

	/**
	 * Unlike the default constructor, no default path or media type is applied here; both come
	 * from the element alone.
	 */
	private void
	init(Element element) {
		// ファイルパス
		fullPath_ = URelaxer.getAttributePropertyAsString(element, "full-path");
		// メディアタイプ
		mediaType_ = URelaxer.getAttributePropertyAsString(element, "media-type");
	}

	/**
	 * Returns a copy through the copy constructor instead of Object.clone.
	 */
	public Object clone() {
		return new Rootfile(this);
	}

	// ////////////////////////////////////////
	// ドキュメント作成
	// ////////////////////////////////////////
	/** ファイル構造体の構築 */
	public void makeElement(Node parent) {
		// ドキュメントの取得
		Document doc;
		// The parent is either the Document itself or a node inside one, and the element must be
		// created by that owning document.
		if (parent instanceof Document) {
			doc = (Document)parent;
		} else {
			doc = parent.getOwnerDocument();
		}
		// 要素を追加
		Element element = doc.createElement("rootfile");
		boolean $hungryMode$ = parent instanceof Document;
		// 属性値の設定
		if (fullPath_ != null) {
			// Each attribute is written only when its field is non-null, so a field set to null
			// produces an element without it, and isMatch then rejects that element.
			URelaxer.setAttributePropertyByString(element, "full-path", fullPath_);
		}
		if (mediaType_ != null) {
			URelaxer.setAttributePropertyByString(element, "media-type", mediaType_);
		}
		// 要素をドキュメントに追加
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
		// The parsed document's top element is read as the rootfile element.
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
	/** full-path属性 */
	private String fullPath_;
	/**
	 * Used by Rootfiles.getRootfile_FullPath and by the text output.
	 */
	public String getFullPath() { return this.fullPath_; }
	public void setFullPath(String fullPath) { this.fullPath_ = fullPath; }

	/** media-type属性 */
	private String mediaType_;
	public String getMediaType() { return this.mediaType_; }
	public void setMediaType(String mediaType) { this.mediaType_ = mediaType; }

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
	 * Writes a start tag and a separate end tag instead of a self-closing tag, with no XML
	 * declaration or namespace, so the text is meant for nesting inside rootfiles. With the
	 * defaults it yields <rootfile full-path="OEBPS/content.opf"
	 * media-type="application/oebps-package+xml"></rootfile>.
	 */
	public void makeTextElement(StringBuffer buffer) {
		// 要素名
		buffer.append("<rootfile");
		// full-path
		if (fullPath_ != null) {
			buffer.append(" full-path=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getFullPath())));
			buffer.append("\"");
		}
		// media-type
		if (mediaType_ != null) {
			buffer.append(" media-type=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getMediaType())));
			buffer.append("\"");
		}
		// 区切り文字
		buffer.append(">");
		// 終了タグ
		buffer.append("</rootfile>");
	}
	/**
	 * Produces the same text as the StringBuffer overload. An IOException from the writer stops
	 * output partway.
	 */
	public void makeTextElement(Writer buffer) throws IOException {
		// 要素名
		buffer.write("<rootfile");
		// full-path
		if (fullPath_ != null) {
			buffer.write(" full-path=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getFullPath())));
			buffer.write("\"");
		}
		// media-type
		if (mediaType_ != null) {
			buffer.write(" media-type=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getMediaType())));
			buffer.write("\"");
		}
		// 区切り文字
		buffer.write(">");
		// 終了タグ
		buffer.write("</rootfile>");
	}
	/**
	 * Produces the same text. PrintWriter does not throw, so errors show only through its own
	 * error state.
	 */
	public void makeTextElement(PrintWriter buffer) {
		// 要素名
		buffer.print("<rootfile");
		// full-path
		if (fullPath_ != null) {
			buffer.print(" full-path=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getFullPath())));
			buffer.print("\"");
		}
		// media-type
		if (mediaType_ != null) {
			buffer.print(" media-type=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getMediaType())));
			buffer.print("\"");
		}
		// 区切り文字
		buffer.print(">");
		// 終了タグ
		buffer.print("</rootfile>");
	}
	public void makeTextAttribute(StringBuffer buffer) {
	}
	public void makeTextAttribute(Writer buffer) throws IOException {
	}
	public void makeTextAttribute(PrintWriter buffer) {
	}
	/**
	 * Passes the field through URelaxer.getString instead of returning it directly.
	 */
	public String getFullPathAsString() {
		return URelaxer.getString(getFullPath());
	}
	public String getMediaTypeAsString() {
		return URelaxer.getString(getMediaType());
	}
	public void setFullPathByString(String string) {
		setFullPath(string);
	}
	public void setMediaTypeByString(String string) {
		setMediaType(string);
	}
	/**
	 * The text is a bare element without a declaration, so it can be pasted inside a rootfiles
	 * element.
	 */
	public String toString() {
		try {
			return makeTextDocument();
		} catch(Exception exception) {
			return super.toString();
		}
	}

	// ////////////////////////////////////////
	// 構造判別
	// ////////////////////////////////////////
	/** リレーザ構造判別 */
	public static boolean
	isMatch(Element element) {
		// ファイル要素であることを確認
		if (!URelaxer.isTargetElement(element, "rootfile")) {
			return false;
		}
		// スタックを構築
		RStack target = new RStack(element);
		// 構造確認
		boolean $match$ = false;
		// required属性
		if (!URelaxer.hasAttributeHungry(target, "full-path")) {
			// Both full-path and media-type are required, and a missing full-path fails before
			// media-type is checked.
			return false;
		} else {
			$match$ = true;
		}
		// A rootfile that has a path but no media type is rejected here.
		if (!URelaxer.hasAttributeHungry(target, "media-type")) {
			return false;
		} else {
			$match$ = true;
		}
		// 要素を抜け切ったか？
		if (!target.isEmptyElement()) {
			// The match fails if anything is left on the element after the two attributes.
			return false;
		}
		// 完了
		return true;
	}

	public static boolean
	isMatch(RStack stack) {
		// Only peeks, so the caller's stack stays unchanged; a null top element gives false.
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
			// Pops only on a full match, so a rejected element stays on the stack.
			stack.popElement();
			return true;
		}
		return false;
	}
}
