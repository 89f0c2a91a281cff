/*
 * Calls one operation of a SOAP web service through generated Axis client classes, which it finds
 * and drives entirely by reflection, and moves data between session variables and that call.
 * Callers first configure an instance through the setters and add methods; several setters read
 * servlet init parameters, so the session must already be set. execute then resolves the endpoint,
 * builds the service locator with an engine configuration that matches the authentication type,
 * and gets the port stub. It turns the in and out parameter lists into argument types and values,
 * applies credentials, headers and the timeout, and invokes the operation. Return values, out
 * holders and received headers are then written back into session variables, and the elapsed time
 * is recorded whether or not the call succeeded.
 */
package com.jaltatia.sce.runtime.connectivity.ws;

import com.jaltatia.ade.common.utils.crypto.Crypto;
import com.jaltatia.sce.runtime.connectivity.IExecutable;
import com.jaltatia.sce.runtime.perf.Performance;
import com.jaltatia.sce.runtimecommon.DDEngineConfigurationFactory;
import com.jaltatia.sce.runtimecommon.IComplexVariable;
import com.jaltatia.sce.runtimecommon.IVariable;
import com.jaltatia.sce.runtimecommon.IVariableField;
import com.jaltatia.sce.runtimecommon.Proxy;
import com.jaltatia.sce.runtimecommon.SCESession;
import com.jaltatia.sce.runtimecommon.VariableName;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.xml.namespace.QName;
import javax.xml.rpc.holders.BigDecimalHolder;
import javax.xml.rpc.holders.BigIntegerHolder;
import javax.xml.rpc.holders.BooleanHolder;
import javax.xml.rpc.holders.BooleanWrapperHolder;
import javax.xml.rpc.holders.ByteArrayHolder;
import javax.xml.rpc.holders.ByteHolder;
import javax.xml.rpc.holders.ByteWrapperHolder;
import javax.xml.rpc.holders.CalendarHolder;
import javax.xml.rpc.holders.DoubleHolder;
import javax.xml.rpc.holders.DoubleWrapperHolder;
import javax.xml.rpc.holders.FloatHolder;
import javax.xml.rpc.holders.FloatWrapperHolder;
import javax.xml.rpc.holders.Holder;
import javax.xml.rpc.holders.IntHolder;
import javax.xml.rpc.holders.IntegerWrapperHolder;
import javax.xml.rpc.holders.LongHolder;
import javax.xml.rpc.holders.LongWrapperHolder;
import javax.xml.rpc.holders.ObjectHolder;
import javax.xml.rpc.holders.QNameHolder;
import javax.xml.rpc.holders.ShortHolder;
import javax.xml.rpc.holders.ShortWrapperHolder;
import javax.xml.rpc.holders.StringHolder;
import javax.xml.soap.SOAPException;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.utils.JavaUtils;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each instance describes one call. The parameter and header lists only grow through the add
 * methods and execute does not clear them, so a second execute reuses the same configuration.
 */
public class CallService implements IExecutable {

    /**
     * Prefix of wrapped array type names. getTypeNameFromArrayType strips it to find the element
     * type, and getClass removes it when looking up a bean element class.
     */
    public static final String ARRAYOF = "ArrayOf";

    public static final String NO_AUTHENTICATION = "No Authentication";
    /**
     * configureAuthentication matches this value as a substring, so any setting that contains
     * "Basic" selects HTTP credentials; Digest and Username Token must match exactly.
     */
    public static final String BASIC = "Basic";
    public static final String DIGEST = "Digest";
    public static final String USERNAME_TOKEN = "Username Token";


    /**
     * Holds the name of a servlet init parameter, not a URL; resolveEndPoint looks up the actual
     * address when execute runs.
     */
    private String endPoint = null;
    private String serviceName = null;
    /**
     * Its local part is turned into the Java method name that findMethod looks up on the stub.
     */
    private QName operation = null;
    private List<WsParam> inParameters = null;   // In parameters.
    private List<WsParam> outParameters = null;  // Out parameters.
    /**
     * Holds both directions; each header's direction decides whether it is sent before the call,
     * read after it, or both.
     */
    private List<WsHeader> headers = null; // HTTPHeaders list (input and output).
    /**
     * Java package put in front of every reflective class lookup: locator, bean, bean array and
     * holder classes.
     */
    private String packageName = null;
    /**
     * The value of the init parameter named in setAuthentication. It is null when that setter was
     * never called or the parameter is absent; null leaves the stub without credentials and
     * selects the no-authentication engine configuration.
     */
    private String authentication = null;
    private String userName = null;
    /**
     * Set from the decrypted init parameter in setPassword. For Basic and Digest it is applied to
     * the stub only when non-empty.
     */
    private String password = null;

    /**
     * Read only for Username Token. It stays false, which gives a hashed password, unless
     * setSendPasswordInClear finds the parameter equal to "true" ignoring case.
     */
    private boolean sendPasswordInClear;
    /**
     * Converted to milliseconds in execute, so the default of 45 gives stub.setTimeout(45000).
     */
    private int timeoutSeconds = 45;

    protected SCESession mySession = null;

