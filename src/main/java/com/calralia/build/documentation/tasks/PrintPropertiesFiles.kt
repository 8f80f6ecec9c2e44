/*
 * Gradle task that prints to standard output the package names that packagesWithDoc picks from the
 * parsed YAML input.
 */
package com.calralia.build.documentation.tasks

import com.calralia.build.documentation.models.packagesWithDoc
import com.calralia.build.documentation.tasks.base.DocumentationDefaultTask
import org.gradle.api.tasks.TaskAction

abstract class PrintPropertiesFiles : DocumentationDefaultTask() {

  /**
   * Lazy, so the input is parsed only when execute first reads the list, not when the task is
   * created.
   */
  private val packageNames : List<String> by lazy {  loadAsYamlFile().packagesWithDoc() }

  @TaskAction
  fun execute() {
    println(packageNames)
  }
}
