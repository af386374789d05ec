/*
 * Holds one file's id, name, path, type, size text and sName, all set together by setData. getSize
 * converts the stored size with Integer.parseInt: "2048" gives 2048, while null or "2.5" throws
 * NumberFormatException.
 */
package com.garvalin.edusensenote.mumbaimodel;

public class Files {
    public  String id;
    public  String name;
    private String fileType;
    public  String path;
    public  String size;
    public  String sName;

    public String getsName() {
        return sName;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the same field as getFileType.
     */
    public String getType() {
        return fileType;
    }

    public int getSize() {
        return Integer.parseInt(size);
    }

    public String getName() {
        return name;
    }



    public void setData(String id, String name,String path,String type,String size,String sName )
    {
        this.id = id;
        this.name = name;
        this.path = path;
        this.fileType = type;
        this.size = size;
        this.sName =sName;
    }

    public String getFileType(){
        return fileType;
    }
}
