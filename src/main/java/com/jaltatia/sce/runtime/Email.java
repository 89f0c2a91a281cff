package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtime.internal.AttachmentFinder;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.SCESession;

import java.util.ArrayList;

/**
 * This class represents an Email.
 */
public class Email extends Message implements IGenerator {
  /**
   * Type of the Email Attachment
   */
  public enum AttachmentType {/** Internal to the application  */
                              INTERNAL,
                              /** External to the application */
                              EXTERNAL; } 

  /**
   * The class EmailAttachment represents a Email Attachment.
   */
   public class EmailAttachment{
    /**
     * Package-private fields, so code in com.jaltatia.sce.runtime can set URL and type directly
     * without going through the setters.
     */
    String URL;
    AttachmentType type;
    
   /**
    * Constructor that sets the URL and type of the attachment.
    * @param URL  the URL of the attachment
    * @param type  the type of attachment
    */
    public EmailAttachment(String URL, AttachmentType type){
      this.URL = URL;
      this.type = type;
    }
    
   /**
    * Sets the type of the attachment.
    * @param type  the type of attachment
    */
    public void setType(AttachmentType type){
      this.type = type;
    }
    
    /**
     * Sets the URL of the attachment.
     * @param URL  the URL of the attachment
     */
    public void setURL(String URL){
      this.URL = URL;
    }
    
    /**
     * Returns the type of the attachment.
     * @return  the type of attachment
     */
     public AttachmentType getType(){
       return this.type;
     }
    
    /**
     * Returns the URL of the attachment.
     * @return  the URL of the attachment
     */
     public String getURL(){
       String url = this.URL;
       // type must be set, because a null type throws NullPointerException here. Only INTERNAL
       // attachments are resolved; an EXTERNAL URL is returned exactly as stored.
       if (this.type.equals(AttachmentType.INTERNAL)) {
         String name = "";
          try {
            // convert to absolute name
            name = AttachmentFinder.getAttachmentFinder( mySession.getCurrentLanguage() ).resolveResourceName( this.URL );
          } catch( Exception e ) {
        	  // Any failure from the finder, checked or unchecked, is rethrown as
        	  // SCERuntimeException. The original is kept as the cause and the unresolved URL goes
        	  // in the message.
        	  throw new SCERuntimeException( "Error resolving attachment file:"+this.URL, e );
          }
        // mySession is the enclosing Email's, reached through this inner-class instance. The
        // resolved name becomes a session file URL.
        url = mySession.getFileURL(name).toString();
       }
       return url;
     }
   }
   
  /**
   * The subject of this e-mail.
   */   
   private String subject;
  
  /**
   * The body of this e-mail.
   */
   private String body;
  
  /**
   * The attachments enclosed with this e-mail message.
   */
    private ArrayList<EmailAttachment> attachments = new ArrayList<EmailAttachment>();


  /**
   * Returns the subject of this Email.
   * @return the subject of this Email.
   */
  public final String getEmailSubject() {
    return subject;
  }
  
  /**
   * Returns the body of this Email.
   * @return the body of this e-mail
   */
  public final String getEmailBody() {
    // Each call starts from a fresh builder, so the stored body string is never altered and
    // variables are filled in anew every time. A null body throws NullPointerException.
    StringBuilder sb = new StringBuilder(body);
    sb = fillInMessageBodyVariables ( sb ) ;
    return sb.toString();  
  }
  
  /**
   * Returns all the attachments belonging to this e-mail.
   * @return the attachments belonging to this e-mail.
   */
  public final ArrayList<EmailAttachment> getEmailAttachments() {
    // Returns the live list, not a copy; a caller that adds or removes entries changes this email.
    return attachments;
  }

  /**
   * Sets the subject of this e-mail 
   * @param emailSubject  the new subject to set
   */
  public final void setEmailSubject( String emailSubject) {
    subject = emailSubject;
  }
  
  /**
   * Sets the body of this Email
   * @param emailbody  the new body to set
   */
  public final void setEmailBody( String emailbody ) {
    body = emailbody;
  }
  
  /**
   * Adds an attachment to this Email
   * @param attachment The attachment to be added
  */
  public final void addEmailAttachment( EmailAttachment attachment ) {
    // There is no check for null or duplicates; both are stored, in call order.
    attachments.add(attachment);
  }

  
  /**
   * Hook for re-generating the fields of this email.
   * The default implementation does nothing.
   */
  public void updateEmail(SCESession mySession) {
  }

  /**
   * Emits nothing for an e-mail message.
   */
  public void generate(IOutputGenerator generator) {
  }

}