    /**
     * Maps the local part of a schema type name to the Java class used as the argument type. Keys
     * ending in "[]" serve array parameters, and keys ending in "Holder" serve outputs in the
     * multi-output case. Lookups are case sensitive, so callers must produce exactly these
     * spellings.
     */
    private static HashMap<String, Class<?>> stdTypes = null;
    static {
        stdTypes = new HashMap<String, Class<?>>();
        stdTypes.put("boolean",     boolean.class);
        stdTypes.put("byte",        byte.class);
        stdTypes.put("double",      double.class);
        stdTypes.put("float",       float.class);
        stdTypes.put("int",         int.class);
        stdTypes.put("long",        long.class);
        stdTypes.put("short",       short.class);
        stdTypes.put("string",      String.class);
        stdTypes.put("dateTime",    Calendar.class);
        stdTypes.put("decimal",     BigDecimal.class);
        stdTypes.put("integer",     BigInteger.class);
        stdTypes.put("QName",       QName.class);
        // Both binary encodings map to byte[], so the argument type is the same whichever one the
        // service declares.
        stdTypes.put("hexBinary",   byte[].class);
        stdTypes.put("base64Binary",byte[].class);

        // Array types
        stdTypes.put("boolean[]",    boolean[].class);
        // The binary types have no "[]" entries of their own; a byte array parameter is found
        // through this "byte[]" key.
        stdTypes.put("byte[]",       byte[].class);
        stdTypes.put("double[]",     double[].class);
        stdTypes.put("float[]",      float[].class);
        stdTypes.put("int[]",        int[].class);
        stdTypes.put("long[]",       long[].class);
        stdTypes.put("short[]",      short[].class);
        stdTypes.put("string[]",     String[].class);
        stdTypes.put("dateTime[]",   Calendar[].class);
        stdTypes.put("decimal[]",    BigDecimal[].class);
        stdTypes.put("integer[]",    BigInteger[].class);
        stdTypes.put("QName[]",      QName[].class);

        // Holder types
        stdTypes.put("booleanHolder",  BooleanHolder.class);
        stdTypes.put("byteHolder",     ByteHolder.class);
        stdTypes.put("doubleHolder",   DoubleHolder.class);
        stdTypes.put("floatHolder",    FloatHolder.class);
        stdTypes.put("intHolder",      IntHolder.class);
        stdTypes.put("longHolder",     LongHolder.class);
        stdTypes.put("shortHolder",    ShortHolder.class);
        stdTypes.put("stringHolder",   StringHolder.class);
        stdTypes.put("dateTimeHolder", CalendarHolder.class);
        stdTypes.put("decimalHolder",  BigDecimalHolder.class);
        stdTypes.put("integerHolder",  BigIntegerHolder.class);
        stdTypes.put("QNameHolder",    QNameHolder.class);
        stdTypes.put("hexBinaryHolder",ByteArrayHolder.class);
        stdTypes.put("base64BinaryHolder", ByteArrayHolder.class);

    }

    /**
     * Creates the empty lists so parameters and headers can be added right after construction. The
     * session is kept for variable access, tracing, init parameters and error reporting.
     */
    public CallService(SCESession mySession) {
       this.mySession = mySession;
       inParameters = new ArrayList<WsParam> ();
       outParameters = new ArrayList<WsParam> ();
       headers = new ArrayList<WsHeader>();
    }

    /**
     * Looks up the endpoint address under the init parameter name stored by setEndPoint. An absent
     * parameter gives null; the URL construction in execute then fails, and its catch reports the
     * error.
     */
    private String resolveEndPoint() {
       ServletContext context = mySession.getServlet().getServletContext();
       return context.getInitParameter(endPoint);
    }

    /**
     * This method returns the type name, removing the "ArrayOf" prefix.
     * @param typeName
     * @return
     */
    public static String getTypeNameFromArrayType(String typeName, boolean isBean) {
        // Names without the prefix come back unchanged. With an underscore, the text after the
        // last one is taken as is, so "ArrayOf_xsd_int" gives "int". Without one, the prefix is
        // cut and the rest is lowercased for non-bean types only, so "ArrayOfString" gives
        // "string" while a bean "ArrayOfCustomer" gives "Customer". typeName must not be null.
        String result = typeName;
        if (typeName.startsWith(ARRAYOF)) {
            int index = typeName.lastIndexOf('_');
            if (index !=-1) {
                result = typeName.substring(index + 1);
            } else {
                result = typeName.substring(ARRAYOF.length());
                if (!isBean) {
                    result = result.toLowerCase();
                }
            }
        }
        return result;
    }
    /**
      * Returns the value to be sent on a WebService parameter
      * @param param
      * @return
      * @throws Exception
      */
    private Object getVariableValue (WsParam param) throws Exception
    {
        // With no session there is nothing to read, so a null argument is sent.
        if (mySession == null) {
           return null;
        }

        Object result = null;
        VariableName varName = new VariableName(param.varName);
        // useObject is checked first and wins over the bean and array flags. The four branches
        // that follow cover every combination of isBean and isArray, so exactly one of them runs.
        // Bean and array readers get the type local part and packageName to build the Java value.
        if (param.useObject) {
           result = VariableAccess.getObject(mySession, varName);
        }
        else if (param.isBean && (!param.isArray)) {
           result = VariableAccess.getBean(mySession, varName, param.type.getLocalPart(), packageName);
        }
        else if (param.isBean && param.isArray) {
           result = VariableAccess.getBeanArray(mySession, varName, param.type.getLocalPart(), packageName);
        }
        else if ((!param.isBean) && param.isArray) {
           result = VariableAccess.getSimpleArray(mySession, varName, param.type.getLocalPart(), packageName);
        }
        else if ((!param.isBean) && (!param.isArray)) {
           // Only plain scalar variables are checked for the null marker; a null here reaches the
           // service as a null argument.
           if (isDDNull(mySession, varName)) {
              result = null;
           }
           else {
              result = VariableAccess.getSimple(mySession, varName, param.type.getLocalPart());
           }
        }
        return result;
    }

    /**
     * Returns the variable value for a header
     * @param header
     * @return
     * @throws Exception
     */
    private String getVariableValue (WsHeader header) throws Exception
    {
       // Header values are sent as text: the variable's object goes through toString. A variable
       // that isDDNull judges null yields null, and configureHTTPAndSoapHeaders then decides what
       // to send.
       String result = null;
       VariableName varName = header.getVariableName();
       if (isDDNull(mySession, varName)) {
           result = null;
        }
        else {
           result = VariableAccess.getObject(mySession, varName).toString();
        }
        return result;
    }

    /**
     * A variable counts as null when its object value is null or its string value is the literal
     * marker "__DD_NULL". An absent variable is reported through throwRTException before its value
     * is read.
     */
    private static boolean isDDNull(SCESession mySession, VariableName varName) {
        IVariableField var = mySession.getVariableField(varName);
        if (var == null) {
            mySession.throwRTException("Variable " + varName + " does not exist");
        }
        Object varValue = var.getObjectValue();
        if (varValue == null) {
           return true;
        }
        if (var.getStringValue().equals("__DD_NULL")) {
           return true;
        }
        return false;
    }
    /**
     * Extracts an array inside a wrapped (bean) array
     * @param value
     * @param param
     * @return
     * @throws Exception
     */
    private Object extractBeanArray (Object value, WsParam param) throws Exception
    {
       // Finds the array inside a wrapper bean. The loop takes the first property with a getter
       // whose name is either the lowercased element type or "item"; for "ArrayOfCustomer" the
       // property "customer" matches. Returns null when no such property exists, and
       // setVariableValue then stores the wrapper as received.
       String type = getTypeNameFromArrayType(param.type.getLocalPart(), true);
       BeanInfo bi = Introspector.getBeanInfo (value.getClass());
       PropertyDescriptor[] pd = bi.getPropertyDescriptors ();
       for (int j=0;j<pd.length;j++) {
          if (pd[j].getName().equals (type.toLowerCase()) ||
              pd[j].getName().equals ("item")) {
             Method rm = pd[j].getReadMethod ();
             if (rm != null) {
                return rm.invoke (value, (Object[])null);
             }
          }
       }
       return null;
    }

