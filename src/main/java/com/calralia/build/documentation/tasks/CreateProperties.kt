/*
 * Gradle task that writes properties files grouped by package, each package into its own
 * subdirectory of the output directory. With a package name set, only that package is prepared and
 * written. With a blank name, a first preparation finds the package keys, and then each package is
 * prepared and written in turn.
 */
package com.calralia.build.documentation.tasks

import com.calralia.build.documentation.generator.properties.PropertiesGenerator
import com.calralia.build.documentation.tasks.base.DocumentationGeneratorTask
import org.gradle.api.tasks.TaskAction

/**
 * Generates separated properties files per package in the given output directory specified by the properties output
 */
abstract class CreateProperties : DocumentationGeneratorTask() {

  @TaskAction
  fun execute() {
    val generator = PropertiesGenerator()
    if (packageName.isNotBlank()) {
      // Only the named package is written, into outputDirectory/packageName.
      generator.write(generator.prepareOutputData(loadAsYamlFile(), version, packageName), outputDirectory.get().asFile.resolve(packageName))
    } else {
      // The YAML is parsed once and reused, so the later preparations do not read the input files
      // again.
      val data = loadAsYamlFile()
      // This preparation, made with the blank name, is only used for its packagesToFiles keys. The
      // lambda parameter shadows the task property, so each later call gets one key.
      generator.prepareOutputData(data, version, packageName).packagesToFiles.keys.forEach { packageName ->
        generator.write(generator.prepareOutputData(data, version, packageName), outputDirectory.get().asFile.resolve(packageName))
      }
    }
  }
}
