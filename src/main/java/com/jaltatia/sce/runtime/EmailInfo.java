package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtime.internal.EmailFinder;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * The class EmailInfo class contains the URL for an xml file that represents
 * an Email entry in an application.
 */
public class EmailInfo extends PromptElement implements IGenerator 
{
  static final boolean ENABLE_SANITY_CHECKS = true;
  
  /** Indicates to {@link #emailType} that an entry directly specifies the filename. */
  public static final int EMAIL_ELEMENT = 1;

  /** Indicates to {@link #emailType} that an entry refers to another variable that
      defines the filename*/
  public static final int EMAIL_VARIABLE = 2;

  /**
   * The entry filename; the filename of the Email, without a path.
   */
  private String email;
    
  /**
   *  The type of Email URL field
   *
   *  Possible values: 
   *  {@link #EMAIL_ELEMENT}, 
   *  {@link #EMAIL_VARIABLE}.
   *  */
  private int emailType;
  

  /**
   * Constructor that sets the Email file name and
   * the Email URL type.  
   * 
   * @param emailType
   *  The type of the email URL field. No checking is made at this point to
   *  insure that the type is valid.
   * @param email
   *  the URL of the email file to load 
   */
  public EmailInfo( int emailType, String email )
  {
    super( 13, email );
    // Kept apart from the value handed to the superclass, so setEmailFilename changes only this
    // field.
    this.email = email;
    // Not validated. Any value other than EMAIL_VARIABLE is later handled the same way as
    // EMAIL_ELEMENT.
    this.emailType = emailType;
  }
  
  /**
   * Returns the filename of this EmailInfo.
   * @return the filename of this EmailInfo.
   */
  public final String getEmailFilename()
  {
    return this.email;
  }

  /**
   * Returns the email type of this EmailInfo.
   * @return the email type of this EmailInfo.
   */
  public final int getEmailType()
  {
    return this.emailType;
  }
  
  /**
   * Sets the email filename of this Email.
   * 
   * @param emailFilename The String that represents the email filename
   */
  public final void setEmailFilename(String emailFilename) 
  {
    this.email = emailFilename;
  }
  
    /**
     * Sets the email type of this Email.
     * 
     * @param emailType The value that represents the email type
     */
    public final void setEmailType(int emailType ) 
    {
        this.emailType = emailType;
    }

    /**
     * Returns a new instance of the Email based on the entry filename(element) or variable.
     * <p>
     * If entry type is 'EMAIL_VARIABLE' the variable referenced by this entry is retrieved
     *  and its value is used as the email filename.  If the entry type is 'EMAIL_ELEMENT' 
     *  then the element name is the URL.
     * <p>
     * An instance of the emailfile is then created and updated through
     * {@link Email#updateEmail}. This instance is then returned.
     * @return An instance of the Email 
     * @throws SCERuntimeException if the email cannot be loaded
     */
    public Email getEmailObject() { 
        
        String eName = this.getEmailFilename();
        
        // Any type but EMAIL_VARIABLE, including an unknown value, uses the stored name directly
        // as the email name.
        if( emailType == EMAIL_VARIABLE )
        {
            // get the value passed through the email variable name
            IVariableField var = mySession.getVariableField( new VariableName( eName ) );  // open variable
            // This lookup sits outside the try, so a failure here is not wrapped in
            // SCERuntimeException.
            eName = var.getStringValue();  // this is the URL for the email we want to use
        }
        
        // create the Email for this element
        Email email;
        try {
            // A new Email is loaded on every call, using whatever language the session has at that
            // moment.
            email =  EmailFinder.load( eName, mySession.getCurrentLanguage(), mySession );
        } catch( Exception e ) {
        	// The message shows the resolved name. For EMAIL_VARIABLE that is the variable's
        	// value, not the variable's name.
        	throw new SCERuntimeException( "Error instantiating email:"+eName, e );
        }
        // Runs only after a successful load and outside the try, so exceptions from updateEmail
        // propagate unwrapped.
        email.updateEmail(mySession);
        return email;
    }
      
    @Override
    public void generate(IOutputGenerator generator) {
      // Only a begin event is sent to the generator; there is no matching end call.
      generator.emailBegin(this);
    }  
}
