/*
 * Command-line entry that runs the portal conflict lint on one folder and prints whether it
 * passed, along with the report's path.
 */
package example;

import com.alipay.mpaas.dependency.conflict.PortalConflictLint;

import java.io.File;

/**
 * Lints a project folder for dependency conflicts: CheckConflicts <projectDir>.
 */
public class CheckConflicts {

    public static void main(String[] args) {
        // The folder is made absolute so that the printed report path is complete; without an
        // argument this line throws ArrayIndexOutOfBoundsException.
        File dir = new File(args[0]).getAbsoluteFile();
        boolean clean = new PortalConflictLint().checkProject(dir.getPath());
        System.out.println("no conflicts: " + clean + ", report: " + new File(dir, "conflicts.json"));
    }
}
