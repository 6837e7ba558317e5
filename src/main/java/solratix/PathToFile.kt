/*
 * A function object that turns a path string into a File, without touching the disk.
 */
package solratix

import java.io.File

internal object PathToFile : (String) -> File {
    override operator fun invoke(path: String): File {
        return File(path)
    }
}
