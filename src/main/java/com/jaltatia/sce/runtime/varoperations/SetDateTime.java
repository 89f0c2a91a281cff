package com.jaltatia.sce.runtime.varoperations;

import com.jaltatia.sce.runtimecommon.IRuntimeSession;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * There are 3 variables used in this order:
 *
 * [0] - The value is set to the datetime value
 * [1] - The value must be a complex variable with fields named 'year', 'monthinyear' (or 'month'), 'day' (or 'dayofmonth')
 * [2] - The value must be a complex variable with 4 fields named 'hour', 'minute', 'second', 'millisecond'
 *
 * If the date variable [1] is not specified, the current date is used; if the time variable [2]
 * is not specified, the time is midnight.
 */
public class SetDateTime extends AssignmentOperation {

	private String destName;
	private String dateName;
	private String timeName;
	

	/**
	 * Constructor
	 * 
	 * destName 	- the name of the variable which will receive the date time 
	 * dateName		- the name of the complex variable which provides the date value (fields named year, monthinyear [month] and day [dayofmonth])
	 * timeName		- the name of the complex variable which provides the time value (fields named hour, minute, second and millisecond)
	 */
	public SetDateTime(String destName, String dateName, String timeName)
	{
		this.destName = destName;
		this.dateName = dateName;
		this.timeName = timeName;
	} 

	@Override
	public void evaluate(IRuntimeSession mySession) {
		
		
		if (mySession.isTraceEnabled())
    	{
			mySession.getTraceOutput().writeln(2, "Setting Datetime to [" + destName + "]");
    	}		

		IVariable dateVar = null;
		IVariable timeVar = null;
		// A null name skips the lookup, leaving today's date or midnight as the default.
		if (dateName != null)
			dateVar = mySession.getVariable(dateName);
		if (timeName != null)
			timeVar = mySession.getVariable(timeName);
		// The calendar only supplies today's date, used when no date variable is given.
		// Calendar.MONTH counts from 0, so 1 is added to match the 1-based month that a date
		// variable supplies.
		Calendar calendar = Calendar.getInstance(Locale.US);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);


		
		if (dateVar != null)
		{
			// Each part is read through getIntValue, so a missing field or a null-marked field
			// becomes 0.
			year = getIntValue(dateVar.getComplexVariable().getField("year")) ;
			IVariableField monthField = dateVar.getComplexVariable().getField("monthinyear");
			if (monthField == null)
				monthField = dateVar.getComplexVariable().getField("month");
			month = getIntValue(monthField);
			IVariableField dayField = dateVar.getComplexVariable().getField("day");
			if (dayField == null)
				dayField = dateVar.getComplexVariable().getField("dayofmonth");

			day = getIntValue(dayField);
		}
		int hour = 0;
		int minute = 0;
		int second = 0;
		int millisec = 0;
		if (timeVar != null)
		{
			hour = getIntValue(timeVar.getComplexVariable().getField("hour")) ;
			minute = getIntValue(timeVar.getComplexVariable().getField("minute")) ;
			second = getIntValue(timeVar.getComplexVariable().getField("second")) ;
			millisec = getIntValue(timeVar.getComplexVariable().getField("millisecond")) ;
		}
		
		// The parts are appended without zero padding, for example month 3 as "3", and parsing
		// still accepts them. "S" reads a whole millisecond count, so millisecond 45 becomes 45
		// ms, not 450.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd kk:mm:ss.S");
		StringBuffer sb = new StringBuffer();
		sb.append(year).append("/").append(month).append("/").append(day);
		sb.append(" ");
		sb.append(hour).append(":").append(minute).append(":").append(second).append(".").append(millisec);
		Date date = null;
		try
		{
			date = sdf.parse(sb.toString()); 
		}
		catch (Exception e) 
		{
			// A parse failure is only traced. The date stays null, and that null is what gets
			// stored in the destination below.
			mySession.getTraceOutput().writeln(4, "Error parsing datetime input - " + sb);			
		}
		IVariableField field = mySession.getVariableField(new VariableName(destName));
		
		field.setValue(date);
		// This format is used only for the trace text, not for the stored value.
		DateFormat df = DateFormat.getInstance();
		String dateString = null;
		// The date is null after a failed parse, so the trace then prints "null".
		if (date!= null)
		dateString = df.format(date);
		if (mySession.isTraceEnabled())
    	{
			mySession.getTraceOutput().writeln(2, "Datetime " + dateString+ " got set.");
    	}		
	}

	
	// Missing fields and null-marked values count as 0
	private int getIntValue(IVariableField field)
	{
		if (field == null)
			return 0;
		String valueStr = field.getStringValue();
		int value;
		// The null marker is checked first so that it never reaches the numeric conversion.
		if (valueStr.equals("__DD_NULL"))
			value = 0;
		else
		{
			value = field.getIntValue();
		}
		return value;
		
	}

}
