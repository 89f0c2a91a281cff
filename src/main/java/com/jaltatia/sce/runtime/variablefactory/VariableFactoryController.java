/*
 * Loads a factory class by its fully qualified name through reflection, creates it with its
 * no-argument constructor, and casts it to the requested factory interface.
 */
package com.jaltatia.sce.runtime.variablefactory;

public class VariableFactoryController {
    public static ISimpleVariableFactory getSimpleInstance(String factoryClassName)
      throws Exception {
        Class factoryclass = Class.forName(factoryClassName);
        // A class of the wrong type fails here with a ClassCastException.
        return (ISimpleVariableFactory)factoryclass.newInstance();
    }

    public static IComplexVariableFactory getComplexInstance(String factoryClassName)
      throws Exception {
        Class factoryclass = Class.forName(factoryClassName);
        return (IComplexVariableFactory)factoryclass.newInstance();
    }
 }
