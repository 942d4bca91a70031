/*
 * Computes bounce-shaped eased values. The result moves from start at time 0 to start+end at time
 * duration, so end is the total change rather than a target. easeOut builds the curve from four
 * parabolic arcs, and easeIn and easeInOut are derived from easeOut.
 */
package cn.eltevia.sp.view.imagezoom.easing;

public class Bounce implements Easing
{
    @Override
    public double easeOut(double time, double start, double end, double duration)
    {
        // With t = time/duration, the arcs meet at t = 1/2.75, 2/2.75 and 2.5/2.75. At t = 1 the
        // last arc gives 7.5625·(0.125/2.75)² + 0.984375 = 1, so the value lands exactly on
        // start+end.
        if ((time /= duration) < (1 / 2.75))
        {
            return end * (7.5625 * time * time) + start;
        }
        else if (time < (2 / 2.75))
        {
            return end * (7.5625 * (time -= (1.5 / 2.75)) * time + .75) + start;
        }
        else if (time < (2.5 / 2.75))
        {
            return end * (7.5625 * (time -= (2.25 / 2.75)) * time + .9375) + start;
        }

        return end * (7.5625 * (time -= (2.625 / 2.75)) * time + .984375) + start;
    }

    @Override
    public double easeIn(double time, double start, double end, double duration)
    {
        // Runs easeOut backwards in time and flips it vertically, so the bounces happen at the
        // start instead of the end.
        return end - easeOut(duration - time, 0, end, duration) + start;
    }

    @Override
    public double easeInOut(double time, double start, double end, double duration)
    {
        if (time < duration / 2) return easeIn(time * 2, 0, end, duration) * .5 + start;
        else return easeOut(time * 2 - duration, 0, end, duration) * .5 + end * .5 + start;
    }
}
