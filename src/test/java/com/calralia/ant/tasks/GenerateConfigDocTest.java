/*
 * Runs the Ant task GenerateConfigDoc on the YAML under example/yaml and checks what it writes
 * under outputdir/properties. The json format gives one properties.json, and the properties format
 * gives one file per target file name. The last test checks the BuildException message for a blank
 * inputdir, for an unknown format and for json without a version.
 */
package com.calralia.ant.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.tools.ant.BuildException;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenerateConfigDocTest {

    @TempDir
    Path out;

    /**
     * Leaves version and packagename unset, which the json refusal case relies on.
     */
    private GenerateConfigDoc task(String format, Path outputdir) {
        GenerateConfigDoc task = new GenerateConfigDoc();
        task.setInputdir("example/yaml");
        task.setOutputdir(outputdir.toString());
        task.setFormat(format);
        return task;
    }

    /**
     * Lists only direct children, and try-with-resources closes the directory stream that
     * Files.list opens.
     */
    private static Set<String> names(Path folder) throws IOException {
        try (Stream<Path> files = Files.list(folder)) {
            return files.map(file -> file.getFileName().toString()).collect(Collectors.toSet());
        }
    }

    @Test
    void jsonHoldsPropertiesSortedFeaturesAndVersion() throws Exception {
        GenerateConfigDoc task = task("json", out);
        task.setVersion("2.0.0");
        task.execute();

        JSONObject json = (JSONObject) new JSONParser().parse(new FileReader(out.resolve("properties/properties.json").toFile()));
        List<JSONObject> properties = (JSONArray) json.get("properties");
        // Keys are expected in alphabetical order: cache.size, then mail.host, then mail.port.
        assertEquals(List.of("com.example.cache.size", "com.example.mail.host", "com.example.mail.port"),
                properties.stream().map(property -> property.get("Key")).collect(Collectors.toList()));
        // Each related key comes out as an anchor link whose target and text are that key, and the
        // mail.host entry lists mail.port before cache.size.
        assertEquals(List.of("<a href=#com.example.mail.port>com.example.mail.port</a>", "<a href=#com.example.cache.size>com.example.cache.size</a>"),
                properties.get(1).get("Related"));
        assertFalse(properties.get(2).containsKey("Related"));
        List<JSONObject> features = (JSONArray) json.get("features");
        assertEquals("Cache", features.get(0).get("Name"));
        // The expected description contains the 2.0.0 passed to setVersion and an anchor link to
        // mail.host.
        assertEquals("Sends the mails of version 2.0.0 through <a href=#com.example.mail.host>com.example.mail.host</a>.",
                features.get(1).get("Description"));
        JSONObject version = (JSONObject) json.get("version");
        assertEquals("2.0.0", version.get("Version"));
        // json-simple parses JSON integers as Long, so the current year is cast to long for
        // assertEquals to match.
        assertEquals((long) Calendar.getInstance().get(Calendar.YEAR), version.get("Year"));
    }

    @Test
    void propertiesWritesOneFilePerFileAndOnlyTheChosenPackage() throws Exception {
        task("properties", out).execute();

        // cache.size has no file name and is expected in a file named others; with no packagename
        // set, every file goes straight into the properties folder.
        assertEquals(Set.of("mail.properties", "others"), names(out.resolve("properties")));
        Properties others = new Properties();
        others.load(new FileReader(out.resolve("properties/others").toFile()));
        assertEquals("1000", others.getProperty("com.example.cache.size"));
        assertTrue(Files.readString(out.resolve("properties/mail.properties")).contains("# Reloadable: true\n"));

        // A fresh folder keeps the first run's files out of the listing, so names shows only what
        // the packagename filter wrote.
        Path chosen = Files.createDirectory(out.resolve("chosen"));
        GenerateConfigDoc onlyMail = task("properties", chosen);
        onlyMail.setPackagename("example-mail");
        onlyMail.execute();
        assertEquals(Set.of("mail.properties"), names(chosen.resolve("properties")));

        // Two properties with different packageName values share one file name, and with no
        // packagename filter both keys must end up in that single file. The yaml folder's parent
        // serves as outputdir.
        Path shared = Files.createDirectories(out.resolve("shared/yaml"));
        Files.writeString(shared.resolve("shared.yaml"), "properties:\n"
                + "  - {key: first, file: shared.properties, packageName: one}\n"
                + "  - {key: second, file: shared.properties, packageName: two}\n");
        GenerateConfigDoc bothPackages = task("properties", shared.getParent());
        bothPackages.setInputdir(shared.toString());
        bothPackages.execute();
        Properties both = new Properties();
        both.load(new FileReader(out.resolve("shared/properties/shared.properties").toFile()));
        assertEquals(Set.of("first", "second"), both.stringPropertyNames());
    }

    @Test
    void refusesMissingInputdirUnknownFormatAndJsonWithoutVersion() {
        GenerateConfigDoc noInput = task("json", out);
        // A blank inputdir is refused the same way as an unset one.
        noInput.setInputdir(" ");
        assertEquals("Please define the inputdir.", assertThrows(BuildException.class, noInput::execute).getMessage());

        assertEquals("Invalid output format 'xml' please choose 'json' or 'properties'",
                assertThrows(BuildException.class, task("xml", out)::execute).getMessage());

        // The format is json and setVersion is never called, so only the missing version trips
        // here.
        assertEquals("Please define the version.", assertThrows(BuildException.class, task("json", out)::execute).getMessage());
    }
}
