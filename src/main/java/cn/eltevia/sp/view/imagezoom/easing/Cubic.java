/*
 * Cubic easing with t = time/duration: easeIn returns end·t³+start, easeOut returns
 * end·((t−1)³+1)+start, and easeInOut uses a half-scaled cube on each half, so time = duration/2
 * gives start + end/2.
 */
package cn.eltevia.sp.view.imagezoom.easing;

public class Cubic implements Easing
{
    @Override
    public double easeOut(double time, double start, double end, double duration)
    {
        return end * ((time = time / duration - 1) * time * time + 1) + start;
    }

    @Override
    public double easeIn(double time, double start, double end, double duration)
    {
        return end * (time /= duration) * time * time + start;
    }

    @Override
    public double easeInOut(double time, double start, double end, double duration)
    {
        if ((time /= duration / 2) < 1) return end / 2 * time * time * time + start;
        return end / 2 * ((time -= 2) * time * time + 2) + start;
    }
}
