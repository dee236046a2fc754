// Stand-in for Firebase Storage: serves the files of the folder named by the system property
// storage.dir (default stubs/storage); getFile copies one, a missing file fails the task.
package com.google.firebase.storage

import com.google.android.gms.tasks.Task
import com.google.firebase.task
import java.io.File

class FirebaseStorage private constructor() {
    val reference get() = StorageReference("")

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseStorage()
    }
}

class StorageReference internal constructor(private val path: String) {
    fun child(pathString: String) = StorageReference("$path/$pathString".trimStart('/'))

    fun getFile(destinationFile: File): Task<FileDownloadTask.TaskSnapshot> = task {
        File(System.getProperty("storage.dir", "stubs/storage"), path).copyTo(destinationFile, true)
        FileDownloadTask.TaskSnapshot()
    }
}

class FileDownloadTask private constructor() {
    class TaskSnapshot internal constructor()
}