    /**
     * Extracts a simple array inside a wrapped array
     * @param value
     * @param param
     * @return
     * @throws Exception
     */
    private Object extractSimpleArray (Object value, WsParam param) throws Exception
    {
       // The element name is lowercased unless it followed an underscore. A property matches by
       // that name or by that name with a leading underscore, so "ArrayOf_xsd_int" matches "int"
       // or "_int".
       String type = getTypeNameFromArrayType(param.type.getLocalPart(), false);

       BeanInfo bi = Introspector.getBeanInfo (value.getClass());
       PropertyDescriptor[] pd = bi.getPropertyDescriptors ();
       for (int j=0;j<pd.length;j++) {              
          if (pd[j].getName().equals (type) || pd[j].getName().equals ("_" + type) ) {
             Method rm = pd[j].getReadMethod ();
             if (rm != null) {
                return rm.invoke (value, (Object[])null);
             }
          }
       }
       // When no property matched, an ArrayList is flattened to an Object[]. Any other value
       // yields null, and the caller then stores it unwrapped.
       if (value instanceof ArrayList<?>) {
           ArrayList<?> l = (ArrayList<?>) value;
           return l.toArray ();
       }
       return null;
    }

    /**
     * Stores a returned value in the variable of a WebService parameter
     * @param param
     * @param value
     * @throws Exception
     */
    private void setVariableValue (WsParam param, Object value) throws Exception {
       // A null result is only traced and leaves the target variable unchanged, so its earlier
       // contents remain after an empty return.
       if (value == null) {
          if (mySession.isDDTraceEnabled()) {
             mySession.getTraceOutput().writeln(3, "Return value is null for " + param.varName);
          }
          return;
       }
       VariableName varName = new VariableName(param.varName);
       // The dispatch mirrors getVariableValue: useObject first, then the four combinations of the
       // bean and array flags.
       if (param.useObject) {
          VariableAccess.storeObject(mySession, varName, value);
       }
       else if (param.isBean && (!param.isArray)) {
          VariableAccess.storeBean(mySession, varName, value);
       }
       else if (param.isBean && param.isArray) {
          // Array results may arrive wrapped in a bean. The inner array is stored when it is
          // found; otherwise the value is stored as received.
          Object newValue = extractBeanArray(value, param);
          if (newValue == null) {
             if (mySession.isDDTraceEnabled()) {
                mySession.getTraceOutput().writeln(3, "Wrapped item not found " + param.varName);
             }
          }
          else {
             value = newValue;
          }
          VariableAccess.storeBeanArray(mySession, varName, value);
       }
       else if ((!param.isBean) && param.isArray) {
          Object newValue = extractSimpleArray(value, param);
          if (newValue == null) {
             if (mySession.isDDTraceEnabled()) {
                mySession.getTraceOutput().writeln(3, "Wrapped item not found " + param.varName);
             }
          }
          else {
             value = newValue;
          }
          VariableAccess.storeSimpleArray(mySession, varName, value);
       }
       else if ((!param.isBean) && (!param.isArray)) {
          // Scalars are stored together with the schema type local part of the parameter.
          VariableAccess.storeSimple(mySession, varName, value, param.type.getLocalPart());
       }
    }

    /**
     * Method that stores the value of a header in a Variable
     * @param varName
     * @param value
     * @throws Exception
     */
    private void setVariableValue (VariableName varName, String value) throws Exception {
       // Header values are always stored as type "string"; as for parameters, a null value leaves
       // the variable unchanged.
       if (value == null) {
          if (mySession.isDDTraceEnabled()) {
             mySession.getTraceOutput().writeln(3, "Return value is null for " + varName);
          }
          return;
       }
       VariableAccess.storeSimple(mySession, varName, value, "string");
    }

    /**
     * Executes the web service
     * @throws RuntimeException
     */
    public void execute() {
    	
        // Start time for the performance counter. The counter is updated in the finally block,
        // which runs on success and on failure.
        long start = System.currentTimeMillis();
        try {
            // The endpoint is resolved once and used twice: its host name for the proxy setup,
            // which happens before the locator and stub are built, and the full URL for the port.
            // Each lookup below that returns null is reported through throwRTException.
            String resolvedEndPoint = resolveEndPoint();

            // Use the proxy if available
            Proxy.setupProxy(mySession, new URL(resolvedEndPoint).getHost());

            // Get the classes and objects to get stub 
            Class<?> clsLocator = getClassLocator();
            if (clsLocator == null) {
               mySession.throwRTException("Unexpected format of web serivce client for " + serviceName + ". Could not find class locator.");
            }
            Object objLocator = getObjectLocator(clsLocator);
            if (objLocator == null) {
               mySession.throwRTException("Unexpected format of web serivce client for " + serviceName + ". Could not find object locator.");
            }
            Method methodGetPort = getServicePort(clsLocator);
            if (methodGetPort == null) {
               mySession.throwRTException("Unexpected format of web serivce client for " + serviceName + ". Could not find web service port.");
            }
            // The port getter takes the endpoint URL, so the stub talks to the address resolved
            // from the init parameter.
            Object objSoap = methodGetPort.invoke(objLocator, new URL(resolvedEndPoint));

            List<Object> inparmsList = new ArrayList<Object>();
            List<Class> argsList = new ArrayList<Class>();
            // Fills the two lists in step: the class at index i is the declared type of the value
            // at index i. findMethod needs the classes for an exact getDeclaredMethod match, and
            // invoke needs the values.
            generateInputParameters(argsList, inparmsList, getInParameters(), getOutParameters()) ;            

            Object[] inparms = inparmsList.toArray(new Object[0]);
            Class[]  args = argsList.toArray(new Class[0]);

            if (mySession.isDDTraceEnabled()) {
                mySession.getTraceOutput().writeln
                    (1, "Calling Web Service [" + this.serviceName  + "] at [" +  resolvedEndPoint + "] operation [" + operation.getLocalPart() + "]");
            }                                 
            Stub stub = (Stub)objSoap;
            // Credentials and headers must be on the stub before the operation method is invoked
            // below.
            configureAuthentication(stub);
            
            configureHTTPAndSoapHeaders(stub);

            Method metOperation = findMethod(stub, args);
            if (metOperation == null) {
                mySession.throwRTException("Unexpected format of web serivce client for " + serviceName + ". Could not find method to invoke the service.");
            }
            
            // Converts seconds to milliseconds: the default of 45 becomes 45000.
            int timeoutMs = getTimeoutSeconds() * 1000;
            stub.setTimeout(timeoutMs);

            if (mySession.isDDTraceEnabled()) {
               mySession.getTraceOutput().writeln(1, "Setting web service timeout to " + getTimeoutSeconds() + " seconds");
            }

            // A fault from the service arrives as an InvocationTargetException and, like every
            // other exception in this block, is reported through throwRTException with its cause.
            // After a successful call, return values are processed before received headers, and
            // both read the stub's last call.
            Object ret = metOperation.invoke(objSoap, inparms); // this is the webservice call

            // Process return value
            processReturnValues(stub, ret);
            // Get received headers (out - in)
            processHTTPAndSoapHeaders(stub);
        } catch (Exception e) {
            mySession.throwRTException("Error on Web Service call:", e);
        } finally {
           long stop = System.currentTimeMillis();
           // Recorded under the WSOP counter with the elapsed milliseconds and the servlet name,
           // even when the call failed.
           Performance.update(Performance.WSOP, (stop - start), mySession.getServlet().getServletName());
        }
    }

