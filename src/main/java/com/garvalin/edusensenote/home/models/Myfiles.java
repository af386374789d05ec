package com.garvalin.edusensenote.home.models;

/**
 * One file of the My Files list: name without extension, full path, extension with its dot,
 * size text and modified date text.
 */
public class Myfiles {
    private String filename;
    private String filepath;
    private String fileextension;
    private String filesize;
    private String filemodifieddate;

    public Myfiles(String filename, String filepath, String fileextension, String filesize, String filemodifieddate) {
        this.filename = filename;
        this.filepath = filepath;
        this.fileextension = fileextension;
        this.filesize = filesize;
        this.filemodifieddate = filemodifieddate;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getFileextension() {
        return fileextension;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getFilemodifieddate() {
        return filemodifieddate;
    }
}
