/*
 * Quartic easing with t = time/duration: easeIn gives end·t⁴+start, easeOut gives
 * end·(1−(t−1)⁴)+start, and easeInOut uses half-scaled quartics on each half, meeting at start +
 * end/2 when time = duration/2.
 */
package cn.eltevia.sp.view.imagezoom.easing;

public class Quart implements Easing
{
    @Override
    public double easeOut(double time, double start, double end, double duration)
    {
        return -end * ((time = time / duration - 1) * time * time * time - 1) + start;
    }

    @Override
    public double easeIn(double time, double start, double end, double duration)
    {
        return end * (time /= duration) * time * time * time + start;
    }

    @Override
    public double easeInOut(double time, double start, double end, double duration)
    {
        if ((time /= duration / 2) < 1) return end / 2 * time * time * time * time + start;
        return -end / 2 * ((time -= 2) * time * time * time - 2) + start;
    }
}
