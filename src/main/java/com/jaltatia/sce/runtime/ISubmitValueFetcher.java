/*
 * Package-private lookup that returns a string value for a key.
 */
package com.jaltatia.sce.runtime;

interface ISubmitValueFetcher
{
	public String getValueFor(String aKey);
}
