/*
 * Maps a body element that holds one div between DOM and objects. Input from a file, URI, URL,
 * stream, InputSource or reader is parsed to a Document, and its root element goes to init. init
 * hands the element's children to Div through a fresh RStack. Output is built either as DOM nodes
 * through makeElement or as markup text through the makeTextElement overloads, and each of these
 * passes the inner part to the held Div. The static isMatch methods test an element against this
 * shape without creating objects.
 */
package jp.dranetra.epub.xml.article;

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

public class Body implements Serializable,Cloneable
{

	// ------- member variables -------
	private Div		div_;

	// ------- constructor -------
	public Body(){}
	public Body(Body source)	{setup(source);}
	public Body(RStack stack)	{setup(stack);}
	public Body(Document doc)	{setup(doc.getDocumentElement());}
	public Body(Element element){setup(element);}
	public Body(File file)		throws IOException,SAXException,ParserConfigurationException{setup(file);}
	public Body(String uri)		throws IOException,SAXException,ParserConfigurationException{setup(uri);}
	public Body(URL url)		throws IOException,SAXException,ParserConfigurationException{setup(url);}
	public Body(InputStream in)	throws IOException,SAXException,ParserConfigurationException{setup(in);}
	public Body(InputSource is)	throws IOException,SAXException,ParserConfigurationException{setup(is);}
	public Body(Reader reader)	throws IOException,SAXException,ParserConfigurationException{setup(reader);}

	// ------- public setup -------
	public void setup(Body source){
		// Deep copy: the div is cloned rather than shared, so later edits to either Body leave the
		// other alone. A source with no div leaves this object's div as it was.
		if(source.div_!=null)	{setDiv((Div)source.getDiv().clone());}
	}
	public void setup(Document doc)	{setup(doc.getDocumentElement());}
	public void setup(Element element){init(element);}
	/**
	 * Pops the body element off the caller's stack, so the caller moves past it, and then parses
	 * that element through init.
	 */
	public void setup(RStack stack)	{init(stack.popElement());}
	private void init(Element element){
		// The new stack runs over the children of the body element, and the Div constructor takes
		// one element from it.
		RStack stack=new RStack(element);
		setDiv(new Div(stack));
	}

	public Object clone(){
		return new Body(this);
	}

	public void makeElement(Node parent){
		Document doc;
		// Creating an element needs the owning Document: a Document parent is used directly, and
		// any other node supplies its owner document.
		if(parent instanceof Document)
			 { doc= (Document)parent; }
		else { doc= parent.getOwnerDocument(); }
		Element	element = doc.createElement("body") ;
		// The div is built inside the new element before that element is attached to the parent.
		div_.makeElement(element);
		parent.appendChild(element);
	}

	/**
	 * The file is turned into a URL and parsed through the URL overload.
	 */
	public void setup(File file)		 throws IOException,SAXException,ParserConfigurationException{setup(file.toURL());}
	public void setup(String uri)		 throws IOException,SAXException,ParserConfigurationException{setup(UJAXP.getDocument(uri,0));}
	public void setup(URL url)			 throws IOException,SAXException,ParserConfigurationException{setup(UJAXP.getDocument(url,0));}
	public void setup(InputStream in)	 throws IOException,SAXException,ParserConfigurationException{setup(UJAXP.getDocument(in,0));}
	public void setup(InputSource is)	 throws IOException,SAXException,ParserConfigurationException{setup(UJAXP.getDocument(is,0));}
	public void setup(Reader reader)	 throws IOException,SAXException,ParserConfigurationException{setup(UJAXP.getDocument(reader,0));}
	public Document makeDocument()		 throws ParserConfigurationException
	{
		Document doc=UJAXP.makeDocument();
		makeElement(doc);
		return doc;
	}

	// ------- set/get -------
	public final Div getDiv()						{return div_;}
	public final void setDiv(Div div)				{div_=div;}

	// ------- other methods -------
	public String makeTextDocument(){
		StringBuffer buffer = new StringBuffer();
		makeTextElement(buffer);
		return new String(buffer);
	}
	public void makeTextElement(StringBuffer buffer){
		buffer.append("<body");
		buffer.append(">");

		// Body writes no attributes, so the start tag is closed at once and the div's markup forms
		// the whole content.
		div_.makeTextElement(buffer);

		buffer.append("</body>");
	}
	public void makeTextElement(java.io.Writer buffer) throws java.io.IOException {
		buffer.write("<body");
		buffer.write(">");

		div_.makeTextElement(buffer);

		buffer.write("</body>");
	}
	public void makeTextElement(java.io.PrintWriter buffer){
		buffer.print("<body");
		buffer.print(">");

		div_.makeTextElement(buffer);

		buffer.print("</body>");
	}

	public void makeTextAttribute(StringBuffer buffer){}
	public void makeTextAttribute(Writer buffer) throws IOException {}
	public void makeTextAttribute(PrintWriter buffer){}

	public String toString(){
		// If building the markup throws, the default Object text is returned instead of passing
		// the exception on.
		try {return makeTextDocument();}
		catch(Exception e){return super.toString();}
	}

	// -------- static methods --------

	public static boolean isMatch(Element element)
	{
		// Any element not targeted as body is rejected before its children are examined.
		if(!(	URelaxer.isTargetElement(element	,"body"))) return false;
		// A fresh stack over the children leaves the caller's stack untouched, so this check has
		// no side effect.
		RStack target=new RStack(element);
		boolean matched=false;

		if(!(	Div.isMatchHungry(target))) return false;
		matched=true;

		// After the one div is taken, the stack must satisfy isEmptyElement(); otherwise the body
		// does not match.
		if(!(target.isEmptyElement())) return false;
		return true;
	}
	public static boolean isMatch(RStack stack)
	{
		Element element=stack.peekElement();
		if(element==null) return false;
		return isMatch(element);
	}
	public static boolean isMatchHungry(RStack stack)
	{
		Element element=stack.peekElement();
		if(element==null) return false;
		if(isMatch(element)) {
			// The element is popped only on a match, so a failed test leaves the stack in place
			// for the caller to try another alternative.
			stack.popElement();
			return true;
		} else {
			return false;
		}
	}

}
