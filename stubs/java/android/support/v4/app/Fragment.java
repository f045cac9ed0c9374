/*
 * Stand-in for the support library's Fragment (its AARs don't resolve beside AndroidX here): arouter-compiler
 * and ARouter name this type to tell support-fragment routes apart. The app's fragments are AndroidX ones.
 */
package android.support.v4.app;

public class Fragment {
}
