/*
 * Circular easing built on the unit quarter circle, with t = time/duration: easeIn gives
 * 1−√(1−t²), easeOut gives √(1−(t−1)²), and easeInOut applies each to half the span, scaled by end
 * and offset by start.
 */
package cn.eltevia.sp.view.imagezoom.easing;

public class Circ implements Easing
{
    @Override
    public double easeOut(double time, double start, double end, double duration)
    {
        return end * Math.sqrt(1 - (time = time / duration - 1) * time) + start;
    }

    @Override
    public double easeIn(double time, double start, double end, double duration)
    {
        return -end * (Math.sqrt(1 - (time /= duration) * time) - 1) + start;
    }

    @Override
    public double easeInOut(double time, double start, double end, double duration)
    {
        if ((time /= duration / 2) < 1) return -end / 2 * (Math.sqrt(1 - time * time) - 1) + start;
        return end / 2 * (Math.sqrt(1 - (time -= 2) * time) + 1) + start;
    }
}
