/*
 * Exponential easing on base 2 with exponent ±10·t, where t = time/duration. Because 2⁻¹⁰ ≈
 * 0.000977 is not zero, endpoints are special-cased: easeIn returns start at time 0, easeOut
 * returns start+end at time duration, and easeInOut checks both ends.
 */
package cn.eltevia.sp.view.imagezoom.easing;

public class Expo implements Easing
{
    @Override
    public double easeOut(double time, double start, double end, double duration)
    {
        return (time == duration) ? start + end : end * (-Math.pow(2, -10 * time / duration) + 1) + start;
    }

    @Override
    public double easeIn(double time, double start, double end, double duration)
    {
        return (time == 0) ? start : end * Math.pow(2, 10 * (time / duration - 1)) + start;
    }

    @Override
    public double easeInOut(double time, double start, double end, double duration)
    {
        if (time == 0) return start;
        else if (time == duration) return start + end;
        if ((time /= duration / 2) < 1) return end / 2 * Math.pow(2, 10 * (time - 1)) + start;

        return end / 2 * (-Math.pow(2, -10 * --time) + 2) + start;
    }
}
