/*
 * Builds an AAI string from session variables and stores it in another variable as one assignment
 * step. evaluate looks up the ASAI and UCID variables named in the constructor and hex-encodes
 * their string values with stringToHex. It joins them in the shared layout or the plain "04"
 * layout, as mode selects, and writes the result to the variable named by resultVar.
 */
package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.SCERuntimeException;
import com.jaltatia.sce.runtimecommon.VariableName;

public class PrepareAAI extends AssignmentOperation
{
    /**
     * Compared case-insensitively with "shared"; any other value selects the plain layout.
     */
    String mode;
    String ucidVar;
    String asaiVar;
    String resultVar;    

    public PrepareAAI(String mode, String ucidVar, String asaiVar, String resultVar)
    {
        this.mode = mode;
        this.ucidVar = ucidVar;
        this.asaiVar = asaiVar;
        this.resultVar = resultVar;        
    }

    // Utility Function to Convert a String to a Hex string of character codes
    private String stringToHex(String data)
    {
        StringBuilder result = new StringBuilder();

        try
        {
            // Each char code is written in base 16 without padding, so "AB" gives "4142" but a
            // code below 16 gives one digit; empty input gives an empty string.
            for(int i = 0; i < data.length(); i++)
            {
                int charCode = (int) data.charAt(i);
                result.append(Integer.toString(charCode, 16));
            }
        }
        catch (Exception e)
        {
            throw new SCERuntimeException("Error converting string to hex character codes", e);
        }

        return result.toString();
    }

    @Override
    public void evaluate(IRuntimeSession mySession)
    {
        if (mySession.isTraceEnabled())
        {
            // The trace shows the configured variable names, not their values.
            mySession.getTraceOutput().writeln(2, "Preparing AAI [" + mode + "] ucid [" + ucidVar + "] asai [" + asaiVar + "] result [" + resultVar + "]");
        }
        
        String aai;

        if (mode.toLowerCase().equals("shared")) // Shared format
        {
            // Get ASAI Value : Convert to Hex Format
            if (asaiVar.length() == 0)
            {
                // An empty ASAI variable name skips the lookup and uses this fixed prefix.
                aai = "PD,00";
            }
            else
            {
                IVariableField asaiField = mySession.getVariableField(new VariableName(asaiVar));
                // An ASAI value "AB" gives "PD,04;C8,4142".
                aai = "PD,04;C8," + stringToHex(asaiField.getStringValue());
            }

            // Get UCID Value : Convert to Hex Format
            if (ucidVar.length() != 0)
            {
                // The UCID part is added only when a UCID variable name is set, so the example
                // then becomes "PD,04;C8,4142;FA," plus the UCID hex.
                IVariableField ucidField = mySession.getVariableField(new VariableName(ucidVar));
                aai = aai + ";FA," + stringToHex(ucidField.getStringValue());
            }
        }
        else
        {
            IVariableField asaiField = mySession.getVariableField(new VariableName(asaiVar));
            // The ASAI value "AB" gives "044142" here, and the UCID variable is not used.
            aai = "04" + stringToHex(asaiField.getStringValue());
        }

        // Assign the AAI back to the Variable : Will already be in Hex Format
        IVariableField resultField = mySession.getVariableField(new VariableName(resultVar));
        resultField.setValue(aai);
    }
}
