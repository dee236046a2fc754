// Stand-in for Cloud Firestore: a small in-memory document store (collection -> id -> fields), seeded at
// first use from the JSON file named by the system property firestore.seed (default stubs/firestore-seed.json).
// Source.CACHE sees only the documents this client has already read or written.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.task
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import java.io.File

private typealias Docs = MutableMap<String, MutableMap<String, Map<String, Any?>>>

private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()

class FirebaseFirestore internal constructor() {
    // A missing seed file makes getInstance throw here; the real call does not read files.
    internal val store: Docs = gson.fromJson(
        File(System.getProperty("firestore.seed", "stubs/firestore-seed.json")).readText(),
        object : TypeToken<Docs>() {}.type
    )
    internal val cache: Docs = HashMap()

    // DEFAULT and SERVER both read the store even offline, where the real SERVER source fails and
    // DEFAULT falls back to cache.
    internal fun docs(source: Source) = if (source == Source.CACHE) cache else store

    /** Keeps a copy of the fields as this client's cached document and returns it. */
    internal fun keep(collection: String, id: String, fields: Map<String, Any?>) =
        HashMap(fields).also { cache.getOrPut(collection) { HashMap() }[id] = it }

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    /** Runs the function at once; its updates are written only if it returns. */
    fun <T> runTransaction(function: Transaction.Function<T>): Task<T> = task {
        val transaction = Transaction()
        // Runs once, never retried; writes apply in order, so if one fails the earlier ones stay,
        // unlike a real atomic transaction.
        function.apply(transaction).also { transaction.writes.forEach { it() } }
    }

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseApp.getInstance().firestore
    }
}

enum class Source { DEFAULT, SERVER, CACHE }

open class Query internal constructor(
    internal val db: FirebaseFirestore,
    internal val path: String,
    private val filters: List<(Map<String, Any?>) -> Boolean>
) {
    fun whereGreaterThan(field: String, value: Any): Query = Query(db, path, filters + { fields ->
        val v = fields[field]
        v is Number && value is Number && v.toDouble() > value.toDouble() || v is String && value is String && v > value
    })

    fun get(source: Source): Task<QuerySnapshot> = task {
        val found = db.docs(source)[path].orEmpty().filterValues { fields -> filters.all { it(fields) } }
        QuerySnapshot(found.map { (id, fields) -> QueryDocumentSnapshot(id, db.keep(path, id, fields)) })
    }
}

class CollectionReference internal constructor(db: FirebaseFirestore, path: String) : Query(db, path, emptyList()) {
    fun document(documentPath: String) = DocumentReference(db, path, documentPath)
}

class DocumentReference internal constructor(
    private val db: FirebaseFirestore,
    private val collection: String,
    val id: String
) {
    internal fun snapshot(source: Source) = DocumentSnapshot(id,
        db.docs(source)[collection]?.get(id)?.let { db.keep(collection, id, it) }
            ?: if (source == Source.CACHE) error("Failed to get document from cache.") else null)

    internal fun write(fields: Map<String, Any?>) {
        db.store.getOrPut(collection) { HashMap() }[id] = db.keep(collection, id, fields)
    }

    internal fun merge(data: Map<String, Any?>, create: Boolean = false) =
        write((db.store[collection]?.get(id) ?: if (create) emptyMap() else error("NOT_FOUND: No document to update: $collection/$id")) + data)

    fun get() = get(Source.DEFAULT)

    fun get(source: Source): Task<DocumentSnapshot> = task { snapshot(source) }

    fun set(data: Map<String, Any?>): Task<Void?> = task { write(data); null }

    fun update(data: Map<String, Any?>): Task<Void?> = task { merge(data); null }
}

class Transaction internal constructor() {
    internal val writes = ArrayList<() -> Unit>()

    /**
     * No check that reads come before writes, which a real transaction enforces.
     */
    fun get(documentRef: DocumentReference) = documentRef.snapshot(Source.SERVER)

    /** Only [SetOptions.merge] is used: the fields go over the stored ones, creating the document if needed. */
    fun set(documentRef: DocumentReference, data: Map<String, Any?>, options: SetOptions): Transaction =
        apply { writes += { documentRef.merge(data, create = true) } }

    fun interface Function<TResult> {
        fun apply(transaction: Transaction): TResult
    }
}

class SetOptions private constructor() {
    companion object {
        @JvmStatic
        fun merge() = SetOptions()
    }
}

open class DocumentSnapshot internal constructor(val id: String, private val data: Map<String, Any?>?) {
    fun exists() = data != null

    fun getLong(field: String) = (data?.get(field) as Number?)?.toLong()

    fun getString(field: String) = data?.get(field) as String?

    fun <T> toObject(valueType: Class<T>): T? = data?.let { gson.fromJson(gson.toJsonTree(it), valueType) }
}

class QueryDocumentSnapshot internal constructor(id: String, data: Map<String, Any?>) : DocumentSnapshot(id, data)

class QuerySnapshot internal constructor(documents: List<QueryDocumentSnapshot>) :
    Iterable<QueryDocumentSnapshot> by documents