    /**
     * With no out parameters nothing is stored. With one, it receives the operation's return
     * value, and a null return leaves it unchanged. With more, each out is looked up in the call's
     * output parameters by its QName and falls back to the return value when absent. For outs a
     * and b where only b comes back as an output parameter, a receives the return value.
     */
    public void processReturnValues(Stub stub, Object ret) throws Exception{
        // Proces return value
        if (this.outParameters.size() != 0) {
            if (this.outParameters.size() == 1) { // The out is the return variable
                if (ret != null) { // if we got a ret value...
                    WsParam returnVar = this.outParameters.get(0);
                    this.setVariableValue(returnVar, ret);
                }
            } else { // More than 1 outputs
                Map output = stub._getCall().getOutputParams(); // get all of the returns
                Iterator<WsParam> iter = this.outParameters.iterator();
                while (iter.hasNext()) {
                   WsParam param = iter.next();
                   Object value = output.get(param.name);
                   if (value != null) {
                       this.setVariableValue(param, output.get(param.name));
                   } 
                   else {
                        // no output parameter with that name, use the return value
                        this.setVariableValue(param, ret);
                   }
                } // while output
            } // more than 1 out
        }
    }

    /**
     * APPLICABLE TO HTTP,SOAP HEADERS
     * Read received headers (in - out) and fill the corresponding output parameter.
     * @param stub
     * @throws Exception
     */
    public void processHTTPAndSoapHeaders(Stub stub) throws Exception{
        // For each received header (by name) if header is IN or INOUT, store the data
        for (WsHeader header : headers) {
            // Skip out headers, they are only sent
            if (header.getDirection() == WsHeader.Directions.OUT) {
                // OUT headers were only sent, by configureHTTPAndSoapHeaders. IN and INOUT headers
                // are read back here from the response of the last call.
                continue;
            }

            // An HTTP header is stored only when the response carries exactly one value for that
            // name; an absent or repeated header leaves the variable unchanged.
            if (header.getHeaderType() == WsHeader.HeaderType.HTTP_HEADER) {
                String[] returnedHeader = stub._getCall().getMessageContext().getResponseMessage().getMimeHeaders().getHeader(header.getName());
                if ((returnedHeader != null) && (returnedHeader.length == 1)) {
                    String value = returnedHeader[0];
                    this.setVariableValue(header.getVariableName(), value);
                    if (mySession.isDDTraceEnabled()) {
                        mySession.getTraceOutput().writeln(1, "Processing returned HTTP header [" + header.getName() + ": " + value + "]");
                    }
                }
            } else { // SOAP header
                // Every response header with a matching name is processed, so when several match,
                // the variable ends up with the last one.
                for (SOAPHeaderElement returnedHeader : stub.getResponseHeaders()) {
                    if (header.getSOAPHeaderElement().getName().equalsIgnoreCase(returnedHeader.getName())) { // header names compared case insensitively
                    	String varName = header.getVariableName().toString();
                    	IVariable var = mySession.getVariable(varName);
                    	// The per-field path applies only to a complex variable whose name has no
                    	// ':'; any other variable is treated as a single value.
                    	if (var.isComplexVariable() && varName.indexOf(':') < 0) {
                    	   // It is a complex variable, so extract each header node and store in the variable field
                    	   NodeList childNodes = returnedHeader.getChildNodes();
                    	   // Each element child of the received header is written to the field
                    	   // named by its local name; fields with no matching child keep their old
                    	   // values.
                    	   for (int k=0;k< childNodes.getLength();k++) {
                    		  Node node = childNodes.item(k);
                    		  if (node.getNodeType() != Node.ELEMENT_NODE) { // e.g. whitespace between the children
                    			  continue;
                    		  }
                    		  String nodeValue = node.getFirstChild() == null ? "" : node.getFirstChild().getNodeValue(); // an empty child gives ""
                    		  String nodeName = node.getLocalName(); // the field name, without the prefix of a qualified child
                    		  var.getComplexVariable().getField(nodeName).setValue(nodeValue);
                    		  if (mySession.isDDTraceEnabled()) {
                    			  mySession.getTraceOutput().writeln(1, "Processing returned SOAP header [" + header.getName() + ": " + nodeName + ":" + nodeValue + "]");
                    		  }
                    	   }
                    	   // Skips the single-value store below, which serves simple variables
                    	   // only.
                    	   continue;
                    		                   	   
                       }
                       // A null value leaves the variable unchanged in setVariableValue.
                       String value = returnedHeader.getValue();
                       this.setVariableValue(header.getVariableName(), value); // Header variable.
                       if (mySession.isDDTraceEnabled()) {
                          mySession.getTraceOutput().writeln(1, "Processing returned SOAP header [" + header.getName() + ": " + value + "]");
                       }                        
                    }
                }

            }

        }
    }

