/*
 * Collects the distinct non-empty package names that properties declare across parsed YAML files.
 */
package com.calralia.build.documentation.models

fun List<YamlFile>.packagesWithDoc(): List<String> {
    val packages: MutableList<String> = mutableListOf()
    this.forEach {
        it.properties.forEach { property ->
            if (property.packageName.isNotEmpty()) packages.add(property.packageName)
        }
    }
    // Distinct keeps first-seen order.
    return packages.distinct()
}
