/*
 * Constant integer IDs grouped into two nested holders; private constructors keep all three
 * classes from being instantiated.
 */
package app.resources;

public final class ResourceIds {

  public static final class IdGroupOne {
    public static final int layoutId = 2131755044;

    private IdGroupOne() { /* no instances */ }
  }

  public static final class IdGroupTwo {
    public static final int titleId = 2131820552;
    public static final int messageId = 2131820553;

    private IdGroupTwo() { /* no instances */ }
  }

  private ResourceIds() { /* no instances */ }
}
