/*
 * Declares one no-argument dispose method that implementers must provide.
 */
package cn.eltevia.sp.view.imagezoom.utils;

public interface IDisposable
{
    public void dispose();
}
