/*
 * Runs the Ant task PackageConfigurationProperties with package name example-mail on a copy of the
 * example package in a temporary folder. It checks that properties is added once to debian/docs
 * and once as a %doc line in the spec file. It also checks that a spec without %files, or a second
 * docs file under debian, is refused.
 */
package com.calralia.config.docu.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.apache.tools.ant.BuildException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackageConfigurationPropertiesTest {

    @TempDir
    Path dir;

    @BeforeEach
    void copyExamplePackage() throws IOException {
        Files.createDirectories(dir.resolve("debian"));
        Files.createDirectories(dir.resolve("properties"));
        Files.copy(Path.of("example/package/debian/docs"), dir.resolve("debian/docs"));
        Files.copy(Path.of("example/package/example-mail.spec"), dir.resolve("example-mail.spec"));
    }

    private void run() {
        PackageConfigurationProperties task = new PackageConfigurationProperties();
        task.setDir(dir.toString());
        task.setPackageName("example-mail");
        task.execute();
    }

    @Test
    void addsPropertiesToDebianDocsAndSpecFilesOnce() throws IOException {
        run();
        // Running twice checks that the second run adds no second entry.
        run();

        assertEquals(List.of("README", "properties"), Files.readAllLines(dir.resolve("debian/docs")));
        List<String> spec = Files.readAllLines(dir.resolve("example-mail.spec"));
        int doc = spec.indexOf("%doc properties");
        assertEquals(doc, spec.lastIndexOf("%doc properties"));
        // The %doc line must sit inside the %files section, after %files and before %changelog,
        // and the whole spec serves as the failure message.
        assertTrue(spec.indexOf("%files") < doc && doc < spec.indexOf("%changelog"), String.join("\n", spec));
    }

    @Test
    void refusesSpecWithoutFilesAndSeveralBinaryPackages() throws IOException {
        Files.writeString(dir.resolve("example-mail.spec"), "Name: example-mail\n%changelog\n");
        assertEquals("Unable to find %files section in .spec file.", assertThrows(BuildException.class, this::run).getMessage());

        // A second docs file under debian stands for more than one binary package, and the
        // multiple-package message is expected even though the spec still lacks %files.
        Files.writeString(dir.resolve("debian/example-mail.docs"), "properties\n");
        assertTrue(assertThrows(BuildException.class, this::run).getMessage().startsWith("Multiple binary packages"));
    }
}
