/*
 * Named statistics over numeric samples fed through update, read back as average, extremes,
 * deviation and sample total.
 */
package com.jaltatia.sce.runtimecommon;

public interface ICounter
{
	void update(double sample);

	void clear();

	String getName();

	double getAverage();

	double getMax();

	double getMin();

	double getStandardDeviation();

	double getTotalSamples();
}
