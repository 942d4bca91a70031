/*
 * Lists the filter choices, one constant each, in the order that values() and ordinal() follow.
 */
package cn.eltevia.sp.view.gl;

public enum FilterType{
    ORIGIN,
    AMARO,
    HUDSON,
    WALDEN,
    VALENCIA,
    NASHVILLE,
    RISE,
    LORDKELVIN,
    XPRO,
    LOMO,
    EARLYBIRD,
    BRANNAN,
    INKWELL
}
