/*
 * Implements an Ant task that turns a folder of YAML configuration files into documentation in
 * JSON or properties form. Ant fills the attributes through the setters before it calls execute.
 * execute first checks the attributes and folders, then has Parser read the YAML data, picks a
 * generator by format and lets it prepare and write the output.
 */
package com.calralia.ant.tasks;

import com.calralia.build.documentation.generator.DocumentationGenerator;
import com.calralia.build.documentation.generator.json.JSONGenerator;
import com.calralia.build.documentation.generator.properties.PropertiesGenerator;
import com.calralia.build.documentation.models.Property;
import com.calralia.build.documentation.models.YamlFile;
import com.calralia.config.docu.parser.Parser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Each setter matches an Ant attribute of the same name; packagename is optional and is handed to
 * the generator unchecked, possibly null.
 */
public class GenerateConfigDoc extends Task {

    private String inputdir;
    private String outputdir;
    private String version;
    private String format;
    private String packagename;

    public void setInputdir(String inputdir) {
        this.inputdir = inputdir;
    }

    public void setOutputdir(String outputdir) {
        this.outputdir = outputdir;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    @Override
    public void execute() throws BuildException {
        // Checks run in a fixed order, so the first missing or invalid setting is the one
        // reported; no parsing starts until all pass.
        if (isNullOrEmpty(this.inputdir)) {
            throw new BuildException("Please define the inputdir.");
        }
        if (isNullOrEmpty(this.outputdir)) {
            throw new BuildException("Please define the outputdir.");
        }
        File yamlFolder = new File(this.inputdir);
        if (!yamlFolder.exists() || !yamlFolder.isDirectory()) {
            throw new BuildException("Input Folder doesn't exist or is not a folder!");
        }

        File outputFolder = new File(this.outputdir);
        if (!outputFolder.exists() || !outputFolder.isDirectory()) {
            throw new BuildException("Output Folder doesn't exist or is not a folder!");
        }

        // An unset format is null and fails here, giving the message "Invalid output format
        // 'null'".
        if (!"json".equals(this.format) && !"properties".equals(this.format)) {
            throw new BuildException("Invalid output format '" + this.format + "' please choose 'json' or 'properties'");
        }

        // Only json needs a version; for properties an unset version is passed on as null.
        if ("json".equals(this.format) && isNullOrEmpty(this.version)) {
            throw new BuildException("Please define the version.");
        }

        try {
            DocumentationGenerator docsGenerator;
            List<String> allPackageNames = new LinkedList<>();
            List<YamlFile> yamlFiles = Parser.getYamlData(inputdir);
            for (YamlFile yamlFile : yamlFiles) {
                for (Property property : yamlFile.getProperties()) {
                    String nameToAdd = property.getPackageName();
                    if (!allPackageNames.contains(nameToAdd)) {
                        allPackageNames.add(nameToAdd);
                    }
                }
            }

            if ("json".equals(this.format)) {
                docsGenerator = new JSONGenerator();
            } else if ("properties".equals(this.format)) {
                docsGenerator = new PropertiesGenerator();
            } else {
                throw new BuildException("Unknown format: '" + this.format + "'");
            }

            // The target is always a child named "properties" of the output folder, whichever
            // format is chosen.
            docsGenerator.write(docsGenerator.prepareOutputData(yamlFiles, this.version, this.packagename), new File(outputFolder, "properties"));
        } catch (FileNotFoundException e) {
            throw new BuildException("An error occured: " + e.getMessage());
        }
    }

    /**
     * Whitespace counts as empty: "  " trims to length 0, so it is treated like null.
     */
    private static boolean isNullOrEmpty(String str) {
        if (str == null) {
            return true;
        }
        return str.trim().length() == 0;
    }
}
