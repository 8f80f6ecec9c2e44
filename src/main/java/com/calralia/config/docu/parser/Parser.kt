package com.calralia.config.docu.parser

import com.calralia.build.documentation.models.YAMLParse
import com.calralia.build.documentation.models.YamlFile
import java.io.File
import java.io.FileNotFoundException

/**
 * Folders are skipped; files keep the order of the walk, which the file system decides.
 */
object Parser {

    /**
     * Parses every file under inputdir, subfolders included, as a YamlFile; a file that can't be
     * opened throws FileNotFoundException.
     */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun getYamlData(inputdir: String): List<YamlFile> =
        YAMLParse.parseYamlFiles(File(inputdir).walk().filter { it.isFile }.toSet(), YamlFile::class)
}
