package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtime.internal.SMSFinder;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.VariableName;

/**
 * The class SMSInfo class contains the URL for an xml file that represents
 * an SMS entry in an application.
 */
public class SMSInfo extends PromptElement implements IGenerator 
{
  
  /** Indicates to {@link #smsType} that an entry directly specifies the filename. */
  public static final int SMS_ELEMENT = 1;

  /** Indicates to {@link #smsType} that an entry refers to another variable that
      defines the filename*/
  public static final int SMS_VARIABLE = 2;

  /**
   * The entry filename; the filename of the SMS, without a path.
   */
  private String sms;
    
  /**
   *  The type of SMS URL field
   *
   *  Possible values: 
   *  {@link #SMS_ELEMENT}, 
   *  {@link #SMS_VARIABLE}.
   *  */
  private int smsType;
  

  /**
   * Constructor that sets the SMS file name and
   * the SMS URL type.  
   * 
   * @param smsType
   *  The type of the SMS URL field. No checking is made at this point to
   *  insure that the type is valid.
   * @param sms
   *  the URL of the sms file to load 
   */
  public SMSInfo( int smsType, String sms )
  {
    super( 14, sms );
    // Kept apart from the value handed to the superclass, so setSMSFilename changes only this
    // field.
    this.sms = sms;
    // Not validated. Any value other than SMS_VARIABLE is later handled the same way as
    // SMS_ELEMENT.
    this.smsType = smsType;
  }
  
  /**
   * Returns the filename of this SMSInfo.
   * @return the filename of this SMSInfo.
   */
  public final String getSMSFilename()
  {
    return this.sms;
  }

  /**
   * Returns the sms type of this SMSInfo.
   * @return the sms type of this SMSInfo.
   */
  public final int getSMSType()
  {
    return this.smsType;
  }
  
  /**
   * Sets the sms filename of this SMS.
   * 
   * @param smsFilename The String that represents the sms filename
   */
  public final void setSMSFilename(String smsFilename) 
  {
    this.sms = smsFilename;
  }
  
    /**
     * Sets the sms type of this SMS.
     * 
     * @param smsType The value that represents the sms type
     */
    public final void setSMSType(int smsType ) 
    {
        this.smsType = smsType;
    }

    /**
     * Hook for customising the SMS URL.<br/>
     * @return The passed in URL, unchanged
     */
    public String hookGetSMSURL(String smsURL) {
        // Returns its argument unchanged; a subclass overrides this to alter the URL.
        return smsURL;
    }
    
    /**
     * Returns a new instance of the SMS based on the entry filename(element) or variable.
     * <p>
     * If entry type is 'SMS_VARIABLE' the variable referenced by this entry is retrieved
     *  and its value is used as the sms filename.  If the entry type is 'SMS_ELEMENT' 
     *  then the element name is the URL.
     * <p>
     * If no language is set, the current language of the session is used.
     * An instance of the smsfile is then created and updated through
     * {@link SMS#updateSMS}. This instance is then returned.
     * @return An instance of the SMS 
     * @throws SCERuntimeException if the sms cannot be loaded
     */
    public SMS getSMSObject() { 
        
        String eName = this.getSMSFilename();
        
        // Any type but SMS_VARIABLE, including an unknown value, uses the stored name directly as
        // the SMS name.
        if( smsType == SMS_VARIABLE )
        {
            // get the value passed through the SMS variable name
            IVariableField var = mySession.getVariableField( new VariableName( eName ) );  // open variable
            // This lookup sits outside the try, so a failure here is not wrapped in
            // SCERuntimeException.
            eName = var.getStringValue();  // this is the URL for the SMS we want to use
        }
        
   	  	// create the SMS for this element
        SMS sms = null;
        try 
        {
        	// The session language is used only when this element has none. It is stored on the
        	// element through setLanguage rather than just passed to the load, whereas EmailInfo
        	// asks the session on every call.
        	if( this.getLanguage() == null )
        	{
        		this.setLanguage((mySession.getCurrentLanguage() ));
        	}
        	// setLanguage and the load share one try, so a failure in either is wrapped the same
        	// way.
        	sms =  SMSFinder.load( eName, this.getLanguage(), mySession );
        }
        catch( Exception e )
        {
        	// The message shows the resolved name. For SMS_VARIABLE that is the variable's value,
        	// not the variable's name.
        	throw new SCERuntimeException( "Error instantiating sms:"+eName, e );
        }
        
        // Runs only after a successful load and outside the try, so exceptions from updateSMS
        // propagate unwrapped.
        sms.updateSMS(mySession);
        return sms;
    }
      
    @Override
    public void generate(IOutputGenerator generator) {
      // Only a begin event is sent to the generator; there is no matching end call.
      generator.smsBegin(this);
    }  
}
