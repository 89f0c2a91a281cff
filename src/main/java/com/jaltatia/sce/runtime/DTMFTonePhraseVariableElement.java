package com.jaltatia.sce.runtime;

import com.jaltatia.sce.runtimecommon.ICollection;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.net.URL;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * A {@link PhraseVariableElement} that represents a DTMF tones.  This class is a 
 * special case of the normal {@link PhraseVariableElement}, since we need to work
 * through parsing the variable data to convert to a series of prompts containing 
 * DTMF tones.
 */
public final class DTMFTonePhraseVariableElement extends PhraseVariableElement
{
    private static final Phrase[] EMPTY_PHRASE_ARRAY = new Phrase[0];
    // dtmf file names without extensions (file names with extension are wav)
    private static final String[] DTMF_FILE_NAMES = new String[]{"S","P","sil100","sil500","sil1000"};
    private static final String DTMF_AUDIO_URLFRAG = "/data/dtmf/%s.wav";
    
    /**
     * Converts a DTMF tone represented as a character into a DTMF filename
     * 
     * @param c DTMF tone
     * @return DTMF equivalent of the tone, or null if not matched
     */
    private static String getToneFileName(char c) {
        // Digits and A to D map to a file named after the character; e.g. '5' plays
        // "/data/dtmf/5.wav".
        if ((c >= '0') && (c <= '9')) {
            return Character.toString(c);
        }
        
        // Pauses: ',' gives sil100, ' ' gives sil500, '.' gives sil1000. '*' and '#' use S and P.
        switch (c) {
            case ' ':
                return DTMF_FILE_NAMES[3];
                
            case ',':
                return DTMF_FILE_NAMES[2];
                
            case '*':
                return DTMF_FILE_NAMES[0];
                
            case '#':
                return DTMF_FILE_NAMES[1];
                
            case '.':
                return DTMF_FILE_NAMES[4];
        }
        
        // Upper-casing lets 'a' to 'd' match as 'A' to 'D'.
        c = Character.toUpperCase(c);
        if ((c >= 'A') && (c <= 'D')) {
            return Character.toString(c);
        }
        
        return null;
    }

    /**
     * Constructor for a new {@link PhraseVariableElement} that represents a 
     * DTMF tone that is being played back.
     * 
     * @param variableName variable name of the data that contains the DTMF tones.
     */
    public DTMFTonePhraseVariableElement(String variableName)
    {
        super(variableName, Type.DTMF_TONES);
    }
    
    /**
     * Constructor for a new {@link PhraseVariableElement} that represents a 
     * DTMF tone that is being played back.
     * 
     * @param variableName variable name of the data that contains the DTMF tones.
     * @param asMedia <tt>true</tt> if tone output as media, or <tt>false</tt> otherwise.
     */
    public DTMFTonePhraseVariableElement(String variableName, boolean asMedia)
    {
        super(variableName, Type.DTMF_TONES, asMedia);
    }
    
	/*
	 * (non-Javadoc)
	 * @see com.jaltatia.sce.runtime.PhraseVariableElement#getPhrase()
	 */
	@Override
	public final Phrase getPhrase()
	{
		// Tones yield several phrases, so callers must use getPhrases().
		throw new UnsupportedOperationException(
			"DTMF Tone phrase variables does not support this method.");
	}

	/**
	 * Returns list of the prompts to play the DTMF tone.
	 * @return an array containing one Phrase per DTMF tone in the variable.
	 */
	@Override
	public final Phrase[] getPhrases()
	{
		// parse var to dtmf tones
		List<Phrase> phList = new ArrayList<Phrase>(50);
		// The whole variable is looked up so its collection can be walked. The field value itself
		// is read per row in addDTMFPhrases.
		IVariable variable = this.mySession.getVariable(new VariableName(getValue()).getVarName());
		if (variable == null)
			throw new SCERuntimeException("Unable to get session variable: " + getValue());
		if (variable.isCollection())
		{
			ICollection phraseCollection = variable.getCollection();
			// Rewinds so every row is played. Each next() loads a row into the fields read below,
			// and the cursor ends past the last row.
			phraseCollection.reset();
			while (phraseCollection.hasMore())
			{
				phraseCollection.next();
				this.addDTMFPhrases(phList);
			}
		}
		else
		{			
			this.addDTMFPhrases(phList);
		}
		
		return phList.toArray(EMPTY_PHRASE_ARRAY); 
	}

    /**
     * Adds all the DTMF tones from this variable to the list.
     * 
     * @param phList list to accept the DTMF tones.
     */
    private void addDTMFPhrases(List<Phrase> phList)
    {
        IVariableField field = this.mySession.getVariableField(new VariableName(getValue()));
        if (field == null)
            throw new SCERuntimeException("Unable to get session variable: " + getValue());
        
        String dtmfStr = field.getStringValue();
        if (this.mySession.isDDTraceEnabled())
        	this.mySession.getTraceOutput().writeln(
                1,
                "Converting variable [" + getValue() + "] value [" + dtmfStr + "] to DTMF tones.");
        
        CharacterIterator iter = new StringCharacterIterator(dtmfStr);
        // Characters that are not tones are skipped, so "1-2" plays like "12", and an empty value
        // adds nothing.
        for (char c = iter.first(); c != CharacterIterator.DONE; c = iter.next())
        {
            Phrase p = createDTMFPhrase(c);
            if (p != null)
                phList.add(p);
        }
    }
    
    /**
     * Attempts to resolve the provided character as a DTMF tone and returning
     * a {@link Phrase} that can be used to play back the tone.
     * 
     * @param c tone to process
     * @return {@link Phrase} that can be used to play the tone, or null if
     * the tone could not be determined.
     */
    private Phrase createDTMFPhrase(char c)
    {
        String name = getToneFileName(c);
        if (name == null) {
            if (this.mySession.isDDTraceEnabled()) {
                this.mySession.getTraceOutput().writeln(3,
                        "Invalid DTMF value: [" + c + "].  Skipping.");
            }
            return null;
        } 
        
        // Example: '#' resolves "/data/dtmf/P.wav" through the session.
        URL url = this.mySession.getFileURL(String.format(DTMF_AUDIO_URLFRAG, name));
        return new ExternalPhrase(url.toString());
    }
}
