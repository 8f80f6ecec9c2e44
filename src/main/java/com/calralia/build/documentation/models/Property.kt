/*
 * Holds one entry of a YamlFile's properties list, read from YAML.
 */
package com.calralia.build.documentation.models

import java.util.Collections

/**
 * Every field has a default, so YAML entries may omit any key.
 */
data class Property(
    var key: String = "",
    var description: String = "",
    var version: String? = "",
    var defaultValue: String? = "",
    var isReloadable: Boolean = false,
    var isConfigcascadeAware: Boolean = false,
    var related: Any? = null,
    var file: String? = "",
    var packageName: String = "",
    var tags: List<String> = Collections.emptyList()
)
