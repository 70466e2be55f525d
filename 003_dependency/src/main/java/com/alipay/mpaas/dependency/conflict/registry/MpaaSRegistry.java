/*
 * Registers one informational lint issue whose detector gathers input rather than reporting
 * problems. For each build script it parses the contents with Groovy's AstBuilder and walks the
 * method calls. Each call nested in a dependencies block is passed to register, which files a
 * coordinate string with MPMavenChecker along with its line span and script path. It then walks
 * the module folder and hands jar, aar and .so files to IProjectEnv, skipping build and .gradle
 * folders below the root. Both results land in shared singletons that the rules read afterwards.
 */
package com.alipay.mpaas.dependency.conflict.registry;

import com.alipay.mpaas.dependency.conflict.bean.check.CheckGradleCoordinate;
import com.alipay.mpaas.dependency.conflict.bean.check.CheckLocation;
import com.alipay.mpaas.dependency.conflict.checker.MPMavenChecker;
import com.alipay.mpaas.dependency.conflict.project.IProjectEnv;
import com.android.ide.common.repository.GradleCoordinate;
import com.android.tools.lint.client.api.IssueRegistry;
import com.android.tools.lint.detector.api.Category;
import com.android.tools.lint.detector.api.Context;
import com.android.tools.lint.detector.api.Detector;
import com.android.tools.lint.detector.api.Implementation;
import com.android.tools.lint.detector.api.Issue;
import com.android.tools.lint.detector.api.Scope;
import com.android.tools.lint.detector.api.Severity;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.codehaus.groovy.ast.ASTNode;
import org.codehaus.groovy.ast.CodeVisitorSupport;
import org.codehaus.groovy.ast.builder.AstBuilder;
import org.codehaus.groovy.ast.expr.ArgumentListExpression;
import org.codehaus.groovy.ast.expr.ClosureExpression;
import org.codehaus.groovy.ast.expr.ConstantExpression;
import org.codehaus.groovy.ast.expr.Expression;
import org.codehaus.groovy.ast.expr.MethodCallExpression;
import org.codehaus.groovy.control.CompilePhase;

/**
 * The lint issues of the conflict check. Its detector reads every build.gradle that lint visits:
 * each dependency declared in it goes to MPMavenChecker, and each archive of the module, outside
 * its build outputs, goes to IProjectEnv.
 */
public class MpaaSRegistry extends IssueRegistry {

    /**
     * GRADLE_SCOPE makes lint call the detector for build scripts only.
     */
    public static final Issue DEPENDENCIES = Issue.create("MpaaSDependencies",
            "Collects declared dependencies and archives",
            "Gathers the module's Maven coordinates, jars, AARs and .so files for the conflict check.",
            Category.CORRECTNESS, 1, Severity.INFORMATIONAL,
            new Implementation(DependencyDetector.class, Scope.GRADLE_SCOPE));

    @Override
    public List<Issue> getIssues() {
        return Collections.singletonList(DEPENDENCIES);
    }

    public static class DependencyDetector extends Detector implements Detector.GradleScanner {

        @Override
        public boolean appliesTo(Context context, File file) {
            // Every file is accepted; the filtering happens later in visitBuildScript and
            // register.
            return true;
        }

        @Override
        public void visitBuildScript(Context context, Map<String, Object> sharedData) {
            String path = context.file.getAbsolutePath();
            for (ASTNode node : new AstBuilder().buildFromString(CompilePhase.CONVERSION, true, context.getContents())) {
                node.visit(new CodeVisitorSupport() {
                    // Counts the enclosing dependencies calls, so a call inside one, even inside
                    // buildscript { dependencies { ... } }, sees a value above zero, while the
                    // dependencies call itself is not registered.
                    private int dependenciesDepth;

                    @Override
                    public void visitMethodCallExpression(MethodCallExpression call) {
                        boolean block = "dependencies".equals(call.getMethodAsString());
                        if (block) {
                            dependenciesDepth++;
                        } else if (dependenciesDepth > 0) {
                            // Calls nested deeper, such as exclude inside a dependency's closure,
                            // also reach register, which drops them unless the first argument is a
                            // coordinate string.
                            register(call, path);
                        }
                        // The super call visits the arguments and closure bodies, so nested calls
                        // are seen while the depth is raised. The decrement afterwards keeps
                        // sibling calls outside. For example, dependencies { compile 'g:a:1' } has
                        // depth 1 at compile and 0 again after the block.
                        super.visitMethodCallExpression(call);
                        if (block) {
                            dependenciesDepth--;
                        }
                    }
                });
            }
            // Walking from the module folder also reaches the folders of any sub-modules beneath
            // it.
            Path dir = context.getProject().getDir().toPath();
            IProjectEnv env = IProjectEnv.getInstance();
            try {
                Files.walkFileTree(dir, new SimpleFileVisitor<Path>() {
                    // build/ and .gradle/ hold build outputs, not the module's own archives.
                    @Override
                    public FileVisitResult preVisitDirectory(Path folder, BasicFileAttributes attributes) {
                        String name = folder.getFileName().toString();
                        // The root itself is never skipped, even if it is named build.
                        boolean buildOutput = !folder.equals(dir) && ("build".equals(name) || ".gradle".equals(name));
                        return buildOutput ? FileVisitResult.SKIP_SUBTREE : FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult visitFile(Path path, BasicFileAttributes attributes) {
                        File file = path.toFile();
                        if (env.appliesTo(context, file)) {
                            env.handleFile(file);
                        }
                        return FileVisitResult.CONTINUE;
                    }
                });
            } catch (IOException e) {
                // A failed walk is only printed; the coordinates already registered from the
                // script stay.
                e.printStackTrace();
            }
        }

        /**
         * A call such as compile 'g:a:v', or compile('g:a:v') { ... }, whose first argument is a
         * coordinate string.
         */
        private static void register(MethodCallExpression call, String path) {
            // Map-style arguments such as group: 'g', name: 'a' do not form a plain argument list,
            // so those declarations are skipped.
            if (!(call.getArguments() instanceof ArgumentListExpression)) {
                return;
            }
            List<Expression> args = ((ArgumentListExpression) call.getArguments()).getExpressions();
            boolean closure = args.size() == 2 && args.get(1) instanceof ClosureExpression;
            // Accepts one argument, or two when the second is a closure. The first must be a
            // constant, so an interpolated "g:a:$v" is skipped.
            if ((args.size() != 1 && !closure) || !(args.get(0) instanceof ConstantExpression)) {
                return;
            }
            Object dep = ((ConstantExpression) args.get(0)).getValue();
            // Strings not in group:artifact:version form parse to null and are ignored.
            if (dep instanceof String && GradleCoordinate.parseCoordinateString((String) dep) != null) {
                // The location runs from the call's first line to its last, so a call spanning
                // several lines with a closure is covered whole.
                MPMavenChecker.getInstance().addGradleCoordinate(CheckGradleCoordinate.form((String) dep),
                        CheckLocation.create(call.getLineNumber(), call.getLastLineNumber(), path));
            }
        }
    }
}
