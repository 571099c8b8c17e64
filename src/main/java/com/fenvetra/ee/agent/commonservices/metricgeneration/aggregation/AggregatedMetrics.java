package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation;

/**
 * The running count, average and standard deviation of the values added.
 */
public class AggregatedMetrics
{
    private long count;

    private double sum;

    private double sumOfSquares;

    public synchronized void add(long value)
    {
        count++;
        sum += value;
        sumOfSquares += (double) value * value;
    }

    public synchronized long getCount()
    {
        return count;
    }

    public synchronized float getStandardDeviation()
    {
        if (count == 0) {
            return 0F;
        }
        double mean = sum / count;
        double variance = sumOfSquares / count - mean * mean;
        return variance > 0 ? (float) Math.sqrt(variance) : 0F;
    }

    public synchronized float getAverage()
    {
        return count == 0 ? 0F : (float) (sum / count);
    }
}
