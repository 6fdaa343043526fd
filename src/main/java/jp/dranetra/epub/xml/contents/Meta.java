package jp.dranetra.epub.xml.contents;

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
 * Holds one meta element with two string attributes, content and http-equiv. Unlike the ncx
 * classes, it never writes an xmlns declaration, even when it becomes the document root.
 */
public class Meta implements Serializable, Cloneable {

	/**
	 * コンストラクタ
	 */
public Meta() {
	// A new instance holds empty strings, not null, so both attributes are written with empty
	// values instead of being left out.
	content_ = "";
	httpEquiv_ = "";
}

	/**
	 * コンストラクタ
	 * @param source 初期化に使用する値
	 */
public Meta( Meta source ) {
	setup( source );
}

	/**
	 * コンストラクタ
	 * @param stack 初期化に使用する値
	 */
public Meta( RStack stack ) {
	setup( stack );
}

	/**
	 * コンストラクタ
	 * @param doc 初期化に使用する値
	 */
public Meta( Document doc ) {
	setup( doc.getDocumentElement() );
}

	/**
	 * コンストラクタ
	 * @param element 初期化に使用する値
	 */
public Meta( Element element ) {
	setup( element );
}

public Meta( File file ) throws IOException, SAXException, ParserConfigurationException {
	setup( file );
}

public Meta( String uri ) throws IOException, SAXException, ParserConfigurationException {
	setup( uri );
}

public Meta( URL url ) throws IOException, SAXException, ParserConfigurationException {
	setup( url );
}

public Meta( InputStream in ) throws IOException, SAXException, ParserConfigurationException {
	setup( in );
}

public Meta( InputSource is ) throws IOException, SAXException, ParserConfigurationException {
	setup( is );
}

public Meta( Reader reader ) throws IOException, SAXException, ParserConfigurationException {
	setup( reader );
}

	/**
	 * 要素の値をコピーする。
	 * @param source 複写元
	 */
public void setup( Meta source ) {
	// Copies through the final accessors. The strings are immutable, so the copy and the source
	// never affect each other.
	setContent( source.getContent() );
	setHttpEquiv( source.getHttpEquiv() );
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
	// This consumes the top element of the stack, so the caller's stack moves past this meta
	// element.
	init( stack.popElement() );
}

	/**
	 * 要素の値を初期化する。
	 * @param element 初期化に使用する要素
	 */
private void init( Element element ) {
	// Both fields are overwritten from the element, and any earlier values are lost.
	content_ = URelaxer.getAttributePropertyAsString( element, "content" );
	httpEquiv_ = URelaxer.getAttributePropertyAsString( element, "http-equiv" );
}

	/**
	 * 自分のコピーを作成して返す。
	 * @return 生成されたコピー
	 */
public Object clone() {
	// The copy goes through the copy constructor, not super.clone, so no
	// CloneNotSupportedException path is involved.
	Meta result = new Meta( this );
	return result;
}

