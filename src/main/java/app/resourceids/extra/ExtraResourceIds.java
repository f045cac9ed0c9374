/*
 * A separate holder for one view id, 2131297019, which is 0x7F0902FB.
 */
package app.resourceids.extra;

public final class ExtraResourceIds {

  private ExtraResourceIds() {
  }

  public static final class ViewIds {

    public static final int VIEW_7F0902FB = 2131297019;

    private ViewIds() {
    }
  }
}
