/*
 * A function object that resolves a child name against a parent File.
 */
package solratix

import java.io.File

internal object ChildFileFactory : (File, String) -> File {
    override operator fun invoke(parentFile: File, fName: String): File {
        return File(parentFile, fName)
    }
}
