/**
 * Callback a FileEntry invokes, passing itself, whenever its path text may have changed.
 */
interface FileEntryListener {
  void FileEntryContentsChanged(FileEntry fw);

}
