package jp.dranetra.epub.xml.ncx;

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

/**
 * Holds an ncx docAuthor element. Its value is the text of a child element named text, not an
 * attribute.
 */
public class DocAuthor implements Serializable, Cloneable {

	/**
	 * コンストラクタ
	 */
public DocAuthor() {
	// The empty default means a new instance still renders an empty text child.
	text_ = "";
}

	/**
	 * コンストラクタ
	 * @param source 初期化に使用する値
	 */
public DocAuthor( DocAuthor source ) {
	setup( source );
}

	/**
	 * コンストラクタ
	 * @param stack 初期化に使用する値
	 */
public DocAuthor( RStack stack ) {
	setup( stack );
}

	/**
	 * コンストラクタ
	 * @param doc 初期化に使用する値
	 */
public DocAuthor( Document doc ) {
	setup( doc.getDocumentElement() );
}

	/**
	 * コンストラクタ
	 * @param element 初期化に使用する値
	 */
public DocAuthor( Element element ) {
	setup( element );
}

public DocAuthor( File file ) throws IOException, SAXException, ParserConfigurationException {
	setup( file );
}

public DocAuthor( String uri ) throws IOException, SAXException, ParserConfigurationException {
	setup( uri );
}

public DocAuthor( URL url ) throws IOException, SAXException, ParserConfigurationException {
	setup( url );
}

public DocAuthor( InputStream in ) throws IOException, SAXException, ParserConfigurationException {
	setup( in );
}

public DocAuthor( InputSource is ) throws IOException, SAXException, ParserConfigurationException {
	setup( is );
}

public DocAuthor( Reader reader ) throws IOException, SAXException, ParserConfigurationException {
	setup( reader );
}

	/**
	 * 要素の値をコピーする。
	 * @param source 複写元
	 */
public void setup( DocAuthor source ) {
	// Copies the field directly; the copy and the source share the immutable string.
	text_ = source.text_;
}

	/**
	 * 要素の値を更新する。
	 * @param doc 複写元
	 */
public void setup( Document doc ) {
	setup( doc.getDocumentElement() );
}

	/**
	 * 要素の値を初期化する。
	 * @param element 複写元
	 */
public void setup( Element element ) {
	init( element );
}

	/**
	 * 要素の値を初期化する。
	 * @param stack 複写元
	 */
public void setup( RStack stack ) {
	// Consumes the top element of the stack, so the caller's stack moves past this docAuthor
	// element.
	init( stack.popElement() );
}

	/**
	 * 要素の値を初期化する。
	 * @param element 初期化に使用する要素
	 */
private void init( Element element ) {
	// The first child element taken from the stack supplies the text. Its name is not checked
	// here, unlike in isMatch.
	RStack stack = new RStack( element );
	text_ = URelaxer.getElementPropertyAsString( stack.popElement() );
}

	/**
	 * 自分のコピーを作成して返す。
	 * @return 生成されたコピー
	 */
public Object clone() {
	DocAuthor result = new DocAuthor( this );
	return result;
}

	/**
	 * 自分のエレメントを生成し、親のエレメントに追加する。
	 */
public void makeElement( Node parent ) {
	Document doc;
	if ( parent instanceof Document )
		doc = (Document)parent;
	else
		doc = parent.getOwnerDocument();

	Element element = doc.createElement( "docAuthor" );
	// The ncx namespace is declared only at the document root; a nested element relies on an
	// ancestor's declaration.
	if ( parent instanceof Document )
		element.setAttribute( "xmlns", "http://www.daisy.org/z3986/2005/ncx/" );

	// Unlike the attribute-based classes, this has no null check, so null handling is left to
	// setElementPropertyByString.
	URelaxer.setElementPropertyByString( element, "text", text_ );

	parent.appendChild( element );
}

	/**
	 * ファイル名からコンテンツを指定する。
	 * @param file ファイル名
	 */
public void setup( File file ) throws IOException, SAXException, ParserConfigurationException {
	setup( file.toURL() );
}

	/**
	 * URIからコンテンツを指定する。
	 * @param uri URI
	 */
public void setup( String uri ) throws IOException, SAXException, ParserConfigurationException {
	setup( UJAXP.getDocument( uri, 0 ) );
}

	/**
	 * URLからコンテンツを指定する。
	 * @param url URL
	 */
public void setup( URL url ) throws IOException, SAXException, ParserConfigurationException {
	setup( UJAXP.getDocument( url, 0 ) );
}

	/**
	 * 入力ストリームからコンテンツを指定する。
	 * @param in 入力ストリーム
	 */
public void setup( InputStream in ) throws IOException, SAXException, ParserConfigurationException {
	setup( UJAXP.getDocument( in, 0 ) );
}

	/**
	 * 入力ソースからコンテンツを指定する。
	 * @param is 入力ソース
	 */
public void setup( InputSource is ) throws IOException, SAXException, ParserConfigurationException {
	setup( UJAXP.getDocument( is, 0 ) );
}

	/**
	 * リーダーからコンテンツを指定する。
	 * @param reader リーダー
	 */
public void setup( Reader reader ) throws IOException, SAXException, ParserConfigurationException {
	setup( UJAXP.getDocument( reader, 0 ) );
}

