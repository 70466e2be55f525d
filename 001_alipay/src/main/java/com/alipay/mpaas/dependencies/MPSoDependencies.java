package com.alipay.mpaas.dependencies;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.gradle.api.Project;

/**
 * The .so files that a project holds in its own folders.
 */
public class MPSoDependencies {
    private final Project project;

    public MPSoDependencies(Project project) {
        this.project = project;
    }

    /**
     * Every .so file under the project folder, outside its build folder.
     */
    public List<File> getAllSoFilesWithProject() {
        Path buildDir = project.getBuildDir().toPath();
        try (Stream<Path> files = Files.walk(project.getProjectDir().toPath())) {
            return files.filter(file -> !file.startsWith(buildDir))
                    .filter(file -> file.getFileName().toString().endsWith(".so") && Files.isRegularFile(file))
                    .map(Path::toFile)
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
