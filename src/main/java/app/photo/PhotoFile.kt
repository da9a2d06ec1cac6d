package app.photo

import java.io.File

/** A photo to upload and the file name it is sent under. */
class PhotoFile(@JvmField val file: File, @JvmField val name: String)
