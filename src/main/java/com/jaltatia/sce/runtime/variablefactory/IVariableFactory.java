/*
 * A marker interface with no methods, which the simple and complex factory interfaces extend.
 */
package com.jaltatia.sce.runtime.variablefactory;

public interface IVariableFactory {
}
