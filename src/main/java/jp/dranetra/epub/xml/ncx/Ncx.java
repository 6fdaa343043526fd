/*
 * Models the root of an NCX navigation document: a version attribute and four parts, the head, the
 * title, the author and the navigation map. Data enters either by deep copy or from a DOM element,
 * which init reads in that fixed part order through one shared RStack, and leaves either as DOM
 * nodes or as markup text. The text writers also emit the XML declaration and DOCTYPE, so their
 * output is a complete document, while makeElement adds only the element. The static isMatch
 * methods check that an element has exactly this shape.
 */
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

public class Ncx implements Serializable, Cloneable{
	private String                  version_;
	private Head                    head_;
	private DocTitle                docTitle_;
	private DocAuthor               docAuthor_;
	private NavMap                  navMap_;
	
	public final static String TITLE_SPLIT = "[TITLE]";
	
	/**
	 * Only version is initialised; the four parts stay null until set or read, and makeElement and
	 * makeTextElement need all of them.
	 */
	public Ncx(){
		version_ = "";
	}
	
	public Ncx(Ncx source){
		setup(source);
	}
	
	
	public Ncx(RStack stack){
		setup(stack);
	}
	
	
	public Ncx(Document doc){
		setup(doc.getDocumentElement());
	}
	
	
	public Ncx(Element element){
		setup(element);
	}
	
	
	public Ncx(File file) throws IOException,SAXException,ParserConfigurationException{
		setup(file);
	}
	
	
	public Ncx(String uri) throws IOException,SAXException,ParserConfigurationException{
		setup(uri);
	}
	
	
	public Ncx(URL url) throws IOException,SAXException,ParserConfigurationException{
		setup(url);
	}
	
	
	public Ncx(InputStream in) throws IOException,SAXException,ParserConfigurationException{
		setup(in);
	}
	
	
	public Ncx(InputSource is) throws IOException,SAXException,ParserConfigurationException{
		setup(is);
	}
	
	
	public Ncx(Reader reader) throws IOException,SAXException,ParserConfigurationException{
		setup(reader);
	}
	
	
	
	
	
	
	
	/**
	 * Deep-copies each non-null part of source by cloning; a part that is null in source leaves
	 * this object's current value in place.
	 */
	public void setup(Ncx source){
		version_                = source.version_;
		if( source.head_        != null ){
			setHead(    (Head)source.getHead().clone());
		}
		if( source.docTitle_    != null ){
			setDocTitle((DocTitle)source.getDocTitle().clone());
		}
		if( source.docAuthor_   != null ){
			setDocAuthor((DocAuthor)source.getDocAuthor().clone());
		}
		if( source.navMap_      != null ){
			setNavMap(  (NavMap)source.getNavMap().clone());
		}
	}
	
	
	public void setup(Document doc){
		setup( doc.getDocumentElement());
	}
	
	
	public void setup(Element element){
		init(element);
	}
	
	
	/**
	 * Consumes the next element from a caller's stack and reads it as the ncx element.
	 */
	public void setup(RStack stack){
		init(stack.popElement());
	}
	
	
	/**
	 * The four parts read from one stack built from element, so this order must match the child
	 * order head, docTitle, docAuthor, navMap; shape checking is left to isMatch.
	 */
	private void init(Element element){
		RStack stack = new RStack(element);
		
		version_ = URelaxer.getAttributePropertyAsString(element,"version");
		setHead(    new Head(stack));
		setDocTitle(new DocTitle(stack));
		setDocAuthor(new DocAuthor(stack));
		setNavMap(  new NavMap(stack));
	}
	
	
	public Object clone(){
		return new Ncx(this);
	}
	
	
	/**
	 * Builds the ncx element and its four parts under parent, then appends it. No part is
	 * null-checked, so all four must be set.
	 */
	public void makeElement(Node parent){
		Document doc;
		if( parent instanceof Document){
			doc  = (Document)parent;
		}else{
			doc  = parent.getOwnerDocument();
		}
		Element element = doc.createElement("ncx");
		// The namespace is declared only when the element becomes the document root.
		if( parent instanceof Document ){
			element.setAttribute("xmlns","http://www.daisy.org/z3986/2005/ncx/");
		}
		// A null version is left out, while an empty string is still written.
		if( version_ != null ){
			URelaxer.setAttributePropertyByString(element,"version",version_);
		}
		head_.makeElement(element);
		docTitle_.makeElement(element);
		docAuthor_.makeElement(element);
		navMap_.makeElement(element);
		
		parent.appendChild(element );
	}
	
