/*
 * Holds prepared output: package name to file name to the properties documented there.
 */
package com.calralia.build.documentation.generator.properties

import com.calralia.build.documentation.models.Property

data class PropertiesPrepared(
  val packagesToFiles: HashMap<String, HashMap<String, MutableList<Property>>>
)