    /**
     * Find the method of a service
     * @param stub
     * @param args
     * @return
     */
    public Method findMethod(Stub stub, Class[] args) {
        // Resolves the operation to a method declared directly on the stub class, with parameter
        // types exactly equal to args. The XML operation name is converted to a Java identifier
        // and tried as is, then with its first letter lowercased, e.g. "GetQuote" and then
        // "getQuote". Returns null when neither exists or the class cannot be loaded.
        String operationName = JavaUtils.xmlNameToJava(operation.getLocalPart());
        Class clsSoapType;
        try {
            // Loads the stub class again by name through Class.forName, which uses this class's
            // loader.
            clsSoapType = Class.forName(stub.getClass().getName());
        } catch (ClassNotFoundException e1) {
            return null;
        }
        
        try {
           return clsSoapType.getDeclaredMethod(operationName, args);
        }catch (NoSuchMethodException e) {
           try {
              operationName = lowerCaseFirstChar(operationName);
              return clsSoapType.getDeclaredMethod(operationName, args); // relax the operation name
           }catch (NoSuchMethodException ex) {
              return null;
           }
        }
    }
    /**
     * Method that configures the HTTP and SOAP headers to be send
     * @param stub
     * @throws Exception
     */
    public void configureHTTPAndSoapHeaders(Stub stub) throws Exception {
       // Sends OUT and INOUT headers. HTTP headers are collected first and attached together as
       // one stub property at the end; SOAP headers are attached one at a time with setHeader.
       String value = null;
       Hashtable<String, String> httpHeaders = new Hashtable<String, String>();

       // Send input headers (HTTP, SOAP) whose direction is OUT or INOUT
       for (WsHeader header : this.headers) {
           if (header.getDirection() == WsHeader.Directions.IN) { // only received, processed after the call
              continue;
           }
           if (header.getHeaderType() == WsHeader.HeaderType.HTTP_HEADER) {
              value = getVariableValue(header);
              // Hashtable rejects null values, so a null header variable must be skipped before
              // put. For a repeated header name, the last value is kept.
              if (value == null) { // a null variable sends no HTTP header
                 continue;
              }
              httpHeaders.put(header.getName(), value); //Add HTTP header
              if (mySession.isDDTraceEnabled()) {
                 mySession.getTraceOutput().writeln(1, "Adding HTTP header [" + header.getName() + ": " + value + "]");
              }
           } else { // soap header
        	   // As when receiving, a complex variable whose name has no ':' is sent field by
        	   // field; any other variable is sent as one text value.
        	   String varName = header.getVariableName().toString();
        	   IVariable var = mySession.getVariable(varName);
        	   if (var.isComplexVariable() && varName.indexOf(':') < 0) {
        		    // It is a complex variable, so add each field as header entry
        		    SOAPHeaderElement element = new SOAPHeaderElement(header.getSOAPHeaderElement().getNamespaceURI(), header.getSOAPHeaderElement().getName());
        		    // A fresh element is built for each call with the configured namespace, name
        		    // and mustUnderstand; an empty actor string is sent as no actor.
        		    String actor = header.getSOAPHeaderElement().getActor();	                      
        		    element.setActor(actor.length() > 0 ? actor : null);
        		    element.setMustUnderstand(header.getSOAPHeaderElement().getMustUnderstand());
      		    
        		    IComplexVariable complexVar = var.getComplexVariable();        		                  		                		       
        		    // Adds one child element per field, named after the field and holding its
        		    // string value, in the order getFieldNames returns them.
        		    for (String field: complexVar.getFieldNames()) {            
        		       value = complexVar.getField(field).getStringValue();
        		       element.addChildElement(field).setValue(value);
        		       if (mySession.isDDTraceEnabled()) {
        		          mySession.getTraceOutput().writeln(1, "Adding SOAP header [" + header.getName() + ": " + field + ":" + value + "]");
        		       }        		                    		                     
        		    }
        		    stub.setHeader(element); // header configured
        		    continue; // next header
        	   }
        	   // The configured element object itself takes the new value and is attached again,
        	   // so the value stays on it between calls; a null variable is set as null.
        	   value = getVariableValue(header);
               header.getSOAPHeaderElement().setValue(value); // set the variable
               stub.setHeader(header.getSOAPHeaderElement()); // header configured
               if (mySession.isDDTraceEnabled()) {
                  mySession.getTraceOutput().writeln(1, "Adding SOAP header [" + header.getName() + ": " + value + "]");
               }
           }
        }
        
        // The property is set only when at least one HTTP header has a value, so no empty table is
        // attached.
        if (httpHeaders.size() > 0) {
          stub._setProperty("HTTP-Request-Headers", httpHeaders);
        }
    }

