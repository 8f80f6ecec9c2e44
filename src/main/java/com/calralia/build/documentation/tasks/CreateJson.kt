/*
 * Gradle task that parses the input YAML files, prepares JSON output for the configured version
 * and package name, and writes it into the output directory.
 */
package com.calralia.build.documentation.tasks

import com.calralia.build.documentation.generator.json.JSONGenerator
import com.calralia.build.documentation.tasks.base.DocumentationGeneratorTask
import org.gradle.api.tasks.TaskAction

/**
 * Generates the JSON documentation in the given output directory
 */
abstract class CreateJson : DocumentationGeneratorTask() {
  @TaskAction
  fun execute() {
    val generator = JSONGenerator()
    val prepared = generator.prepareOutputData(loadAsYamlFile(), version, packageName)

    // The prepared data is written straight into the output directory, with no per-package
    // subdirectory.
    generator.write(prepared, outputDirectory.get().asFile)
  }

}
