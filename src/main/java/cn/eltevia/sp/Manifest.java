/*
 * Holds the custom permission string used to receive MiPush messages.
 */
package cn.eltevia.sp;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "cn.eltevia.sps.permission.MIPUSH_RECEIVE";
    }
}
