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
 * Holds one ncx content element with a single src attribute.
 */
public class Content implements Serializable, Cloneable {

	/**
	 * コンストラクタ
	 */
public Content() {
	// The empty default makes the output src="" instead of leaving the attribute out.
	src_ = "";
}

	/**
	 * コンストラクタ
	 * @param source 初期化に使用する値
	 */
public Content( Content source ) {
	setup( source );
}

	/**
	 * コンストラクタ
	 * @param stack 初期化に使用する値
	 */
public Content( RStack stack ) {
	setup( stack );
}

	/**
	 * コンストラクタ
	 * @param doc 初期化に使用する値
	 */
public Content( Document doc ) {
	setup( doc.getDocumentElement() );
}

	/**
	 * コンストラクタ
	 * @param element 初期化に使用する値
	 */
public Content( Element element ) {
	setup( element );
}

public Content( File file ) throws IOException, SAXException, ParserConfigurationException {
	setup( file );
}

public Content( String uri ) throws IOException, SAXException, ParserConfigurationException {
	setup( uri );
}

public Content( URL url ) throws IOException, SAXException, ParserConfigurationException {
	setup( url );
}

public Content( InputStream in ) throws IOException, SAXException, ParserConfigurationException {
	setup( in );
}

public Content( InputSource is ) throws IOException, SAXException, ParserConfigurationException {
	setup( is );
}

public Content( Reader reader ) throws IOException, SAXException, ParserConfigurationException {
	setup( reader );
}

	/**
	 * 要素の値をコピーする。
	 * @param source 複写元
	 */
public void setup( Content source ) {
	// Reads the field directly rather than through getSrc, so overriding getSrc does not change
	// what is copied.
	src_ = source.src_;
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
	// Consumes the top element of the stack, so the caller's stack moves past this content
	// element.
	init( stack.popElement() );
}

	/**
	 * 要素の値を初期化する。
	 * @param element 初期化に使用する要素
	 */
private void init( Element element ) {
	// Overwrites src from the element, and any earlier value is lost.
	src_ = URelaxer.getAttributePropertyAsString( element, "src" );
}

	/**
	 * 自分のコピーを作成して返す。
	 * @return 生成されたコピー
	 */
public Object clone() {
	Content result = new Content( this );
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

	Element element = doc.createElement( "content" );
	// The ncx namespace is declared only when this element is the document root. When it is
	// nested, it relies on an ancestor's declaration.
	if ( parent instanceof Document )
		element.setAttribute( "xmlns", "http://www.daisy.org/z3986/2005/ncx/" );

	// A null src leaves the attribute out; an empty string still writes it.
	if ( getSrc()!=null )
		URelaxer.setAttributePropertyByString( element, "src", src_ );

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
	 * src の値を返す。
	 * @return ソース
	 */
public String getSrc() {
	return src_;
}

	/**
	 * src の値を設定する。
	 * @param src 設定するソース
	 */
public void setSrc( String src ) {
	src_ = src;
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
		// Always written with a closing tag. This text form never writes xmlns, even though
		// makeElement adds it at the root.
		buffer.append( "<content" );

	if ( getSrc()!=null ) {
		buffer.append( " src=\"" );
		buffer.append( URelaxer.escapeAttrQuot( URelaxer.getString( getSrc() ) ) );
		buffer.append( "\"" );
	}

	buffer.append( ">" );

		buffer.append( "</content>" );
}

	/**
	 * 自分を text 形式で出力する。
	 * @param buffer 出力先のバッファー
	 */
public void makeTextElement( Writer buffer ) throws IOException {
		buffer.write( "<content" );

	if ( getSrc()!=null ) {
		buffer.write( " src=\"" );
		buffer.write( URelaxer.escapeAttrQuot( URelaxer.getString( getSrc() ) ) );
		buffer.write( "\"" );
	}

	buffer.write( ">" );

		buffer.write( "</content>" );
}

	/**
	 * 自分を text 形式で出力する。
	 * @param buffer 出力先のバッファー
	 */
public void makeTextElement( PrintWriter buffer ) {
		// PrintWriter does not throw on I/O errors, so a failed write shows only through
		// checkError.
		buffer.print( "<content" );

	if ( getSrc()!=null ) {
		buffer.print( " src=\"" );
		buffer.print( URelaxer.escapeAttrQuot( URelaxer.getString( getSrc() ) ) );
		buffer.print( "\"" );
	}

	buffer.print( ">" );

		buffer.print( "</content>" );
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
	 * src の値を文字列で返す。
	 * @return srcの値から変換した文字列
	 */
public String getSrcAsString() {
	return URelaxer.getString( getSrc() );
}
	/**
	 * src に文字列をセットする。
	 * @param string src にセットする値のもとになる文字列
	 */
public void setSrcByString( String string ) {
	setSrc( string );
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
	if ( !URelaxer.isTargetElement( element, "content" ) ) return false;
	RStack target = new RStack( element );
	boolean $match$ = false;
	// src is required. After it is taken off target, the isEmptyElement check below must pass.
	if ( !URelaxer.hasAttributeHungry( target, "src" ) ) return false;
	$match$ = true;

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



	private String src_;
}
