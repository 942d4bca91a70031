/*
 * Contract shared by the curve classes: each maps elapsed time within duration to start plus a
 * fraction of end.
 */
package cn.eltevia.sp.view.imagezoom.easing;

public interface Easing
{
    public double easeOut(double time, double start, double end, double duration);

    public double easeIn(double time, double start, double end, double duration);

    public double easeInOut(double time, double start, double end, double duration);
}
