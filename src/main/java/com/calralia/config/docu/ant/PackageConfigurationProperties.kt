/*
 * Ant task that adds a package's properties directory to its packaging metadata. When that
 * directory exists, it is listed in debian/docs and added as a %doc entry in the package's RPM
 * spec. Both the dir and packageName attributes are required. The two edits run after a check on
 * debian .docs files, and each edit is skipped if its entry is already there.
 */
package com.calralia.config.docu.ant

import org.apache.tools.ant.BuildException
import org.apache.tools.ant.Task
import java.io.File

@Suppress("unused")
class PackageConfigurationProperties : Task() {

    var dir: String? = null

    var packageName: String? = null

    override fun execute() {
        if (null == dir) {
            throw BuildException("Please provide directory containing the package sources.")
        }

        if (null == packageName) {
            throw BuildException("Please provide the name of the package.")
        }

        // Nothing is changed unless the properties directory is present.
        val propertiesDir = File(dir as String, "properties")
        if (propertiesDir.exists() || propertiesDir.isDirectory) {
            // listFiles returns null when the debian directory is missing, so the let block is
            // skipped. Any file ending in .docs stops the build.
            File(dir as String, "debian").listFiles { _, name -> name != null && name.endsWith(".docs") }?.let {
                if (it.isNotEmpty()) {
                    throw BuildException("Multiple binary packages are built out of this package. Can not determine, which one should contain the example properties files.")
                }
            }
            debianPackaging()
            rpmPackaging()
        }
    }

    private fun debianPackaging() {
        val debianDir = File(dir as String, "debian")
        if (!debianDir.exists() && !debianDir.isDirectory) {
            // ignore
            return
        }

        val docsFile = debianDir.resolve("docs")
        if (docsFile.exists()) {
            // The line is added only if it is not already present, so running the task again keeps
            // the docs file unchanged.
            if (!docsFile.readLines().contains("properties")) {
                docsFile.appendText("properties\n")
            }
        } else {
            docsFile.writeText("properties\n")
        }
    }

    private fun rpmPackaging() {
        val spec = File(dir as String, "${packageName}.spec")
        if (!spec.exists() && !spec.isFile) {
            // ignore
            return
        }

        val lines = spec.readLines().toMutableList()
        val firstFileLine = lines.indexOfFirst { it.startsWith("%files") }

        if (-1 == firstFileLine) {
            throw BuildException("Unable to find %files section in .spec file.")
        }

        // The index is relative to firstFileLine. Because the %files line itself cannot match, the
        // result is -1 or at least 1.
        val changelogLine = lines.subList(firstFileLine, lines.size).indexOfFirst { it.startsWith("%changelog") }

        if (-1 == changelogLine) {
            throw BuildException("Unable to find end of %files section in .spec file.")
        }

        val sublist = lines.subList(firstFileLine + 1, firstFileLine + changelogLine).filter { it.isNotBlank() }
        if (!sublist.contains("%doc properties")) {
            lines.add(firstFileLine + sublist.size + 1, "%doc properties")
            spec.writeText(lines.joinToString(separator = "\n", postfix = "\n"))
        }
    }
}
