/*
 * Keeps running statistics over timing samples: update folds one value into running sums and
 * recomputes min, max, mean and standard deviation at once, and clear resets everything to the
 * empty state the constructor also starts from. All methods are synchronized on the instance, so
 * readers see a consistent set of values.
 */
package com.jaltatia.sce.runtime.perf;

import com.jaltatia.sce.runtimecommon.ICounter;

/**
 * Performance counter object
 *
 */
public class Counter implements ICounter
{
    // -----------------------------------------------------
    //  Fields and Properties
    // -----------------------------------------------------
        
    private double min;
    private double max;
    private double average;
    /**
     * Stored as a double so the mean and variance divisions need no casts.
     */
    private double totalSamples; //kept in double
    private double totalTimeSquaresSum;
    private double standardDeviation;
    private double totalTime;
    private String name;

    // -----------------------------------------------------
    //  Methods
    // -----------------------------------------------------
    public Counter(String name)
    {
        this.name = name;
        clear();
    }

    public synchronized void update(double time)
    {
        totalSamples++;
        min = Math.min(time, min);
        max = Math.max(time, max);
        totalTime += time;
        totalTimeSquaresSum += time*time;
        average = totalTime/totalSamples;
        // Population standard deviation as sqrt(mean of squares minus squared mean); for samples 2
        // and 4 the sums are 6 and 20 and the mean is 3, so sqrt(20/2 - 9) = 1.
        standardDeviation = Math.sqrt((totalTimeSquaresSum/totalSamples) - average*average);
    }

    public synchronized void clear()
    {
        // Sentinel start values so the first sample replaces both bounds; getMin maps the
        // untouched sentinel back to -1.
        min = Double.MAX_VALUE;
        max = -1;
        totalSamples = 0;
        average = 0;
        standardDeviation = 0;
        totalTime = 0;
        totalTimeSquaresSum = 0;
    }

    /* (non-Javadoc)
     * @see com.jaltatia.sce.runtimecommon.ICounter#getName()
     */
    public synchronized String getName()
    {
        return name;
    }

    /* (non-Javadoc)
     * @see com.jaltatia.sce.runtimecommon.ICounter#getAverage()
     */
    public synchronized double getAverage()
    {
        return average;
    }

    /* (non-Javadoc)
     * @see com.jaltatia.sce.runtimecommon.ICounter#getMax()
     */
    public synchronized double getMax()
    {
        return max;
    }

    /* (non-Javadoc)
     * @see com.jaltatia.sce.runtimecommon.ICounter#getMin()
     */
    public synchronized double getMin()
    {
        // No samples yet, so the sentinel set by clear is still in place.
        if(min == Double.MAX_VALUE)
            return -1d;
        return min;
    }

    /* (non-Javadoc)
     * @see com.jaltatia.sce.runtimecommon.ICounter#getStandardDeviation()
     */
    public synchronized double getStandardDeviation()
    {
        return standardDeviation;
    }

    /* (non-Javadoc)
     * @see com.jaltatia.sce.runtimecommon.ICounter#getTotalSamples()
     */
    public synchronized double getTotalSamples()
    {
        return totalSamples;
    }
}
