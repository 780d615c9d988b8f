/*
 * Holds one permission-name string constant inside a nested permission class.
 */
package cn.alvarel.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.alvarel.android.permission.JPUSH_MESSAGE";
    }
}
