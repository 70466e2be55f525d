package stubs.host;

import com.android.build.gradle.BaseExtension;

import org.gradle.api.Project;

/**
 * Stand-in for the Android Gradle plugin (application and library): the android extension and
 * the classpaths that compile and provided dependencies flow into.
 */
public abstract class AndroidPlugin extends HostPlugin {

    protected AndroidPlugin() {
        super("compile", "provided", "compileClasspath", "releaseRuntimeClasspath");
    }

    @Override
    public void apply(Project project) {
        super.apply(project);
        project.getExtensions().create("android", BaseExtension.class);
        project.getConfigurations().getByName("compileClasspath").extendsFrom(
                project.getConfigurations().getByName("compile"), project.getConfigurations().getByName("provided"));
        project.getConfigurations().getByName("releaseRuntimeClasspath").extendsFrom(project.getConfigurations().getByName("compile"));
    }

    /** Stand-in for com.android.application. */
    public static class Application extends AndroidPlugin {
    }

    /** Stand-in for com.android.library. */
    public static class Library extends AndroidPlugin {
    }
}
