/*
 * Builds a fresh Project on a temporary folder before each test, so task names and outputs don't
 * carry over between tests. The generate helper configures a generator task, realizes it, makes
 * its output folder and runs its actions, and the tests then read the files and folders it wrote.
 * For PrintPropertiesFiles the test captures standard output instead.
 */
package com.calralia.build.documentation.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calralia.build.documentation.tasks.base.DocumentationDefaultTask;
import com.calralia.build.documentation.tasks.base.DocumentationGeneratorTask;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.testfixtures.ProjectBuilder;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Registers and configures the task types on a Project from ProjectBuilder, as a build script would,
 * then runs their actions as Gradle does.
 */
class GradleTasksTest {

    @TempDir
    File dir;

    private Project project;

    @BeforeEach
    void buildProject() {
        project = ProjectBuilder.builder().withProjectDir(dir).withGradleUserHomeDir(new File("target/gradle-home")).build();
    }

    /**
     * The output folder is dir/name, and get() realizes the task, which applies the configuration
     * block. Each call needs its own name because one project holds every task.
     */
    private <T extends DocumentationGeneratorTask> File generate(Class<T> type, String name, String packageName) {
        File out = new File(dir, name);
        T task = project.getTasks().register(name, type, generator -> {
            // The project folder is the temporary folder, so the example YAML is given as an
            // absolute path instead of being resolved against the project.
            generator.getInputDirectory().set(project.fileTree(new File("example/yaml").getAbsoluteFile()));
            generator.getOutputDirectory().set(out);
            generator.setVersion("1.0.0");
            generator.setPackageName(packageName);
        }).get();
        // The actions run directly rather than through Gradle's executor, so the output folder is
        // made here before they run.
        out.mkdirs();
        run(task);
        return out;
    }

    private static void run(Task task) {
        task.getActions().forEach(action -> action.execute(task));
    }

    private static Set<String> names(File folder) {
        return Arrays.stream(folder.list()).collect(Collectors.toSet());
    }

    @Test
    void createJsonWritesPropertiesAndFeatures() throws Exception {
        File out = generate(CreateJson.class, "createJson", "");

        JSONObject json = (JSONObject) new JSONParser().parse(new FileReader(new File(out, "properties.json")));
        assertEquals(3, ((JSONArray) json.get("properties")).size());
        List<JSONObject> features = (JSONArray) json.get("features");
        assertEquals(List.of("Cache", "Mail"), features.stream().map(feature -> feature.get("Name")).collect(Collectors.toList()));
    }

    @Test
    void createPropertiesWritesAFolderPerPackageOrOnlyTheChosenOne() {
        File all = generate(CreateProperties.class, "createProperties", "");
        // The Gradle task writes one folder per package name, and cache.size, which has no file
        // name, lands in others inside example-cache.
        assertEquals(Set.of("example-cache", "example-mail"), names(all));
        assertEquals(Set.of("others"), names(new File(all, "example-cache")));
        assertEquals(Set.of("mail.properties"), names(new File(all, "example-mail")));

        // A distinct task name is needed because createProperties is already registered on this
        // project.
        File chosen = generate(CreateProperties.class, "createMailProperties", "example-mail");
        assertEquals(Set.of("example-mail"), names(chosen));
    }

    @Test
    void printPropertiesFilesPrintsEachPackageOnceInFirstSeenOrder() throws IOException {
        File yaml = new File(dir, "yaml");
        yaml.mkdirs();
        // Here b has no packageName and second appears twice, so the expected output lists second
        // and then first, each once, with nothing for b.
        Files.writeString(new File(yaml, "feature.yaml").toPath(), "feature_name: Feature\nproperties:\n"
                + "  - {key: a, packageName: second}\n  - {key: b}\n  - {key: c, packageName: first}\n  - {key: d, packageName: second}\n");
        DocumentationDefaultTask task = project.getTasks().register("printPropertiesFiles", PrintPropertiesFiles.class,
                print -> print.getInputDirectory().set(project.fileTree("yaml"))).get();

        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream standardOut = System.out;
        // Autoflush pushes each print into the buffer, and the finally block restores the real
        // stream even if an action throws.
        System.setOut(new PrintStream(printed, true));
        try {
            run(task);
        } finally {
            System.setOut(standardOut);
        }
        assertEquals("[second, first]", printed.toString().trim());
    }
}
