package com.calralia.build.documentation.tasks.base

import org.gradle.api.file.DirectoryProperty
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.OutputDirectory

/**
 * Baseclass for all generating Task
 * Provides version and packageName as inputs and the outputDirectory for the generation process
 */
abstract class DocumentationGeneratorTask : DocumentationDefaultTask() {

  /**
   * Part of the task inputs, so changing version or packageName reruns generation.
   */
  @get:Input
  abstract var version : String

  @get:Input
  abstract var packageName : String

  /**
   * Gradle creates this directory before the action and tracks it for up-to-date checks.
   */
  @get:OutputDirectory
  abstract val outputDirectory: DirectoryProperty
}
