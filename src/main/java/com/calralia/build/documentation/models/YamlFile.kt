/*
 * One parsed YAML document: feature name, optional description and Property entries.
 */
package com.calralia.build.documentation.models

data class YamlFile(var feature_name: String = "", var feature_description: String? = null, var properties: List<Property> = emptyList())
