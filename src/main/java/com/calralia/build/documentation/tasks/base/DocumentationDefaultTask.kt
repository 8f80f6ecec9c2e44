/*
 * Shared base for the documentation tasks. It declares the YAML input directory as a Gradle input
 * and parses every file in it into YamlFile models through YAMLParse.
 */
package com.calralia.build.documentation.tasks.base

import com.calralia.build.documentation.models.YAMLParse
import com.calralia.build.documentation.models.YamlFile
import org.gradle.api.DefaultTask
import org.gradle.api.file.ConfigurableFileTree
import org.gradle.api.provider.Property
import org.gradle.api.tasks.InputDirectory
import org.gradle.api.tasks.PathSensitive
import org.gradle.api.tasks.PathSensitivity

abstract class DocumentationDefaultTask : DefaultTask() {

  /**
   * With RELATIVE sensitivity, only paths relative to the input directory count for up-to-date
   * checks, so moving the project does not make the task rerun.
   */
  @get:InputDirectory
  @get:PathSensitive(PathSensitivity.RELATIVE)
  abstract val inputDirectory: Property<ConfigurableFileTree>

  /**
   * Returns the input directory resources as a List of ´YamlFile´
   */
  fun loadAsYamlFile(): List<YamlFile> = YAMLParse.parseYamlFiles(inputDirectory.get().files, YamlFile::class)
}