    /**
     * Method that configures the way in which the authentication will be done
     * @param stub
     */
    public void configureAuthentication(Stub stub) {
        // A null or unrecognised authentication value leaves the stub untouched. Basic or Digest
        // sets the stub's username and password, each only when non-empty. Username Token sets
        // WS-Security properties and a callback that holds the credentials.
        if (this.authentication != null) {
           if (authentication.indexOf(BASIC) != -1 || (authentication.equals(DIGEST))) {
                if (userName != null && userName.length() > 0) {
                    stub.setUsername(userName);
                }
                if (password != null && password.length() > 0) {
                    stub.setPassword(password);
                }
            } else if (authentication.equals(USERNAME_TOKEN)) {               
                PWCallback callBack = new PWCallback(); // allocate the object required to process the password
                callBack.setUserName(userName);
                callBack.setPassword(password);
                stub._setProperty("action", "UsernameToken");
                // This passwordType is replaced below under the same key by "PasswordDigest" or
                // "PasswordText", so only the latter stays on the stub.
                stub._setProperty("passwordType", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordDigest");
                stub._setProperty("user", userName);
                // By default the password is hashed; only the clear-text setting switches both the
                // property and the callback to plain text.
                if (sendPasswordInClear == false) {
                	stub._setProperty("passwordType", "PasswordDigest");

                      callBack.setHashPassword(true);
                } else {
                  stub._setProperty("passwordType","PasswordText");

                  callBack.setHashPassword(false);
                }
                // The callback object is given to the stub by reference and carries the user name
                // and password set above.
                stub._setProperty("passwordCallbackRef", callBack);
                stub._setProperty("mustUnderstand", "false");
            } 
        }
    }

    /**
     *
     * @param argsList
     * @param inparmsList
     * @throws Exception
     */
    public void generateInputParameters(List<Class> argsList, List<Object> inparmsList, List<WsParam> inParameters, List<WsParam> outParameters) throws Exception {
         // This case is mapped using Holders
         if (outParameters.size() > 1) {
            // More than one output means the operation returns them through holders. With
            // in-parameters a, b and out-parameters b, c, the argument types become [class of a,
            // holder of b, holder of c]. b is INOUT, so its holder starts with the current
            // variable value, while c gets an empty holder after all inputs.
            Map<String, WsParam> alreadyAddedOutput = new HashMap<String, WsParam>();
            // put the holder in the same sequence as it appears in the in parameters
            for (WsParam inParam: inParameters) {
                // An input is INOUT when some output shares its local name. The match is recorded
                // so that output is not added a second time below.
                boolean isInOut = false;
                for (WsParam outParam: outParameters) {
                   if (inParam.name.getLocalPart().equals(outParam.name.getLocalPart())) {
                     isInOut = true;
                     alreadyAddedOutput.put(outParam.name.getLocalPart(), outParam);
                     break;
                   }
                }
                if (isInOut) {
                    Class newArg = getHolderClass(inParam);
                    Object value = this.getVariableValue(inParam);
                    argsList.add(newArg);
                    Holder holder = getHolderInstance(newArg, value);
                    inparmsList.add(holder);
                }
                else {
                    argsList.add(getClass(inParam));
                    inparmsList.add(this.getVariableValue(inParam));
                }
            }

            // Now add those holders for the outputs not used as input
            for (WsParam outParam: outParameters) {
               if (alreadyAddedOutput.get(outParam.name.getLocalPart()) != null) { // was already added
                  continue;
               }
               Class newArg = getHolderClass(outParam); // we need value= null
               argsList.add(newArg);
               // A pure output gets a holder from its no-argument constructor, so its value starts
               // empty.
               inparmsList.add(newArg.newInstance());
            }
        } else {                 
           // With one output or none, only inputs are passed, and any result comes back as the
           // method's return value.
           for (WsParam param : inParameters) {              
                    argsList.add(getClass(param));
                    inparmsList.add(this.getVariableValue(param));
            }
        }
    }
     /**
      * This method returns a Holder instance of a Class suject to a Holder interface and a specific value
      * @param holderClass
      * @param value
      * @return
      */
    private Holder getHolderInstance(Class holderClass, Object value) throws Exception {
        // The standard holders are chosen by exact class name; any other, such as a generated bean
        // or array holder, gets the value in its public field "value".
        if (holderClass.getName().equals("javax.xml.rpc.holders.BigDecimalHolder")) {
           // Each cast requires value to be of the boxed type matching the holder, e.g. an Integer
           // for IntHolder; a value of another type fails with a ClassCastException.
           return new BigDecimalHolder((BigDecimal)value);
        }
        if (holderClass.getName().equals("javax.xml.rpc.holders.BigIntegerHolder")) {
           return new BigIntegerHolder ((BigInteger)value);
        }
        if (holderClass.getName().equals("javax.xml.rpc.holders.BooleanHolder")) {
           return new BooleanHolder((Boolean)value);
        }
        if (holderClass.getName().equals("javax.xml.rpc.holders.BooleanWrapperHolder")) {
           return new BooleanWrapperHolder((Boolean)value);
        }
        if (holderClass.getName().equals("javax.xml.rpc.holders.ByteArrayHolder")) {
           return new ByteArrayHolder((byte[])value);
        }
        if (holderClass.getName().equals( "javax.xml.rpc.holders.ByteHolder")) {
           return new ByteHolder ((Byte)value);
        }
        if (holderClass.getName().equals("javax.xml.rpc.holders.ByteWrapperHolder")) {
           return new ByteWrapperHolder((Byte)value);
        }
        if (holderClass.getName().equals("javax.xml.rpc.holders.CalendarHolder")) {
           return new CalendarHolder((Calendar)value);
        }
        if (holderClass.getName().equals("javax.xml.rpc.holders.DoubleHolder")) {
           return new DoubleHolder((Double)value);
        }
        if (holderClass.getName().equals( "javax.xml.rpc.holders.DoubleWrapperHolder")) {
           return new DoubleWrapperHolder((Double)value);
        }
        if (holderClass.getName().equals( "javax.xml.rpc.holders.FloatHolder")) {
           return new FloatHolder((Float)value);
        }
        if (holderClass.getName().equals( "javax.xml.rpc.holders.FloatWrapperHolder")) {
           return new FloatWrapperHolder((Float)value);
        }
        if (holderClass.getName().equals( "javax.xml.rpc.holders.IntegerWrapperHolder")) {
           return new IntegerWrapperHolder((Integer)value);
        }
        if (holderClass.getName().equals( "javax.xml.rpc.holders.IntHolder")) {
           return new IntHolder ((Integer)value);
        }
        if (holderClass.getName().equals("javax.xml.rpc.holders.LongHolder")) {
           return new LongHolder((Long)value);
        }
        if (holderClass.getName().equals("javax.xml.rpc.holders.LongWrapperHolder")) {
           return new LongWrapperHolder((Long)value);
        }
        if (holderClass.getName().equals( "javax.xml.rpc.holders.ObjectHolder")) {
           return new ObjectHolder (value);
        }
        if (holderClass.getName().equals("javax.xml.rpc.holders.QNameHolder")) {
           return new QNameHolder((QName)value);
        }
        if (holderClass.getName().equals("javax.xml.rpc.holders.ShortHolder")) {
           return new ShortHolder((Short)value);
        }
        if (holderClass.getName().equals("javax.xml.rpc.holders.ShortWrapperHolder")) {
           return new ShortWrapperHolder((Short)value);
        }
        if (holderClass.getName().equals("javax.xml.rpc.holders.StringHolder")) {
           return new StringHolder ((String)value);
        }
        // The generic path needs a public no-argument constructor and a public field named "value"
        // that can accept the given value.
        Holder holder = (Holder) holderClass.newInstance();
        holderClass.getField("value").set(holder, value);
        return holder;
    }

    /**
     * Utility function that returns the Class instance
     * @param param
     * @return
     */
    private Class getClass(WsParam param) {
        // Array parameters first try a standard array type: "ArrayOf_xsd_int" gives "int", which
        // is looked up as "int[]".
        if (param.isArray) { // check std array types
           String typeName = getTypeNameFromArrayType(param.type.getLocalPart(), false);
           Class cls = stdTypes.get(typeName + "[]");
           if (cls != null) return cls;
        }
        if (param.isBean) {
           // For bean arrays, first tries an array of the class named exactly as the parameter
           // type.
           if (param.isArray) {
              try {
                 return java.lang.reflect.Array.newInstance(Class.forName(packageName + "." + param.type.getLocalPart()), 1).getClass(); // this will work for <wrapped_type>[] that use the same name type and wrapped
              }catch (ClassNotFoundException e) {                  
              }
           }
           try {
              // Next tries the bean class by the exact type name, then with its first letter
              // uppercased.
              return Class.forName(packageName + "." + param.type.getLocalPart());
           }catch (ClassNotFoundException e) {
              try {
                 return Class.forName(packageName + "." + upperCaseFirstChar(param.type.getLocalPart()));      
              }catch (ClassNotFoundException ee) {     
            	 
                 // Last, for arrays, tries an array of the class named after removing the first
                 // "ArrayOf", e.g. "ArrayOfCustomer" gives Customer[].
                 if (param.isArray) {
                    String arrayName = param.type.getLocalPart();
                    if (arrayName.indexOf(CallService.ARRAYOF) != -1) {
                       arrayName = arrayName.replaceFirst(CallService.ARRAYOF, "");
                    }
                    try {                      
                       Class cls = Class.forName(packageName + "." + arrayName);                       
                       Class clsArray = java.lang.reflect.Array.newInstance(cls, 0).getClass();
                       if (clsArray != null) return clsArray;
                    }catch (ClassNotFoundException e1) {}
                 }                
              }
           }
        }
        // Non-bean scalars, and beans whose classes were not found, fall back to the standard
        // table; null means no class is known.
        Class cls = stdTypes.get(param.type.getLocalPart());
        if (cls != null) return cls;

        return null;
    }

    /**
     * Returns the holder class of an WebService parameter
     * @param param
     * @return
     */
    private Class getHolderClass(WsParam param) {
        // Tries, in order: for arrays, packageName.holders.<Type>Holder; for beans,
        // packageName.<Type>Holder and then packageName.holders.<Type>Holder, with the first
        // letter of Type uppercased; last, the standard "<type>Holder" entry. Returns null when
        // none exists.
        if (param.isArray) {
           // WSDL2Java generates the holder of an array type in the "holders" subpackage, e.g.
           // holders.ArrayOf_xsd_intHolder.
           try {
              return Class.forName(packageName + ".holders." + upperCaseFirstChar(param.type.getLocalPart()) + "Holder");
           }catch (ClassNotFoundException e) {}
        }
        if (param.isBean) {
           String typeName = upperCaseFirstChar(param.type.getLocalPart());
           try {
              return Class.forName(packageName + "." + typeName +  "Holder");
           }catch (ClassNotFoundException e) {
              try {
                  return Class.forName(packageName + ".holders." + typeName +  "Holder");
              }catch (ClassNotFoundException e1) {}
           }
        }

        // The standard lookup uses the type name unchanged, e.g. "int" gives IntHolder through the
        // key "intHolder".
        Class<?> cls = stdTypes.get(param.type.getLocalPart() + "Holder");
        if (cls != null){ 
        	return cls;
        }

        return null;
    }


    /**
     * Add an input parameter to the ws
     * @param name QName
     * @param type QName
     * @param varName String
     */
    public void addInParameter (QName name, QName type, String varName, boolean isBean, boolean isArray, boolean useObject) {
       // The order of these calls sets the argument order of the operation method and, in the
       // multi-output case, the positions of the holders.
       inParameters.add (new WsParam(name, type, varName, isBean, isArray, useObject));
    }
    /**
     * Sets the end point of the web service
     * @param name String
     */
    public void setEndPoint (String name) {
       endPoint = name;
    }
    /**
     * Sets the operation to be called
     * @param name QName
     */
    public void setOperation (QName name) {
       operation = name;
    }
    /**
     * Adds an output parameter
     * @param name QName
     * @param type QName
     * @param varName String
     */
    public void addOutParameter (QName name, QName type, String varName, boolean isBean, boolean isArray, boolean useObject) {
       // The number of outs decides the shape of the call: one is taken from the return value, and
       // more are passed as holders.
       outParameters.add (new WsParam(name, type, varName, isBean, isArray, useObject)) ;
    }

    /**
     * Adds a HTTP header parameter
     * @param name String
     * @param varName String
     */
    public void addHTTPHeader(String name, String varName, WsHeader.Directions direction) {
       // HTTP headers are matched by name both when they are sent and when they are read back from
       // the response.
       headers.add(new WsHeader(name, WsHeader.HeaderType.HTTP_HEADER, varName, direction));
    }

    /**
     * Adds a SOAP header parameter
     * @param name String
     * @param varName String
     */
    public void addSOAPHeader(String name, String varName, WsHeader.Directions direction, String nameSpace, String actor,
                               boolean mustUnderstand, String encodingStyle) {
       // The element starts empty and is filled by the setters. It is kept in the header and
       // reused when sending and when matching received headers by name. An invalid encoding style
       // is reported through throwRTException.
       SOAPHeaderElement headerElement = new SOAPHeaderElement("", "");
       headerElement.setName(name);
       headerElement.setNamespaceURI(nameSpace);
       headerElement.setActor(actor);
       headerElement.setMustUnderstand (mustUnderstand);
       try {
          headerElement.setEncodingStyle(encodingStyle);
       }catch (SOAPException e) {
          mySession.throwRTException("Unexpected encoding Style for SOAP header \"" + name + "\"", e);
       }
       headers.add(new WsHeader(headerElement, varName, direction));
    }


    /**
     * Sets the target namespace for the webservice; the value is not used
     * @param targetNS String
     */
    public void setTargetNS  (String targetNS) {
    }
    /**
     * Sets the package name
     * @param name String
     */
    public void setPackageName (String name) {
       packageName = name;
    }
    /**
     * Sets the service name
     * @param name String
     */
    public void setServiceName (String name) {
       // Used to build the locator class name in getClassLocator and in error and trace messages.
       serviceName = name;
    }

    /**
     * Sets the authentication
     *
     * @param authenticationParameterName
     *             The name of the application parameter containing
     *              the authentication type.
     */
    public void setAuthentication (String authenticationParameterName) {
      // Stores the parameter's value, not its name. That value is compared with the authentication
      // constants when the locator and stub are configured.
      ServletContext context = mySession.getServlet().getServletContext();
      authentication = context.getInitParameter(authenticationParameterName);

    }

    /**
     * Sets the password
     *
     * @param passwordParameterName
     *             The name of the application parameter containing
     *              the password
     */
    public void setPassword (String passwordParameterName) {
       // The init parameter holds the encrypted password, which is decrypted from the string's
       // bytes in the platform default charset. If the parameter is absent, getBytes throws and
       // the catch below keeps the earlier password.
       ServletContext context = mySession.getServlet().getServletContext();
       String password = context.getInitParameter(passwordParameterName);

       try {
        this.password = new String( Crypto.decrypt(password.getBytes()));

       } catch(Exception ex) {
         // password is left unchanged
       }
    }

    /**
    * Sets the userName for the webservice
    * @param userNameParameterName String
    */
   public void setUserName (String userNameParameterName) {
     // The same user name is used for Basic, Digest and Username Token.
     ServletContext context = mySession.getServlet().getServletContext();
     userName = context.getInitParameter(userNameParameterName);
   }

   public void setSendPasswordInClear(String sendPasswordInClearParameterName) {
        ServletContext context = mySession.getServlet().getServletContext();
        // Only the text "true", in any case, enables clear text; any other value disables it.
        sendPasswordInClear = context.getInitParameter(sendPasswordInClearParameterName).equalsIgnoreCase("true");
   }


    /**
     * @return returns the inParameters list
     */
    public List<WsParam> getInParameters () {
      return inParameters;
    }

    /**
     * @return Returns the outParameters list
     */
    public List<WsParam> getOutParameters () {
      return outParameters;
    }

	public int getTimeoutSeconds() {
		return timeoutSeconds;
	}

	public void setTimeoutSeconds(int timeoutSeconds) {
		// Read by execute when the call is made, so it must be set before execute.
		this.timeoutSeconds = timeoutSeconds;
	}

	public Class<?> getClassLocator() throws ClassNotFoundException {
		// Prepare objects required to get the web service
        String myServiceName = this.serviceName; 
         // the serviceName may have spaces or dashes which will generate an error in java when loading classes
         // so we take convention and get rid of them
         myServiceName = myServiceName.replaceAll("-","");
         // Spaces and dashes are removed and the first letter uppercased, so a service named
         // "my-stock service" gives "Mystockservice".
         myServiceName = myServiceName.replaceAll(" ",""); 
         myServiceName =upperCaseFirstChar(myServiceName); // This is the way that the name of the locator is generated
         String locatorClassName = packageName + "."+ myServiceName + "Locator";
         // Tries <Name>Locator first, then <Name>_ServiceLocator; returns null when neither loads,
         // and execute reports that.
         try {
        	 return Class.forName(locatorClassName);
         } catch (ClassNotFoundException e) {
        	 locatorClassName = packageName + "."+ myServiceName + "_ServiceLocator";
        	 try {
        		 return Class.forName(locatorClassName);
        	 } catch (ClassNotFoundException e1){
        		 return null;
        	 }
         }
    }

	public Object getObjectLocator(Class<?> clsLocator) throws SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		 // Digest and Username Token get their own engine configuration types; every other value,
		 // Basic included, uses the no-authentication configuration.
		 DDEngineConfigurationFactory.AUTHENTICATION_TYPE authenticationType = DDEngineConfigurationFactory.AUTHENTICATION_TYPE.NO_AUTHENTICATION;
         if (this.authentication != null) {
             if (authentication.equals( CallService.USERNAME_TOKEN)) {
                 authenticationType = DDEngineConfigurationFactory.AUTHENTICATION_TYPE.USERNAME_TOKEN;
             } else if (authentication.equals(CallService.DIGEST)) {
                 authenticationType = DDEngineConfigurationFactory.AUTHENTICATION_TYPE.DIGEST;
             }
         }
         DDEngineConfigurationFactory configFactory = new DDEngineConfigurationFactory(authenticationType);
         
         EngineConfiguration config = configFactory.getClientEngineConfig();
                         
         // The locator must have a public constructor that takes an EngineConfiguration; otherwise
         // NoSuchMethodException propagates to execute.
         Constructor constructor = clsLocator.getConstructor(new Class[] {EngineConfiguration.class});
         return  constructor.newInstance (new Object[] {config});
	}

