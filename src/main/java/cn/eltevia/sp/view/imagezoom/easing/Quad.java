/*
 * Quadratic easing with t = time/duration: easeIn gives end·t²+start, easeOut gives
 * end·t(2−t)+start, and easeInOut applies a half-scaled square on each half.
 */
package cn.eltevia.sp.view.imagezoom.easing;

public class Quad implements Easing
{
    @Override
    public double easeOut(double time, double start, double end, double duration)
    {
        return -end * (time /= duration) * (time - 2) + start;
    }

    @Override
    public double easeIn(double time, double start, double end, double duration)
    {
        return end * (time /= duration) * time + start;
    }

    @Override
    public double easeInOut(double time, double start, double end, double duration)
    {
        if ((time /= duration / 2) < 1) return end / 2 * time * time + start;

        return -end / 2 * ((--time) * (time - 2) - 1) + start;
    }
}