	/**
	 * 自分をルートとするドキュメントを生成する。
	 * @retrun 生成されたドキュメント
	 */
public Document makeDocument() throws ParserConfigurationException {
	Document doc = UJAXP.makeDocument();
	makeElement( doc );

	return doc;
}

	/**
	 * text の値を返す。
	 * @return テキスト
	 */
public String getText() {
	return text_;
}

	/**
	 * text の値を設定する。
	 * @param text 設定するテキスト
	 */
public void setText( String text ) {
	text_ = text;
}


	/**
	 * 自分を text 形式で出力する。
	 * XML 宣言は出力しない。
	 * テストモード用。
	 * @return 出力結果
	 */
public String makeTextDocument() {
	StringBuffer buffer = new StringBuffer();
	makeTextElement( buffer );

	return new String( buffer );
}

	/**
	 * 自分を text 形式で出力する。
	 * @param buffer 出力先のバッファー
	 */
public void makeTextElement( StringBuffer buffer ) {
		// The value goes into element content, so it is escaped with escapeCharData rather than
		// the attribute-quote escape.
		buffer.append( "<docAuthor" );
	buffer.append( ">" );
		buffer.append( "<text>" );
		buffer.append( URelaxer.escapeCharData( URelaxer.getString( getText() ) ) );
		buffer.append( "</text>" );
		buffer.append( "</docAuthor>" );
}

	/**
	 * 自分を text 形式で出力する。
	 * @param buffer 出力先のバッファー
	 */
public void makeTextElement( Writer buffer ) throws IOException {
		// Produces the same text as the StringBuffer form; an IOException from the writer reaches
		// the caller.
		buffer.write( "<docAuthor" );
	buffer.write( ">" );
		buffer.write( "<text>" );
		buffer.write( URelaxer.escapeCharData( URelaxer.getString( getText() ) ) );
		buffer.write( "</text>" );
		buffer.write( "</docAuthor>" );
}

	/**
	 * 自分を text 形式で出力する。
	 * @param buffer 出力先のバッファー
	 */
public void makeTextElement( PrintWriter buffer ) {
		// PrintWriter does not throw on I/O errors, so a failed write shows only through
		// checkError.
		buffer.print( "<docAuthor" );
	buffer.print( ">" );
		buffer.print( "<text>" );
		buffer.print( URelaxer.escapeCharData( URelaxer.getString( getText() ) ) );
		buffer.print( "</text>" );
		buffer.print( "</docAuthor>" );
}

	/**
	 * 自分を text 形式で出力する。
	 * @param buffer 出力先のバッファー
	 */
public void makeTextAttribute( StringBuffer buffer ) {
}

	/**
	 * 自分を text 形式で出力する。
	 * @param buffer 出力先のバッファー
	 */
public void makeTextAttribute( Writer buffer ) throws IOException {
}

	/**
	 * 自分を text 形式で出力する。
	 * @param buffer 出力先のバッファー
	 */
public void makeTextAttribute( PrintWriter buffer ) {
}

	/**
	 * text の値を文字列で返す。
	 * @return textの値から変換した文字列
	 */
public String getTextAsString() {
	return URelaxer.getString( getText() );
}
	/**
	 * text に文字列をセットする。
	 * @param string text にセットする値のもとになる文字列
	 */
public void setTextByString( String string ) {
	setText( string );
}

/**
 * 変数の値を出力する。
 * @return 出力した文字列
 */
public String toString() {
	// If rendering fails, this returns Object.toString instead of throwing.
	try {
		return makeTextDocument();
	} catch ( Exception e ) {
		// 万一例外が発生しても呼び出し元へは伝えない
	}

	return super.toString();
}



/**
 * エレメントの属性がこの要素のものかどうか判定する。
 * @param element 判定するエレメント
 * @return 自分のものなら true を、違うなら false を返す
 */
public static boolean isMatch( Element element ) {
	if ( !URelaxer.isTargetElement( element, "docAuthor" ) ) return false;
	RStack target = new RStack( element );
	boolean $match$ = false;
	// The first child element must exist and be named text; otherwise the element is rejected.
	Element child = target.popElement();
	if ( child==null ) return false;
	if ( !URelaxer.isTargetElement( child, "text" ) ) return false;
	$match$ = true;

	// Only the one text child may be present; anything left on target after it makes the match
	// fail.
	if ( target.isEmptyElement() ) return true;
	return false;
}

/**
 * エレメントの属性がこの要素のものかどうか判定する。
 * @param stack 判定するスタック
 * @return 自分のものなら true を、違うなら false を返す
 */
public static boolean isMatch( RStack stack ) {
	Element element = stack.peekElement();
	if ( element==null ) return false;
	return isMatch( element );
}


/**
 * エレメントの属性がこの要素のものかどうか判定する。
 * 一致した場合はスタックから要素を取り除く。
 * @param stack 判定対象のスタック
 * @return 自分のものなら true を、違うなら false を返す
 */
public static boolean isMatchHungry( RStack stack ) {
	Element element = stack.peekElement();
	if ( element==null ) return false;
	// The stack is popped only on a match, so a failed test leaves it unchanged.
	if ( isMatch( element ) ) {
		stack.popElement();
		return true;
	}
	return false;
}



	private String text_;
}
