// Does the part of a Gradle build script and of Gradle's task executor for the three task types:
// real Gradle is not run here. ProjectBuilder, from Gradle's own runtime, builds the Project; this
// file registers and configures the tasks, creates their output folders, and runs their actions.
// Run from the project root after "mvn -B verify":
// java --add-opens java.base/java.lang=ALL-UNNAMED -cp "target/classes:target/lib/*" example/GradleTasks.java

import com.calralia.build.documentation.tasks.CreateJson;
import com.calralia.build.documentation.tasks.CreateProperties;
import com.calralia.build.documentation.tasks.PrintPropertiesFiles;
import com.calralia.build.documentation.tasks.base.DocumentationGeneratorTask;
import java.io.File;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.testfixtures.ProjectBuilder;

public class GradleTasks {

    public static void main(String[] args) {
        Project project = ProjectBuilder.builder()
                .withProjectDir(new File("example"))
                .withGradleUserHomeDir(new File("target/gradle-home"))
                .build();
        // Made absolute so the output stays under target rather than being resolved against the
        // project folder "example".
        File out = new File("target/example/gradle").getAbsoluteFile();
        // register alone is lazy; get() creates and configures the task now, so its actions can be
        // run below.
        Task createJson = project.getTasks().register("createJson", CreateJson.class, task -> configure(task, new File(out, "json"))).get();
        Task createProperties = project.getTasks().register("createProperties", CreateProperties.class, task -> configure(task, new File(out, "properties"))).get();
        Task printPropertiesFiles = project.getTasks().register("printPropertiesFiles", PrintPropertiesFiles.class,
                task -> task.getInputDirectory().set(project.fileTree("yaml"))).get();
        for (Task task : new Task[] {createJson, createProperties, printPropertiesFiles}) {
            // Gradle creates output folders before a task runs; here that is done by hand.
            // printPropertiesFiles has no output folder.
            if (task instanceof DocumentationGeneratorTask) {
                ((DocumentationGeneratorTask) task).getOutputDirectory().get().getAsFile().mkdirs();
            }
            // Actions run in list order, with no dependency or up-to-date checks.
            task.getActions().forEach(action -> action.execute(task));
        }
    }

    private static void configure(DocumentationGeneratorTask task, File outputDirectory) {
        // Resolved against the project folder, so this reads example/yaml.
        task.getInputDirectory().set(task.getProject().fileTree("yaml"));
        task.getOutputDirectory().set(outputDirectory);
        task.setVersion("1.0.0");
        // An empty package name writes every package.
        task.setPackageName("");
    }
}
