package com.jaltatia.sce.runtime;

/** interface to define behavior of an object that can generate markup targeted
 * 	to clients of a platform
 *
 */
public interface IGenerator {
	/**
	 * Implementations emit their markup by calling methods on the given generator, e.g.
	 * handlerBegin.
	 */
	public void generate(IOutputGenerator aGenerator);
}