	/**
	 * 自分のエレメントを生成し、親のエレメントに追加する。
	 */
public void makeElement( Node parent ) {
	Document doc;
	// A Document has no owner document, so when the parent is a Document it is itself used to
	// create the element.
	if ( parent instanceof Document )
		doc = (Document)parent;
	else
		doc = parent.getOwnerDocument();

	Element element = doc.createElement( "meta" );

	// A null field leaves its attribute out; an empty string still writes it.
	if ( getContent()!=null )
		URelaxer.setAttributePropertyByString( element, "content", content_ );
	if ( getHttpEquiv()!=null )
		URelaxer.setAttributePropertyByString( element, "http-equiv", httpEquiv_ );

	// If the parent is a Document that already has a root element, the DOM rejects this append.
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
	 * content の値を返す。
	 * @return コンテント
	 */
public final String getContent() {
	return content_;
}

	/**
	 * content の値を設定する。
	 * @param content 設定するコンテント
	 */
public final void setContent( final String content ) {
	content_ = content;
}

	/**
	 * httpEquiv の値を返す。
	 * @return httpEquiv
	 */
public final String getHttpEquiv() {
	return httpEquiv_;
}

	/**
	 * httpEquiv の値を設定する。
	 * @param httpEquiv 設定するhttpEquiv
	 */
public final void setHttpEquiv( final String httpEquiv ) {
	httpEquiv_ = httpEquiv;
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
		// The element always gets a separate closing tag and is never self-closed, even without
		// attributes. Attributes come in fixed order: content, then http-equiv.
		buffer.append( "<meta" );

	if ( getContent()!=null ) {
		buffer.append( " content=\"" );
		buffer.append( URelaxer.escapeAttrQuot( URelaxer.getString( getContent() ) ) );
		buffer.append( "\"" );
	}
	if ( getHttpEquiv()!=null ) {
		buffer.append( " http-equiv=\"" );
		buffer.append( URelaxer.escapeAttrQuot( URelaxer.getString( getHttpEquiv() ) ) );
		buffer.append( "\"" );
	}

	buffer.append( ">" );

		buffer.append( "</meta>" );
}

	/**
	 * 自分を text 形式で出力する。
	 * @param buffer 出力先のバッファー
	 */
public void makeTextElement( Writer buffer ) throws IOException {
		// Produces the same text as the StringBuffer form; an IOException from the writer reaches
		// the caller.
		buffer.write( "<meta" );

	if ( getContent()!=null ) {
		buffer.write( " content=\"" );
		buffer.write( URelaxer.escapeAttrQuot( URelaxer.getString( getContent() ) ) );
		buffer.write( "\"" );
	}
	if ( getHttpEquiv()!=null ) {
		buffer.write( " http-equiv=\"" );
		buffer.write( URelaxer.escapeAttrQuot( URelaxer.getString( getHttpEquiv() ) ) );
		buffer.write( "\"" );
	}

	buffer.write( ">" );

		buffer.write( "</meta>" );
}

	/**
	 * 自分を text 形式で出力する。
	 * @param buffer 出力先のバッファー
	 */
public void makeTextElement( PrintWriter buffer ) {
		// PrintWriter does not throw on I/O errors, so a failed write shows only through
		// checkError.
		buffer.print( "<meta" );

	if ( getContent()!=null ) {
		buffer.print( " content=\"" );
		buffer.print( URelaxer.escapeAttrQuot( URelaxer.getString( getContent() ) ) );
		buffer.print( "\"" );
	}
	if ( getHttpEquiv()!=null ) {
		buffer.print( " http-equiv=\"" );
		buffer.print( URelaxer.escapeAttrQuot( URelaxer.getString( getHttpEquiv() ) ) );
		buffer.print( "\"" );
	}

	buffer.print( ">" );

		buffer.print( "</meta>" );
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
	 * content の値を文字列で返す。
	 * @return contentの値から変換した文字列
	 */
public String getContentAsString() {
	return URelaxer.getString( getContent() );
}
	/**
	 * httpEquiv の値を文字列で返す。
	 * @return httpEquivの値から変換した文字列
	 */
public String getHttpEquivAsString() {
	return URelaxer.getString( getHttpEquiv() );
}
	/**
	 * content に文字列をセットする。
	 * @param string content にセットする値のもとになる文字列
	 */
public void setContentByString( String string ) {
	setContent( string );
}
	/**
	 * httpEquiv に文字列をセットする。
	 * @param string httpEquiv にセットする値のもとになる文字列
	 */
public void setHttpEquivByString( String string ) {
	setHttpEquiv( string );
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
	// Each hungry check takes an attribute off target, and the final isEmptyElement check must
	// pass. Anything else still present on the element makes the match fail.
	if ( !URelaxer.isTargetElement( element, "meta" ) ) return false;
	RStack target = new RStack( element );
	boolean $match$ = false;
	// Both attributes are required; a missing one rejects the element.
	if ( !URelaxer.hasAttributeHungry( target, "content" ) ) return false;
	$match$ = true;
	if ( !URelaxer.hasAttributeHungry( target, "http-equiv" ) ) return false;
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
	// An empty stack gives null here, which counts as no match.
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
	// The stack is popped only on a match, so a failed test leaves it unchanged for the next
	// candidate.
	Element element = stack.peekElement();
	if ( element==null ) return false;
	if ( isMatch( element ) ) {
		stack.popElement();
		return true;
	}
	return false;
}



	private String content_;
	private String httpEquiv_;
}
