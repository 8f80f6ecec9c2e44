/*
 * Reads YAML files into instances of a caller-given Kotlin class, using one shared Jackson mapper
 * that is configured once, when the object is first used.
 */
package com.calralia.build.documentation.models

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import com.fasterxml.jackson.module.kotlin.KotlinModule
import java.io.File
import java.nio.file.FileSystems
import java.nio.file.Files
import kotlin.reflect.KClass

object YAMLParse {
    private val mapper = ObjectMapper(YAMLFactory())

    init {
        // The Kotlin module lets Jackson call data-class constructors, so omitted fields keep
        // their defaults.
        mapper.registerModule(KotlinModule())
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true)
    }

    fun <T : Any> parseYamlFile(fileName: String, dto: KClass<T>): T {
        // Using use closes the reader even when parsing throws.
        Files.newBufferedReader(FileSystems.getDefault().getPath(fileName)).use { return mapper.readValue(it, dto.java) }
    }

    fun <T : Any> parseYamlFiles(files: Set<File>, dto: KClass<T>): List<T> {
        // One unreadable file throws and aborts the whole list, and the result follows the set's
        // iteration order.
        return files.map { mapper.readValue(it, dto.java) }
    }
}