	public Method getServicePort(Class<?> clsLocator) {
		// Note that an URL type parameter is used, so using reflection we get the method that
         // expects an URL parameter. Typically only one port is defined, so only one
         // method declared is returned.
		 Method[] methods = clsLocator.getDeclaredMethods();
         // Returns the first declared method with a single URL parameter. When several such ports
         // exist, which one comes first depends on getDeclaredMethods, whose order is not
         // specified.
         for (int i=0;i<methods.length;i++) {
            Method method = methods[i];
            Class<?>[] parameterTypes = method.getParameterTypes();
            if (parameterTypes.length == 1 && parameterTypes[0]==URL.class) {
               return method;
            }
         }
         return null;
	}
	
	public String upperCaseFirstChar(String value) {
	    // Null and empty strings come back unchanged, and only a lowercase first letter is
	    // changed, e.g. "customer" gives "Customer".
	    if (value == null || value.equals("")) return value;

	    char start = value.charAt(0);
	    if (Character.isLowerCase(start)) {
	      start=Character.toUpperCase(start);
	      return start+value.substring(1);
	    }
	    return value;
	}
	
	/**
	 * Utility function to lower case the first character
	 *
	 * @param value String
	 * @return String
	 */
	public String lowerCaseFirstChar(String value) {
	    // Counterpart of upperCaseFirstChar, used by the second lookup in findMethod: "GetQuote"
	    // gives "getQuote", and null, empty or already lowercase input is returned as is.
	    if (value == null || value.equals("")) return value;

	    char start = value.charAt(0);
	    if (Character.isUpperCase(start)) {
	      start=Character.toLowerCase(start);
	      return start+value.substring(1);
	    }
	    return value;
	}
}
