package com.jaltatia.sce.runtime.connectivity.cti;

import com.jaltatia.sce.runtime.connectivity.IExecutable;

/**
 * A ConsultationCall operation that can be built without an address and filled in before execute.
 */
public interface IConsultationCall extends IExecutable {
	public void setDestinationAddress(String addr);

	public String getDestinationAddress();

	public void setUUI(String uui);

	public String getUUI();

	public void doConsultationCall();
}
