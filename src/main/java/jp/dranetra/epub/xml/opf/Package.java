/*
 * Maps the root element of an OPF package document to a Java object that holds two attribute
 * strings and three child objects, and maps it back again. Reading goes through the setup
 * overloads. Files, URIs, streams and readers are parsed by UJAXP into a Document, and its root
 * element reaches init, which reads the attributes and then builds Metadata, Manifest and Spine
 * from one shared RStack. Writing goes either into a DOM tree through makeElement or into text
 * through the makeTextElement overloads, and each of these hands off to the three children in that
 * same order. The static isMatch methods test whether an element has this shape without building
 * an object.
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

import javax.xml.parsers.ParserConfigurationException;

import jp.dranetra.epub.xml.base.RStack;
import jp.dranetra.epub.xml.base.UJAXP;
import jp.dranetra.epub.xml.base.URelaxer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Package implements Serializable, Cloneable {

  private String uniqueIdentifier_;
  private String version_;
  /**
   * Null after the default constructor, as are manifest_ and spine_. makeElement and every
   * makeTextElement overload dereference all three, so they must be set before serialising.
   */
  private Metadata metadata_;
  private Manifest manifest_;
  private Spine spine_;

  /**
   * Default constructor.
   */
  public Package() {
    // Both attributes start as empty strings rather than null, so both are written even for a
    // fresh object. The three children stay null.
    uniqueIdentifier_ = "";
    version_ = "";
  }

  /**
   * Copy constructor.
   */
  public Package(Package source) {
    setup(source);
  }

  /**
   * Consumes the top element of the stack, because setup pops it before reading.
   */
  public Package(RStack stack) {
    setup(stack);
  }

  public Package(Document doc) {
    setup(doc.getDocumentElement());
  }

  public Package(Element element) {
    setup(element);
  }

  public Package(File file) throws IOException, SAXException, ParserConfigurationException {
    setup(file);
  }

  public Package(String uri) throws IOException, SAXException, ParserConfigurationException {
    setup(uri);
  }
    
  public Package(URL url) throws IOException, SAXException, ParserConfigurationException {
    setup(url);
  }
    
  public Package(InputStream in) throws IOException, SAXException, ParserConfigurationException {
    setup(in);
  }
    
  public Package(InputSource is) throws IOException, SAXException, ParserConfigurationException {
    setup(is);
  }
    
  public Package(Reader reader) throws IOException, SAXException, ParserConfigurationException {
    setup(reader);
  }
    
  /**
   * Copy method.
   */
  public void setup(Package source) {
    setUniqueIdentifier(source.getUniqueIdentifier());
    setVersion(source.getVersion());
    // Children are deep-copied through clone, so edits to the copy don't reach the source, while
    // the immutable strings are shared. A null child in the source is skipped, so calling setup on
    // an existing object keeps its old child in that case.
    if(source.metadata_ != null) setMetadata((Metadata)source.getMetadata().clone());
    if(source.manifest_ != null) setManifest((Manifest)source.getManifest().clone());
    if(source.spine_ != null) setSpine((Spine)source.getSpine().clone());
  }

  public void setup(Document doc) {
    setup(doc.getDocumentElement());
  }

  public void setup(Element element) {
    init(element);
  }

  public void setup(RStack stack) {
    // Pops rather than peeks, so the caller's stack moves past this element. Call isMatch(RStack)
    // first to check it without consuming it.
    init(stack.popElement());
  }

  private void init(Element element) {
    // One stack over this element is passed to all three constructors, so the order of the three
    // calls below is the order in which they draw from it.
    RStack stack = new RStack(element);
    uniqueIdentifier_ = URelaxer.getAttributePropertyAsString(element, "unique-identifier");
    version_ = URelaxer.getAttributePropertyAsString(element, "version");
    setMetadata(new Metadata(stack));
    setManifest(new Manifest(stack));
    setSpine(new Spine(stack));
  }
     
  /**
   * @return New clone object.
   */
  public Object clone() {
    return new Package(this);
  }

  public void makeElement(Node parent) {
    Document doc;
    // A Document has no owner document of its own, because getOwnerDocument returns null for it,
    // so it is used directly. Any other node supplies its owner for creating the new element.
    if(parent instanceof Document) {
      doc = (Document)parent;
    }
    else {
      doc = parent.getOwnerDocument();
    }
    // Created without a namespace, unlike the text form, which declares the OPF namespace.
    Element element = doc.createElement("package");
    if(uniqueIdentifier_ != null) URelaxer.setAttributePropertyByString(element, "unique-identifier", uniqueIdentifier_);
    if(version_ != null) URelaxer.setAttributePropertyByString(element, "version", version_);
    metadata_.makeElement(element);
    manifest_.makeElement(element);
    spine_.makeElement(element);
    parent.appendChild(element);
  }

  public void setup(File file) throws IOException, SAXException, ParserConfigurationException {
    // Converts the file to a URL and reuses the URL overload.
    setup(file.toURL());
  }

  public void setup(String uri) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(uri, 0));
  }
    
  public void setup(URL url) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(url, 0));
  }
    
  public void setup(InputStream in) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(in, 0));
  }
    
  public void setup(InputSource is) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(is, 0));
  }
    
  public void setup(Reader reader) throws IOException, SAXException, ParserConfigurationException {
    setup(UJAXP.getDocument(reader, 0));
  }

  /**
   * Builds a fresh Document whose root is this package element. It throws NullPointerException if
   * any child is still null.
   */
  public Document makeDocument() throws ParserConfigurationException {
    Document doc = UJAXP.makeDocument();
    makeElement(doc);
    return doc;
  }
    
  public final String getUniqueIdentifier() {
    return uniqueIdentifier_;
  }

  public final void setUniqueIdentifier(String uniqueIdentifier) {
    uniqueIdentifier_ = uniqueIdentifier;
  }

  public final String getVersion() {
    return version_;
  }

  public final void setVersion(String version) {
    version_ = version;
  }

  public final Metadata getMetadata() {
    return metadata_;
  }

  public final void setMetadata(Metadata metadata) {
    metadata_ = metadata;
  }

  public final Manifest getManifest() {
    return manifest_;
  }

  public final void setManifest(Manifest manifest) {
    manifest_ = manifest;
  }

  public final Spine getSpine() {
    return spine_;
  }

  public final void setSpine(Spine spine) {
    spine_ = spine;
  } 


  public String makeTextDocument() {
    StringBuffer buffer = new StringBuffer();
    makeTextElement(buffer);
    return new String(buffer);
  }

  public void makeTextElement(StringBuffer buffer) {
    // Starts with the XML declaration, so this output only fits at the very start of a document
    // and cannot be nested inside other text.
    buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    buffer.append("<package");
    buffer.append(" xmlns=\"http://www.idpf.org/2007/opf\"");
    // unique-identifier is left out when it is null, while version is always written. For example,
    // a null identifier with version "2.0" opens with the xmlns and version attributes only.
    if(uniqueIdentifier_ != null) {
      buffer.append(" unique-identifier=\"");
      buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getUniqueIdentifier())));
      buffer.append("\"");
    }
    buffer.append(" version=\"");
    buffer.append(URelaxer.escapeAttrQuot(URelaxer.getString(getVersion())));
    buffer.append("\"");
    buffer.append(">");
    metadata_.makeTextElement(buffer);
    manifest_.makeTextElement(buffer);
    spine_.makeTextElement(buffer);
    buffer.append("</package>");
  }

  /**
   * Produces the same text as the StringBuffer overload, but to a Writer. I/O errors from the
   * writer or from the children propagate to the caller.
   */
  public void makeTextElement(Writer buffer) throws IOException {
    buffer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    buffer.write("<package");
    buffer.write(" xmlns=\"http://www.idpf.org/2007/opf\"");
    if(uniqueIdentifier_ != null) {
      buffer.write(" unique-identifier=\"");
      buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getUniqueIdentifier())));
      buffer.write("\"");
    }
    buffer.write(" version=\"");
    buffer.write(URelaxer.escapeAttrQuot(URelaxer.getString(getVersion())));
    buffer.write("\"");
    buffer.write(">");
    metadata_.makeTextElement(buffer);
    manifest_.makeTextElement(buffer);
    spine_.makeTextElement(buffer);
    buffer.write("</package>");
  }

  /**
   * PrintWriter records errors instead of throwing them, so a caller must use checkError to detect
   * a failed write.
   */
  public void makeTextElement(PrintWriter buffer) {
    buffer.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    buffer.print("<package");
    buffer.print(" xmlns=\"http://www.idpf.org/2007/opf\"");
    if(uniqueIdentifier_ != null) {
      buffer.print(" unique-identifier=\"");
      buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getUniqueIdentifier())));
      buffer.print("\"");
    }
    buffer.print(" version=\"");
    buffer.print(URelaxer.escapeAttrQuot(URelaxer.getString(getVersion())));
    buffer.print("\"");
    buffer.print(">");
    metadata_.makeTextElement(buffer);
    manifest_.makeTextElement(buffer);
    spine_.makeTextElement(buffer);
    buffer.print("</package>");
  }

  public void makeTextAttribute(StringBuffer buffer) {
  }

  public void makeTextAttribute(Writer buffer) throws IOException {
  }

  public void makeTextAttribute(PrintWriter buffer) {
  }

  public String getUniqueIdentifierAsString() {
    return URelaxer.getString(getUniqueIdentifier());
  }

  public String getVersionAsString() {
    return URelaxer.getString(getVersion());
  }

  public void setUniqueIdentifierByString(String string) {
    setUniqueIdentifier(string);
  }

  public void setVersionByString(String string) {
    setVersion(string);
  }


  public String toString() {
    // Any exception during serialisation, such as a null child, falls back to Object's identity
    // string instead of propagating.
    try {
      return makeTextDocument();
    }
    catch (Exception e) {
      return super.toString();
    }
  }

  /**
   * Checks the shape in a fixed order: the name, both attributes, then Metadata, Manifest and
   * Spine, and finally that nothing is left. For example, an element with both attributes and a
   * metadata and manifest child but no spine fails at the Spine check.
   */
  public static boolean isMatch(Element element) {
    if (!URelaxer.isTargetElement(element, "package"))
      return false;
    RStack target = new RStack(element);
    boolean matched = false;
    if (URelaxer.hasAttributeHungry(target, "unique-identifier"))
      {}
    else {
      return false;
    }
    matched = true;
    if (URelaxer.hasAttributeHungry(target, "version"))
      {}
    else {
      return false;
    }
    matched = true;
    if (Metadata.isMatchHungry(target))
      {}
    else {
      return false;
    }
    matched = true;
    if (Manifest.isMatchHungry(target))
      {}
    else {
      return false;
    }
    matched = true;
    if (Spine.isMatchHungry(target))
      {}
    else {
      return false;
    }
    matched = true;
    // Passes only if the stack reports empty after the checks above, so content the stack still
    // holds after the spine makes the match fail.
    if (target.isEmptyElement())
      {}
    else {
      return false;
    }
    return true;
  }

  public static boolean isMatch(RStack stack) {
    // Peeks without popping, so the stack is unchanged whatever the result.
    Element element = stack.peekElement();
    if (element == null) return false;
    return isMatch(element);
  }

  public static boolean isMatchHungry(RStack stack) {
    Element element = stack.peekElement();
    if (element == null) return false;
    // Pops only on success, so a failed match leaves the stack in place for testing the next
    // candidate.
    if (isMatch(element)) {
      stack.popElement();
      return true;
    }
    else {
      return false;
    }
  }


}
