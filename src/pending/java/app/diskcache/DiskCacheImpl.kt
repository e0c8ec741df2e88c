/*
 * Adapts a DiskLruCache to the Cache interface by hashing each key before lookup and wrapping the
 * entries and snapshots it returns. Each entry keeps metadata at index 0 and data at index 1.
 * Editors and snapshots convert into each other through the wrapper classes.
 */
package app.diskcache

import app.concurrent.Dispatcher
import app.filesystem.ByteString
import app.filesystem.FileSystem
import app.filesystem.Source2

class DiskCacheImpl(
  val maxSize: Long,
  val source: Source2,
  override val fileSystem: FileSystem,
  dispatcher: Dispatcher,
): Cache {
  companion object
  private val cache = DiskLruCache(fileSystem, source, dispatcher, maxSize, 1, 2)
  // Entries are stored under the hex digest of the key's UTF-8 bytes.
  private fun hashKey(key: String): String = ByteString.encodeUtf8(key).digest().hex()

  /**
   * Returns null whenever the underlying cache gives no editor for the hashed key.
   */
  override fun edit(key: String): Cache.Editor? = cache.edit(hashKey(key))
    ?.let { EditorImpl(it) }

  override fun get(key: String): Cache.Snapshot? = cache.get(hashKey(key))
    ?.let { SnapshotImpl(it) }

  private class EditorImpl(private val entry: DiskLruCache.DiskEntry) : Cache.Editor {
    override val metadata: Source2 get() = entry.source(0)
    override val data: Source2 get() = entry.source(1)

    override fun abort() = entry.abort()
    override fun getSnapshot(): Cache.Snapshot? = entry.snapshot()?.let { SnapshotImpl(it) }
  }
  private class SnapshotImpl(private val snapshot: DiskLruCache.DiskSnapshot): Cache.Snapshot {
    override val metadata: Source2 get() = snapshot.source(0)
    override val data: Source2 get() = snapshot.source(1)

    /**
     * Returns null when the snapshot offers no editor.
     */
    override fun edit(): Cache.Editor? = snapshot.edit()?.let { EditorImpl(it) }
    override fun close() = snapshot.close()
  }
}
