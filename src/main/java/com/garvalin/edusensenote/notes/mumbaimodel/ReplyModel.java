/*
 * Groups one reply thread: an id, a batch id, sender and picture strings, the NoteModel it belongs
 * to, its ChatModel messages and an unread count. A StudentM can be attached afterwards through
 * setStudentM. Java serialization of a ReplyModel also writes the note and every ChatModel in the
 * list.
 */
package com.garvalin.edusensenote.notes.mumbaimodel;

import com.garvalin.edusensenote.mumbaimodel.StudentM;

import java.io.Serializable;
import java.util.ArrayList;

public class ReplyModel implements Serializable {
    private String id, batchId, p_jid, fromuser, picture;
    private NoteModel noteModel;
    private int unreadCommentCount;
    private ArrayList<ChatModel> chatsModel;
    private StudentM studentM;

    /**
     * Keeps the given NoteModel and list by reference without copying them, so later changes to
     * that list show through getChatsModel; studentM is not a parameter and stays null until set.
     */
    public ReplyModel(String id, String batchId, String fromuser, String picture,
                      NoteModel noteModel, ArrayList<ChatModel> chatsModel,
                      int unreadCommentCount, String p_jid) {
        this.id = id;
        this.batchId = batchId;
        this.fromuser = fromuser;
        this.picture = picture;
        this.noteModel = noteModel;
        this.chatsModel = chatsModel;
        this.unreadCommentCount = unreadCommentCount;
        this.p_jid = p_jid;
    }

    public String getP_jid() {
        return p_jid;
    }

    public void setP_jid(String p_jid) {
        this.p_jid = p_jid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromuser() {
        return fromuser;
    }

    public void setFromuser(String fromuser) {
        this.fromuser = fromuser;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public NoteModel getNoteModel() {
        return noteModel;
    }

    public void setNoteModel(NoteModel noteModel) {
        this.noteModel = noteModel;
    }

    /**
     * Returns the stored list itself, so adding or removing items changes this model's messages.
     */
    public ArrayList<ChatModel> getChatsModel() {
        return chatsModel;
    }

    public void setChatsModel(ArrayList<ChatModel> chatsModel) {
        this.chatsModel = chatsModel;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public StudentM getStudentM() {
        return studentM;
    }

    public void setStudentM(StudentM studentM) {
        this.studentM = studentM;
    }

    public int getUnreadCommentCount() {
        return unreadCommentCount;
    }

    public void setUnreadCommentCount(int unreadCommentCount) {
        this.unreadCommentCount = unreadCommentCount;
    }
}
