package com.bellator.seda;

import java.io.File;

/** A saved recording in the file list */
final class SavedFile {
    private final File file;

    SavedFile(File file) {
        this.file = file;
    }

    final File getFile() {
        return file;
    }

    /** The file name without its .wav extension */
    final String getDisplayName() {
        String name = file.getName();
        return name.endsWith(".wav") ? name.substring(0, name.length() - 4) : name;
    }

    /** The last-modified time, in epoch milliseconds */
    final long getTimestamp() {
        return file.lastModified();
    }
}
