/*
 * Event pairing the path of a picture before compression with the path of its compressed copy.
 */
package com.lenovo.mgc.events.editor;

public class PictureCompressedEvent {
    /**
     * Both paths stay null until their setters run, since only the default constructor exists.
     */
    private String filePathUnCompressed;

    

    public String getFilePathUnCompressed() {
        return filePathUnCompressed;
    }

    public void setFilePathUnCompressed(String filePathUnCompressed) {
        this.filePathUnCompressed = filePathUnCompressed;
    }

    public String getFilePathCompressed() {
        return filePathCompressed;
    }

    public void setFilePathCompressed(String filePathCompressed) {
        this.filePathCompressed = filePathCompressed;
    }

    private String filePathCompressed;
}
