/*
 * Static int constants named for theme, dialog and button styles; the private constructor blocks
 * instances.
 */
package app.constants;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final int themeStyle = 2131755881;

    public static final int dialogStyle = 2131755883;
    public static final int buttonStyle = 2131755884;
}
