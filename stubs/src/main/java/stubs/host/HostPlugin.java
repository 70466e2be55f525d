package stubs.host;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

/**
 * Stand-in for the host plugins that can't run here (the Android Gradle plugin and the
 * framework's portal, bundle and library plugins): each creates only the configurations it names,
 * which this project's code reads.
 */
public abstract class HostPlugin implements Plugin<Project> {
    private final String[] configurations;

    protected HostPlugin(String... configurations) {
        this.configurations = configurations;
    }

    @Override
    public void apply(Project project) {
        for (String name : configurations) {
            project.getConfigurations().maybeCreate(name);
        }
    }
}