	/**
	 * Every file and stream form parses into a DOM document first and then reads its root element.
	 */
	public void setup(File file) throws IOException,SAXException,ParserConfigurationException{
		setup( file.toURL());
	}
	
	
	public void setup(String uri) throws IOException,SAXException,ParserConfigurationException{
		setup(UJAXP.getDocument(uri,0));
	}
	
	
	public void setup(URL url) throws IOException,SAXException,ParserConfigurationException{
		setup(UJAXP.getDocument(url,0));
	}
	
	
	public void setup(InputStream in) throws IOException,SAXException,ParserConfigurationException{
		setup(UJAXP.getDocument(in,0));
	}
	
	
	public void setup(InputSource is) throws IOException,SAXException,ParserConfigurationException{
		setup(UJAXP.getDocument(is,0));
	}
	
	
	public void setup(Reader reader) throws IOException,SAXException,ParserConfigurationException{
		setup(UJAXP.getDocument(reader,0));
	}
	
	
	
	/**
	 * Returns a new DOM document whose root is this ncx element, with the namespace declared.
	 */
	public Document makeDocument() throws ParserConfigurationException{
		Document doc = UJAXP.makeDocument();
		makeElement(doc);
		return doc;
	}
	
	
	public String getVersion(){
		return version_;
	}
	
	
	public void setVersion(String version){
		version_ = version;
	}
	
	
	public Head getHead(){
		return head_;
	}
	
	
	public void setHead(Head head){
		head_ = head;
	}
	
	
	public DocTitle getDocTitle(){
		return docTitle_;
	}
	
	
	public void setDocTitle(DocTitle docTitle){
		docTitle_ = docTitle;
	}
	
	
	public DocAuthor getDocAuthor(){
		return docAuthor_;
	}
	
	
	public void setDocAuthor(DocAuthor docAuthor){
		docAuthor_ = docAuthor;
	}
	
	
	public NavMap getNavMap(){
		return navMap_;
	}
	
	
	public void setNavMap(NavMap navMap){
		navMap_ = navMap;
	}
	
	
	/**
	 * Returns the complete text document, declaration and DOCTYPE included.
	 */
	public String makeTextDocument(){
		StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return new String(buffer);
	}
	
	
	/**
	 * Always writes the XML declaration, the NCX DOCTYPE and the namespace, unlike makeElement.
	 * Version 2005-1 gives a start tag ending in version="2005-1">, followed by head, title,
	 * author and map, then </ncx>. The declaration names UTF-8, so text stored from here must be
	 * encoded as UTF-8 to match.
	 */
	public void makeTextElement(StringBuffer buffer){
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append("<!DOCTYPE ncx PUBLIC \"-//NISO//DTD ncx 2005-1//EN\" \"http://www.daisy.org/z3986/2005/ncx-2005-1.dtd\">");
		buffer.append("<ncx");
		buffer.append(" xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"");
		if( version_ != null ){
			buffer.append(" version=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getVersion())));
			buffer.append("\"");
		}
		buffer.append(">");
		head_.makeTextElement(buffer);
		docTitle_.makeTextElement(buffer);
		docAuthor_.makeTextElement(buffer);
		navMap_.makeTextElement(buffer);
		buffer.append("</ncx>");
	}
	
	/**
	 * An IOException from the writer propagates mid-document, leaving partial output in the sink.
	 */
	public void makeTextElement(Writer buffer) throws IOException{
		buffer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.write("<!DOCTYPE ncx PUBLIC \"-//NISO//DTD ncx 2005-1//EN\" \"http://www.daisy.org/z3986/2005/ncx-2005-1.dtd\">");
		buffer.write("<ncx");
		buffer.write(" xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"");
		if( version_ != null ){
			buffer.write(" version=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getVersion())));
			buffer.write("\"");
		}
		buffer.write(">");
		head_.makeTextElement(buffer);
		docTitle_.makeTextElement(buffer);
		docAuthor_.makeTextElement(buffer);
		navMap_.makeTextElement(buffer);
		buffer.write("</ncx>");
	}
	
	
	
	/**
	 * PrintWriter does not throw, so write errors here are only kept in its error flag.
	 */
	public void makeTextElement(PrintWriter buffer){
		buffer.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.print("<!DOCTYPE ncx PUBLIC \"-//NISO//DTD ncx 2005-1//EN\" \"http://www.daisy.org/z3986/2005/ncx-2005-1.dtd\">");
		buffer.print("<ncx");
		buffer.print(" xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"");
		if( version_ != null ){
			buffer.print(" version=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getVersion())));
			buffer.print("\"");
		}
		buffer.print(">");
		head_.makeTextElement(buffer);
		docTitle_.makeTextElement(buffer);
		docAuthor_.makeTextElement(buffer);
		navMap_.makeTextElement(buffer);
		buffer.print("</ncx>");
	}
	
	
	
	public void makeTextAttribute(StringBuffer buffer){
	}
	
	
	public void makeTextAttribute(Writer buffer) throws IOException{
	}
	
	
	public void makeTextAttribute(PrintWriter buffer){
	}
	
	
	public String getVersionAsString(){
		return URelaxer.getString(getVersion());
	}
	
	
	public void setVersionByString(String string){
		setVersion(string);
	}
	
	
	
	/**
	 * Falls back to Object's form when building the text throws, as happens when any of the four
	 * parts is null.
	 */
	public String toString(){
		try{
			return makeTextDocument();
		}catch(Exception e){
			return super.toString();
		}
	}
	
	
	
	
	/**
	 * Returns null when no title is set, so a missing title can be told from empty text.
	 */
	public String getDocTitle_Text(){
		if( docTitle_   == null ){
			return null;
		}
		return docTitle_.getText();
	}
	
	
	/**
	 * Creates an empty title on first use, so text can be set on an object built with the no-arg
	 * constructor.
	 */
	public void setDocTitle_Text(String text){
		if( docTitle_   == null ){
			docTitle_   = new DocTitle();
		}
		docTitle_.setText(text);
	}
	
	
	
	public String getDocAuthor_Text(){
		if( docAuthor_  == null ){
			return null;
		}
		return docAuthor_.getText();
	}
	
	
	/**
	 * Creates an empty author on first use before storing the text.
	 */
	public void setDocAuthor_Text(String text){
		if( docAuthor_  == null ){
			docAuthor_  = new DocAuthor();
		}
		docAuthor_.setText(text);
	}
	
	
	
	/**
	 * Accepts only an ncx element with a version attribute followed by head, docTitle, docAuthor
	 * and navMap in that order, each checked by its own class against one shared stack, and
	 * nothing after them. There is no repetition here, so a second navMap leaves the stack
	 * non-empty and fails.
	 */
	public static boolean isMatch(Element element){
		if( !URelaxer.isTargetElement(element,"ncx")){
			return false;
		}
		RStack target = new RStack(element);
		boolean matched = false;
		
		if(!URelaxer.hasAttributeHungry(target,"version")){
			return false;
		}
		matched = true;
		if(!Head.isMatchHungry(target)){
			return false;
		}
		matched = true;
		if(!DocTitle.isMatchHungry(target)){
			return false;
		}
		matched = true;
		if(!DocAuthor.isMatchHungry(target)){
			return false;
		}
		matched = true;
		if(!NavMap.isMatchHungry(target)){
			return false;
		}
		matched = true;
		if( !target.isEmptyElement()){
			return false;
		}
		return true;
	}
	
	
	public static boolean isMatch(RStack stack){
		Element element = stack.peekElement();
		if( element         == null ){
			return false;
		}
		return isMatch(element);
	}
	
	
	/**
	 * Pops the next element only when it matches, so a failed check leaves the stack untouched.
	 */
	public static boolean isMatchHungry(RStack stack){
		Element element = stack.peekElement();
		if( element         == null ){
			return false;
		}
		if( isMatch(element)){
			stack.popElement();
			return true;
		}
		return false;
	}
}
