/*
 * Pairs two file paths as strings, one for the uncompressed file and one for the compressed file.
 * With no constructor taking arguments, both stay null until their setters run.
 */
package com.lenovo.mgc.ui.editor3.event;

public class PictureCompressedEvent {
    private String filePathUnCompressed;
    private String filePathCompressed;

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

}
