/*
 * Carries prepared output from prepareOutputData to write; list fields are vars so sorted copies
 * replace them.
 */
package com.calralia.build.documentation.generator.json

import org.json.simple.JSONArray
import org.json.simple.JSONObject

data class JSONPrepared (
    var properties: List<JSONObject>,
    var featuresList: List<JSONObject>,
    var tagsSet: JSONArray,
    var version: String
)
