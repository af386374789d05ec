package com.garvalin.edusensenote.exam.model;

import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.mumbaimodel.Files;

import org.json.JSONArray;

/**
 * A student's term result (report card) as the server sends it and the Result table keeps it.
 * file holds the "files" JSON array as text; dates are the text of millisecond values.
 */
public class ResultModel {
    private String resultId;
    private String stUserId;
    private String term;
    private String schoolId;
    private String description;
    private String file;
    private String lastWrittenDate;
    private String creationDate;

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public String getStUserId() {
        return stUserId;
    }

    public void setStUserId(String stUserId) {
        this.stUserId = stUserId;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * The first entry of the files array, or null when there is none or it cannot be read.
     */
    public Files getFileF() {
        try {
            JSONArray files = new JSONArray(file);
            if (files.length() > 0)
                return Constant.getGson().fromJson(files.getJSONObject(0).toString(), Files.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getLastWrittenDate() {
        return lastWrittenDate;
    }

    public void setLastWrittenDate(String lastWrittenDate) {
        this.lastWrittenDate = lastWrittenDate;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }
}
