package com.jaltatia.sce.runtime.connectivity.ws;

import javax.xml.namespace.QName;

/**
 * One input or output parameter of a web service operation: its name and XML schema type, the
 * session variable ("var" or "var:field") that gives or takes its value, and how that value is
 * mapped (bean, array, or a raw object, which overrides the other two).
 */
public class WsParam {

    QName name;
    QName type;
    String varName;
    boolean isBean;
    boolean isArray;
    boolean useObject;

    public WsParam(QName name, QName type, String varName, boolean isBean, boolean isArray, boolean useObject) {
        this.name = name;
        this.type = type;
        this.varName = varName;
        this.isBean = isBean;
        this.isArray = isArray;
        this.useObject = useObject;
    }

    public QName getName() {
        return name;
    }

    public String getVarName() {
        return varName;
    }

    public void setVarName(String varName) {
        this.varName = varName;
    }
}
