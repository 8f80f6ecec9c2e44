/*
 * Turns parsed YAML property definitions into .properties documentation files. prepareOutputData
 * groups properties by package and then by target file name, optionally keeping a single package.
 * write renders each group into a file under the destination directory, then reloads it with
 * java.util.Properties so that content it cannot parse surfaces as an IOException.
 */
package com.calralia.build.documentation.generator.properties

import com.calralia.build.documentation.generator.DocumentationGenerator
import com.calralia.build.documentation.models.Property
import com.calralia.build.documentation.models.YamlFile
import org.apache.commons.configuration.PropertiesConfiguration.PropertiesWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.util.Properties

class PropertiesGenerator : DocumentationGenerator<PropertiesPrepared> {

  override fun prepareOutputData(
    yamlFiles: List<YamlFile>,
    version: String?,
    chosenPackage: String?
  ): PropertiesPrepared {
    // Maps package name to file name to properties; properties with a blank package name are
    // dropped.
    val packagesToFiles = hashMapOf<String, HashMap<String, MutableList<Property>>>()
    yamlFiles.forEach {
      it.properties.forEach { property ->
        if (property.packageName.isNotBlank()) {
          val propertyFiles = packagesToFiles.getOrPut(property.packageName) { hashMapOf() }
          // A null or empty file name falls back to "others", so those properties share one file
          // per package.
          val propertyFileName = if (property.file.isNullOrEmpty()) "others" else property.file!!
          propertyFiles.getOrPut(propertyFileName) { mutableListOf() }.add(property)
        }
      }
    }

    val result = if (chosenPackage.isNullOrBlank()) {
      packagesToFiles
    } else {
      // filterKeys returns a plain Map, hence the copy into a HashMap; an unknown package yields
      // an empty result.
      HashMap(packagesToFiles.filterKeys { key -> key == chosenPackage })
    }

    return PropertiesPrepared(result)
  }

  override fun write(prepared: PropertiesPrepared, destination: File) {
    // A file that several packages share is written by the first and appended to by the others.
    val written = hashSetOf<File>()
    prepared.packagesToFiles.values.forEach { filesToProperties ->
      filesToProperties.forEach { (fileName, properties) ->
        val file = destination.resolve(fileName)
        file.createDirs()
        file.generateAndWritePropertyFileContent(properties, !written.add(file))
        Properties().check(file)
      }
    }
  }

  private fun File.generateAndWritePropertyFileContent(properties: List<Property>, append: Boolean) {
    // The writer is closed only at the end of apply, after every property has been written.
    val writer = PropertiesWriter(FileWriter(path, append), '`')
    writer.setGlobalSeparator(" = ")
    writer.apply {
      properties.forEach { (key, description, _, defaultValue, reloadable, cascading, related) ->
        description.trim { it <= ' ' }.replace("\r\n", "\n").replace("\n", "\n# ").let {
          writeComment(it)
        }
        writeComment("")
        writeComment("Cascading: $cascading")
        writeComment("Reloadable: $reloadable")
        related?.let { writeComment("Related: $related") }
        writeComment("")
        writeComment("Default: ${defaultValue ?: "<empty>"}")
        // A missing default is shown as <empty> in the comment but written as an empty value.
        writeProperty(key, defaultValue ?: "")
        writeln("")
      }
      close()
    }
  }

}

private fun File.createDirs() {
  parentFile.mkdirs()
  createNewFile()
}

private fun Properties.check(file: File) {
  try {
    // load rejects malformed unicode escapes with IllegalArgumentException, which is rethrown here
    // as an IOException naming the file.
    FileInputStream(file).use { load(it) }
  } catch (e: IllegalArgumentException) {
    throw IOException("The property file contains illegal characters: ${file.name}", e)
  }
}
