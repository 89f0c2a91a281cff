package com.jaltatia.sce.runtime.connectivity.ws;

import com.jaltatia.sce.runtimecommon.VariableName;

import org.apache.axis.message.SOAPHeaderElement;

/**
 * One HTTP or SOAP header of a web service call, sent from and/or read back into a session variable.
 */
public class WsHeader {

    /** IN: only read from the response; OUT: only sent; INOUT: both. */
    public enum Directions { IN, OUT, INOUT }

    public enum HeaderType { HTTP_HEADER, SOAP_HEADER }

    private final String name;
    private final HeaderType headerType;
    private final String varName;
    private final Directions direction;
    private final SOAPHeaderElement element;

    public WsHeader(String name, HeaderType headerType, String varName, Directions direction) {
        this.name = name;
        this.headerType = headerType;
        this.varName = varName;
        this.direction = direction;
        this.element = null;
    }

    /** A SOAP header; the element is kept and sent again on every call. */
    public WsHeader(SOAPHeaderElement element, String varName, Directions direction) {
        this.name = element.getName();
        this.headerType = HeaderType.SOAP_HEADER;
        this.varName = varName;
        this.direction = direction;
        this.element = element;
    }

    public String getName() {
        return name;
    }

    public HeaderType getHeaderType() {
        return headerType;
    }

    public Directions getDirection() {
        return direction;
    }

    public VariableName getVariableName() {
        return new VariableName(varName);
    }

    /** The SOAP header element, null for an HTTP header. */
    public SOAPHeaderElement getSOAPHeaderElement() {
        return element;
    }
}
