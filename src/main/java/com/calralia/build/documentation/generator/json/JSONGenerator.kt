/*
 * Turns parsed YAML feature files into one properties.json document. prepareOutputData turns each
 * property into a JSON object, gathers tags and one feature entry per file, then dedupes and sorts
 * tags and sorts features by name and properties by file, ignoring case. write serializes that
 * result with the current year. The instance fields are never reset, so a repeated
 * prepareOutputData call on the same instance also returns earlier input.
 */
package com.calralia.build.documentation.generator.json

import com.calralia.build.documentation.generator.DocumentationGenerator
import com.calralia.build.documentation.models.Property
import com.calralia.build.documentation.models.YamlFile
import java.io.File
import java.io.FileWriter
import java.util.Calendar
import org.json.simple.JSONArray
import org.json.simple.JSONObject

class JSONGenerator : DocumentationGenerator<JSONPrepared> {
    private val properties = ArrayList<JSONObject>()
    private val featureList = ArrayList<JSONObject>()
    /**
     * Raw tags from all properties, duplicates included; prepareOutputData dedupes a copy.
     */
    private var tags = JSONArray()

    override fun prepareOutputData(yamlFiles: List<YamlFile>, version: String?, chosenPackage: String?): JSONPrepared {
        for (yamlFile in yamlFiles) {
            for (property in yamlFile.properties) {
                toJsonObject(property, yamlFile.feature_name)
            }
            val feature = JSONObject()
            feature["Name"] = yamlFile.feature_name
            feature["Description"] = transformSquareBracketsToATags(
                yamlFile.feature_description?.replaceVersionKeyword(
                    version!!
                )
            )
            featureList.add(feature)
        }
        val distinctTags = JSONArray()
        // distinct keeps first occurrences, then the sort orders them ignoring case, e.g. [b, A,
        // b] becomes [A, b].
        distinctTags.addAll(tags.distinct())
        distinctTags.sortWith { o1: Any?, o2: Any? ->
            o1.toString().compareTo(o2.toString(), ignoreCase = true)
        }
        val prepared = JSONPrepared(properties, featureList, distinctTags, version!!)
        prepared.featuresList = prepared.featuresList.sortedWith { o1: JSONObject, o2: JSONObject ->
            o1["Name"].toString().compareTo(o2["Name"].toString(), ignoreCase = true)
        }
        // sortedWith is stable, so properties sharing a File keep their input order.
        prepared.properties = prepared.properties.sortedWith { o1: JSONObject, o2: JSONObject ->
            o1["File"].toString().compareTo(o2["File"].toString(), ignoreCase = true)
        }
        return prepared
    }

    private fun toJsonObject(property: Property, featureName: String?) {
        val prop = JSONObject()
        prop["Key"] = property.key
        prop["Default"] = sanitize(property.defaultValue)
        prop["File"] = property.file?.replaceLineBreak()
        prop["Package"] = property.packageName
        prop["Description"] = property.description
        prop["ConfigCascadeAware"] = property.isConfigcascadeAware
        prop["Reloadable"] = property.isReloadable
        // Related is left out of the object when absent, while other null fields are written as
        // null.
        if (property.related != null) {
            prop["Related"] = parseToList(property.related)
        }
        prop["Version"] = property.version
        prop["Tags"] = property.tags
        prop["Feature"] = featureName
        properties.add(prop)
        tags.addAll(property.tags)
    }

    /**
     * Each \r\n or \n\r pair becomes <br>, e.g. "a\r\nb" gives "a<br>b"; a lone \n is kept.
     */
    private fun String.replaceLineBreak(): String =
        this.replace("(\r\n|\n\r)".toRegex(), "<br>")
            .replace("(\r\n\n|\n\n\r)".toRegex(), "<br><br>")
            .replace("(\r\n\n\n|\n\n\n\r)".toRegex(), "<br><br><br>")

    /**
     * The version is used as a regex replacement string, so $ or \ in it are treated specially.
     */
    private fun String.replaceVersionKeyword(version: String) =
        this.replace("\\{\\{version}}".toRegex(), version)

    private fun String.wrapATag() = "<a href=#$this>$this</a>"

    /**
     * Null or empty defaults become null; otherwise each sanitizing key is applied as a regex,
     * e.g. "<T>" becomes "&lt;T&gt;".
     */
    private fun sanitize(value: String?): String? {
        if (value == null || value.isEmpty()) {
            return null
        }
        var result: String = value
        for (key in sanitizing.keys) {
            result = key.toRegex().replace(result, sanitizing[key].toString())
        }
        return result
    }

    /**
     * Parses the list of related keys to wrap related keys into <a></a> tags
     *
     * @param related The keys related to the current property
     * @return a list of related keys
     */
    private fun parseToList(related: Any?): List<String>? {
        // A single String yields a one-element list; any other non-null value must be a List of
        // Strings or a ClassCastException follows.
        return when (related) {
            is String -> {
                listOf(related.wrapATag())
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (related as List<String>?)?.map { it.wrapATag() }
            }
        }
    }

    /**
     * Links starting with http are replaced first, so the catch-all second pass only turns
     * leftovers like [[key]] into <a href=#key>key</a>.
     */
    private fun transformSquareBracketsToATags(value: String?): String? {
        return value?.replace("\\[\\[(http.*?)]]".toRegex()) {
                "<a href=${it.groupValues[1]}>${it.groupValues[1]}</a>"
            }?.replace("\\[\\[(.*?)]]".toRegex()) {
                "<a href=#${it.groupValues[1]}>${it.groupValues[1]}</a>"
            }
    }

    override fun write(prepared: JSONPrepared, destination: File) {
        // Creates the destination directory if missing; an existing properties.json is
        // overwritten.
        destination.mkdirs()
        val file = File(destination, "properties.json")
        val writer = FileWriter(file)
        val json = JSONObject()
        json["properties"] = prepared.properties
        json["features"] = prepared.featuresList
        json["tags"] = prepared.tagsSet
        val versionJSON = JSONObject()
        versionJSON["Year"] = Calendar.getInstance().get(Calendar.YEAR)
        versionJSON["Version"] = prepared.version
        json["version"] = versionJSON
        writer.write(json.toJSONString())
        writer.close()
    }

    companion object {
        /**
         * Mutable and shared by all instances; keys are regex patterns, so added literal keys need
         * escaping.
         */
        var sanitizing = hashMapOf(
            "<" to "&lt;",
            ">" to "&gt;",
        )
    }
}
