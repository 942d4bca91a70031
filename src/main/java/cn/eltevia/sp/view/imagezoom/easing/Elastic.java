/*
 * Elastic easing: values swing around the target on a sine wave whose size grows exponentially
 * (easeIn) or decays exponentially (easeOut), and easeInOut splits the span in half. Each
 * four-argument method forwards to a six-argument overload that also takes amplitude a and period
 * p, passing start+end as a and duration as p.
 */
package cn.eltevia.sp.view.imagezoom.easing;

public class Elastic implements Easing
{
    @Override
    public double easeIn(double time, double start, double end, double duration)
    {
        return easeIn(time, start, end, duration, end + start, duration);
    }

    public double easeIn(double time, double start, double end, double duration, double a, double p)
    {
        double s;
        // Endpoints are returned exactly: time 0 gives start and time equal to duration gives
        // start+end, bypassing the oscillation formula.
        if (time == 0) return start;
        if ((time /= duration) == 1) return start + end;
        // The negated test also catches NaN, so a non-positive or NaN period falls back to 30% of
        // duration.
        if (!(p > 0.0D)) p = duration * 0.3D;
        // An amplitude below the size of the change cannot reach it, so a is reset to end and the
        // phase shift s becomes a quarter period; otherwise s = p/(2π)·asin(end/a).
        if (a <= 0.0D || a < Math.abs(end))
        {
            a = end;
            s = p / 4.0D;
        }
        else
        {
            s = p / (2.0D * Math.PI) * Math.asin(end / a);
        }
        // time is decremented inside the pow argument, and Java evaluates operands left to right,
        // so the sine term already sees the shifted time t−1.
        return -(a * Math.pow(2.0D, 10.0 * (time -= 1)) *
                Math.sin((time * duration - s) * (2.0D * Math.PI) / p)) + start;
    }

    @Override
    public double easeOut(double time, double start, double end, double duration)
    {
        return easeOut(time, start, end, duration, start + end, duration);
    }

    public double easeOut(double time, double start, double end, double duration, double a, double p)
    {
        double s;
        if (time == 0) return start;
        if ((time /= duration) == 1) return start + end;
        if (!(p > 0.0D)) p = duration * 0.3D;
        if (a <= 0.0D || a < Math.abs(end))
        {
            a = end;
            s = p / 4.0D;
        }
        else
        {
            s = p / (2.0D * Math.PI) * Math.asin(end / a);
        }
        // With start 0, end 1, duration 1 and the defaults a = 1, p = 1, s = 0.25; at time 0.5
        // this gives 2⁻⁵·sin(π/2) + 1 = 1.03125, overshooting the target.
        return a * Math.pow(2.0D, -10.0D * time) *
                Math.sin((time * duration - s) * (2.0D * Math.PI) / p) + end + start;
    }

    @Override
    public double easeInOut(double time, double start, double end, double duration)
    {
        return easeInOut(time, start, end, duration, end + start, duration);
    }

    public double easeInOut(double time, double start, double end, double duration, double a, double p)
    {
        double s;
        if (time == 0) return start;
        // time is scaled by duration/2 here, so the value 2 marks the end of the span.
        if ((time /= duration / 2.0D) == 2) return start + end;
        // The default period for easeInOut is 45% of duration (0.3 × 1.5).
        if (!(p > 0.0D)) p = duration * (.3D * 1.5D);
        if (a <= 0.0D || a < Math.abs(end))
        {
            a = end;
            s = p / 4.0D;
        }
        else
        {
            s = p / (2.0D * Math.PI) * Math.asin(end / a);
        }
        // The first half grows like easeIn and the second half decays like easeOut, each at half
        // amplitude.
        if (time < 1)
            return -0.5D * (a * Math.pow(2.0D, 10.0 * (time -= 1)) *
                    Math.sin((time * duration - s) * (2.0D * Math.PI) / p)) + start;
        return a * Math.pow(2.0D, -10.0D * (time -= 1)) *
                Math.sin((time * duration - s) * (2.0D * Math.PI) / p) * 0.5D + end + start;
    }
}
