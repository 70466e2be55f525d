package stubs.host;

/**
 * Stand-in for the framework's portal, bundle and library plugins: the bundle and manifest
 * configurations that bundles are declared in.
 */
public abstract class FrameworkPlugin extends HostPlugin {

    protected FrameworkPlugin() {
        super("bundle", "manifest");
    }

    /** Stand-in for com.alipay.portal. */
    public static class Portal extends FrameworkPlugin {
    }

    /** Stand-in for com.alipay.bundle. */
    public static class Bundle extends FrameworkPlugin {
    }

    /** Stand-in for com.alipay.library. */
    public static class Library extends FrameworkPlugin {
    }

    /** Stand-in for android-apt, which creates nothing this project reads. */
    public static class Apt extends HostPlugin {
    }
}
