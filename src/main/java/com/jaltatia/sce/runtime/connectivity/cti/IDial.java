package com.jaltatia.sce.runtime.connectivity.cti;

import com.jaltatia.sce.runtime.connectivity.IExecutable;

/**
 * A Dial operation that can be built without an address and filled in before execute.
 */
public interface IDial extends IExecutable {
	public void setDestinationAddress(String addr);

	public String getDestinationAddress();

	public void setUUI(String uui);

	public String getUUI();

	public void doDial();
}
