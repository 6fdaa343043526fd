/*
 * Holds one navPoint entry of an NCX table of contents: an id, a play order, a label, a content
 * reference and an ordered list of nested NavPoint children, so a tree of these objects mirrors
 * the XML tree. Instances are filled either by deep copy from another NavPoint or by reading a DOM
 * element, where init walks the element's children through one RStack and recurses for nested
 * entries. The tree is written back either as DOM nodes through makeElement or as markup text
 * through the makeTextElement overloads, both emitting label, content and children in that order.
 * The static isMatch methods check an element's whole shape, recursively, before it is read.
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

public class NavPoint implements Serializable, Cloneable{
	private String                  id_;
	private String                  playOrder_;
	private NavLabel                navLabel_;
	private Content                 content_;
	/**
	 * Nested child entries in document order, held in a raw list and cast to NavPoint on every
	 * read; the field is final, so setup and the setters change this list in place rather than
	 * replacing it.
	 */
	private final List navPoint_ = new ArrayList();
	
	/**
	 * Id and playOrder start as non-null empty strings, so both attributes are still written;
	 * label and content stay null and must be set before makeElement or makeTextElement is called.
	 */
	public NavPoint(){
		id_ = "";
		playOrder_ = "";
	}
	
	public NavPoint(NavPoint source){
		setup(source);
	}
	
	public NavPoint(RStack stack){
		setup(stack);
	}
	
	public NavPoint(Document doc){
		setup(doc.getDocumentElement());
	}
	
	public NavPoint(Element element){
		setup(element);
	}
	
	public NavPoint(File file) throws IOException,SAXException,ParserConfigurationException{
		setup(file);
	}
	
	public NavPoint(String uri) throws IOException,SAXException,ParserConfigurationException{
		setup(uri);
	}
	
	public NavPoint(URL url) throws IOException,SAXException,ParserConfigurationException{
		setup(url);
	}
	
	public NavPoint(InputStream in) throws IOException,SAXException,ParserConfigurationException{
		setup(in);
	}
	
	public NavPoint(InputSource is) throws IOException,SAXException,ParserConfigurationException{
		setup(is);
	}
	
	public NavPoint(Reader reader) throws IOException,SAXException,ParserConfigurationException{
		setup(reader);
	}
	
	
	/**
	 * Deep-copies source: label, content and each child are cloned, children recursively through
	 * clone, so later edits to either tree do not reach the other. When source has no label or
	 * content, this object's current one is kept rather than cleared, while the child list is
	 * always cleared first.
	 */
	public void setup(NavPoint source){
		id_                     = source.id_;
		playOrder_              = source.playOrder_;
		if( source.navLabel_    != null ){
			setNavLabel((NavLabel)source.getNavLabel().clone());
		}
		if( source.content_     != null ){
			setContent( (Content)source.getContent().clone());
		}
		navPoint_.clear();
		for( int i=0,size=source.navPoint_.size(); i<size; i++ ){
			addNavPoint((NavPoint)source.getNavPoint(i).clone());
		}
	}
	
	public void setup(Document doc){
		setup( doc.getDocumentElement());
	}
	
	
	public void setup(Element element){
		init(element);
	}
	
	
	/**
	 * Pops the next element off a parent's stack and reads it, which is how a parent consumes one
	 * nested navPoint per call.
	 */
	public void setup(RStack stack){
		init(stack.popElement());
	}
	
	
	/**
	 * Attributes are read first, then one stack built from element is handed to the label, the
	 * content and each nested entry in turn; they share that stack, so this call order must follow
	 * the child order.
	 */
	private void init(Element element){
		RStack stack = new RStack(element);
		
		id_ = URelaxer.getAttributePropertyAsString(element,"id");
		playOrder_ = URelaxer.getAttributePropertyAsString(element,"playOrder");
		setNavLabel(new NavLabel(stack));
		setContent( new Content(stack));
		navPoint_.clear();
		// isMatch only peeks and validates the next element, and NavPoint(stack) then pops it; the
		// loop ends at the first child that is not a well-formed navPoint, and children after it
		// are not read.
		while(isMatch(stack)){
			addNavPoint(new NavPoint(stack));
		}
	}
	
	
	/**
	 * Returns a deep copy through the copy constructor.
	 */
	public Object clone(){
		return new NavPoint(this);
	}
	
	
	/**
	 * Builds a navPoint element under parent and appends it only after its label, content and
	 * children are attached. navLabel_ and content_ are used without a null check, so both must be
	 * set.
	 */
	public void makeElement(Node parent){
		Document doc;
		if( parent instanceof Document ){
			doc  = (Document)parent;
		}else{
			doc  = parent.getOwnerDocument();
		}
		Element element = doc.createElement("navPoint");
		// The namespace is declared only when this element is the document root; nested entries
		// inherit it.
		if( parent instanceof Document ){
			element.setAttribute("xmlns","http://www.daisy.org/z3986/2005/ncx/");
		}
		if( id_ != null ){
			URelaxer.setAttributePropertyByString(element,"id",id_);
		}
		// A null attribute is left out, while an empty string is still written.
		if( playOrder_ != null ){
			URelaxer.setAttributePropertyByString(element,"playOrder",playOrder_);
		}
		navLabel_.makeElement(element);
		content_.makeElement(element);
		// Each child recurses with this element as its parent, so the whole subtree is built
		// before it is attached.
		for( int i=0,size=navPoint_.size(); i<size; i++ ){
			NavPoint value = (NavPoint)navPoint_.get(i);
			value.makeElement(element);
		}
		
		parent.appendChild(element );
	}
	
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
	 * Creates a new DOM document whose root element is this entry, with the namespace declared.
	 */
	public Document makeDocument() throws ParserConfigurationException{
		Document doc = UJAXP.makeDocument();
		makeElement(doc);
		return doc;
	}
	
	
	public String getId(){
		return id_;
	}
	
	public void setId(String id){
		id_ = id;
	}
	
	public String getPlayOrder(){
		return playOrder_;
	}
	
	public void setPlayOrder(String playOrder){
		playOrder_ = playOrder;
	}
	
	public NavLabel getNavLabel(){
		return navLabel_;
	}
	
	public void setNavLabel(NavLabel navLabel){
		navLabel_ = navLabel;
	}
	
	public Content getContent(){
		return content_;
	}
	
	public void setContent(Content content){
		content_ = content;
	}
	
	/**
	 * Returns a new array holding the child references; reordering the array leaves the list
	 * unchanged, but the children themselves are shared.
	 */
	public NavPoint[] getNavPoint(){
		NavPoint[] array = new NavPoint[navPoint_.size()];
		return (NavPoint[])navPoint_.toArray(array);	}
	
	/**
	 * Replaces all children; elements are added as given, null included.
	 */
	public void setNavPoint(NavPoint[] navPoint){
		navPoint_.clear();
		for( int i=0; i<navPoint.length; i++ ){
			addNavPoint(navPoint[i]);
		}
	}
	
	public void setNavPoint(NavPoint navPoint){
		navPoint_.clear();
		addNavPoint(navPoint);
	}
	
	public void addNavPoint(NavPoint navPoint){
		navPoint_.add(navPoint);
	}
	
	public void addNavPoint(NavPoint[] navPoint){
		for( int i=0; i<navPoint.length; i++ ){
			addNavPoint(navPoint[i]);
		}
	}
	
	public int sizeNavPoint(){
		return navPoint_.size();
	}
	
	public NavPoint getNavPoint(int index){
		return (NavPoint)navPoint_.get(index);
	}
	
	public void setNavPoint(int index,NavPoint navPoint){
		navPoint_.set(index,navPoint);
	}
	
	public void addNavPoint(int index,NavPoint navPoint){
		navPoint_.add(index,navPoint);
	}
	
	public void removeNavPoint(int index){
		navPoint_.remove(index);
	}
	
	/**
	 * Removes the first child equal to navPoint; NavPoint does not override equals, so this
	 * matches by identity only.
	 */
	public void removeNavPoint(NavPoint navPoint){
		navPoint_.remove(navPoint);
	}
	
	public void clearNavPoint(){
		navPoint_.clear();
	}
	
	
	public String makeTextDocument(){
		StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return new String(buffer);
	}
	
	
	/**
	 * Appends the entry as markup: id n1 and playOrder 1 give <navPoint id="n1" playOrder="1">
	 * followed by label, content and children, then </navPoint>. Attribute values pass through
	 * escapeAttrQuot before going inside the double quotes. The Writer and PrintWriter overloads
	 * below write the same text to their sinks.
	 */
	public void makeTextElement(StringBuffer buffer){
		buffer.append("<navPoint");
		if( id_ != null ){
			buffer.append(" id=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
			buffer.append("\"");
		}
		if( playOrder_ != null ){
			buffer.append(" playOrder=\"");
			buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getPlayOrder())));
			buffer.append("\"");
		}
		buffer.append(">");
		navLabel_.makeTextElement(buffer);
		content_.makeTextElement(buffer);
		
		for( int i=0,size=navPoint_.size(); i<size; i++ ){
			NavPoint value = (NavPoint)navPoint_.get(i);
			value.makeTextElement(buffer);
		}
		buffer.append("</navPoint>");
	}
	
	
	
	/**
	 * An IOException from the writer propagates at once, leaving the text written so far in the
	 * sink.
	 */
	public void makeTextElement(Writer buffer) throws IOException{
		buffer.write("<navPoint");
		if( id_ != null ){
			buffer.write(" id=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
			buffer.write("\"");
		}
		if( playOrder_ != null ){
			buffer.write(" playOrder=\"");
			buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getPlayOrder())));
			buffer.write("\"");
		}
		buffer.write(">");
		navLabel_.makeTextElement(buffer);
		content_.makeTextElement(buffer);
		
		for( int i=0,size=navPoint_.size(); i<size; i++ ){
			NavPoint value = (NavPoint)navPoint_.get(i);
			value.makeTextElement(buffer);
		}
		buffer.write("</navPoint>");
	}
	
	
	
	/**
	 * PrintWriter does not throw, so write errors here are only kept in its error flag.
	 */
	public void makeTextElement(PrintWriter buffer){
		buffer.print("<navPoint");
		if( id_ != null ){
			buffer.print(" id=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getId())));
			buffer.print("\"");
		}
		if( playOrder_ != null ){
			buffer.print(" playOrder=\"");
			buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getPlayOrder())));
			buffer.print("\"");
		}
		buffer.print(">");
		navLabel_.makeTextElement(buffer);
		content_.makeTextElement(buffer);
		
		for( int i=0,size=navPoint_.size(); i<size; i++ ){
			NavPoint value = (NavPoint)navPoint_.get(i);
			value.makeTextElement(buffer);
		}
		buffer.print("</navPoint>");
	}
	
	
	
	public void makeTextAttribute(StringBuffer buffer){
	}
	
	
	public void makeTextAttribute(Writer buffer) throws IOException{
	}
	
	
	public void makeTextAttribute(PrintWriter buffer){
	}
	
	
	public String getIdAsString(){
		return URelaxer.getString(getId());
	}
	
	
	public String getPlayOrderAsString(){
		return URelaxer.getString(getPlayOrder());
	}
	
	
	public void setIdByString(String string){
		setId(string);
	}
	
	
	public void setPlayOrderByString(String string){
		setPlayOrder(string);
	}
	
	
	
	/**
	 * Falls back to Object's form when building the text throws, as happens when the label or
	 * content is null.
	 */
	public String toString(){
		try{
			return makeTextDocument();
		}catch(Exception e){
			return super.toString();
		}
	}
	
	
	
	/**
	 * Returns null when no label is set, so callers can tell a missing label from empty text.
	 */
	public String getNavLabel_Text(){
		if( navLabel_ == null ){
			return null;
		}
		return navLabel_.getText();
	}
	
	
	/**
	 * Creates an empty label on first use, so text can be set on an entry built with the no-arg
	 * constructor.
	 */
	public void setNavLabel_Text(String text){
		if( navLabel_ == null ){
			navLabel_ = new NavLabel();
		}
		navLabel_.setText(text);
	}
	
	
	
	public String getContent_Src(){
		if( content_ == null ){
			return null;
		}
		return content_.getSrc();
	}
	
	
	/**
	 * Creates an empty content object on first use before storing src.
	 */
	public void setContent_Src(String src){
		if( content_ == null ){
			content_ = new Content();
		}
		content_.setSrc(src);
	}
	
	
	/**
	 * Validates the entire subtree: the element must be named navPoint, carry id and playOrder,
	 * then hold one label, one content and any number of nested navPoint entries, each checked
	 * through this same method, with nothing left over. All checks run in this order against one
	 * stack built from element.
	 */
	public static boolean isMatch(Element element){
		if( !URelaxer.isTargetElement(element,"navPoint")){
			return false;
		}
		RStack target = new RStack(element);
		boolean matched = false;
		
		if(!URelaxer.hasAttributeHungry(target,"id")){
			return false;
		}
		matched = true;
		if(!URelaxer.hasAttributeHungry(target,"playOrder")){
			return false;
		}
		matched = true;
		if(!NavLabel.isMatchHungry(target)){
			return false;
		}
		matched = true;
		if(!Content.isMatchHungry(target)){
			return false;
		}
		matched = true;
		// Each nested entry is fully validated before it is popped, so a malformed nested entry
		// stops this loop and then fails the emptiness check below.
		while(isMatchHungry(target)){
			matched = true;
		}
		if( !target.isEmptyElement()){
			return false;
		}
		return true;
	}
	
	
	/**
	 * Peeks without consuming; an exhausted stack gives false.
	 */
	public static boolean isMatch(RStack stack){
		Element element = stack.peekElement();
		if( element         == null ){
			return false;
		}
		return isMatch(element);
	}
	
	
	/**
	 * Pops the next element only when it matches, so a failed check leaves the stack untouched for
	 * the next candidate.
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
