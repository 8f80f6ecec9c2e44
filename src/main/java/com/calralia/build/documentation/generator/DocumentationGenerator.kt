/*
 * Defines two steps: turn parsed YAML files into output data of type T, then write it.
 */
package com.calralia.build.documentation.generator

import com.calralia.build.documentation.models.YamlFile
import java.io.File

interface DocumentationGenerator<T> {

    fun prepareOutputData(yamlFiles: List<YamlFile>, version: String?, chosenPackage: String?): T

    fun write(prepared: T, destination: File)
}
