/*
 * Holds one news post for display: its school, text, picture names, like and comment counts,
 * timestamps, likers, comments, authors and attached files, each reached through a getter and
 * setter pair. The constructor takes the two timestamps as decimal strings and parses them to
 * Long, and stores the counts unchanged as strings. Fields the constructor does not take, such as
 * id, name, publish, user_picture, randomno, deleted and lastWrittenDate, stay null until their
 * setters run, and the liked flag starts false.
 */
package com.garvalin.edusensenote.news.model;

import com.garvalin.edusensenote.mumbaimodel.Files;

import java.util.ArrayList;

public class News
{
    private String schoolId;
    private String title;
    private String description;
    private String newsId;
    private String deleted;
    /**
     * Starts false for every post; the constructor never sets it, so only setIsliked changes it.
     */
    private boolean isliked=false;
    public ArrayList<LikeUser> getLikeArrayList() {
        return likeArrayList;
    }

    public void setLikeArrayList(ArrayList<LikeUser> likeArrayList) {
        this.likeArrayList = likeArrayList;
    }

    private String user_picture;
    private String news_picture;
    /**
     * Counts are kept as strings, so any code that adds to them must parse and format them itself.
     */
    private String commentCount;
    private String likeCount;
    /**
     * Timestamps are boxed Long values and can be null; creationDate and publishDate are set by
     * the constructor, lastWrittenDate only by its setter.
     */
    private Long creationDate;
    private Long lastWrittenDate;
    private Long publishDate;

    /**
     * Each list is stored as the reference passed in, so changes made through a getter's result
     * show up both here and wherever else that list is held.
     */
    private ArrayList<LikeUser> likeArrayList;
    private ArrayList<NewsComment> newsComment;
    private ArrayList<FromUser> fromUser;


    public String getRandomno()
    {
        return randomno;
    }

    public void setRandomno(String randomno)
    {
        this.randomno = randomno;
    }

    private String randomno;

    public String getNews_picture()
    {
        return news_picture;
    }

    public void setNews_picture(String news_picture)
    {
        this.news_picture = news_picture;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public Long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Long creationDate) {
        this.creationDate = creationDate;
    }

    public Long getLastWrittenDate() {
        return lastWrittenDate;
    }

    public void setLastWrittenDate(Long lastWrittenDate) {
        this.lastWrittenDate = lastWrittenDate;
    }

    public Long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Long publishDate) {
        this.publishDate = publishDate;
    }

    /**
     * None of these three is set by the constructor, so a News built through it reports null for
     * each until its setter is called.
     */
    private String id, name,publish;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }



    public String getUser_picture() {
        return user_picture;
    }

    public void setUser_picture(String user_picture) {
        this.user_picture = user_picture;
    }

    public boolean isliked()
    {
        return isliked;
    }

    public void setIsliked(boolean isliked)
    {
        this.isliked = isliked;
    }

    public String getCommentCount()
    {
        return commentCount;
    }

    public void setCommentCount(String commentCount)
    {
        this.commentCount = commentCount;
    }


    /**
     * Parses creationDate and publishDate with Long.valueOf, so each must be a decimal integer
     * string: "1500" becomes 1500L, while null or any other text throws NumberFormatException and
     * no object is built. The other arguments are stored as given, with no null checks.
     */
    public News(String schoolId, String creationDate, String description, String likeCount, String commentCount, String title, String newsId, ArrayList<LikeUser> likeUser, ArrayList<NewsComment> comment, ArrayList<FromUser> fromUser, String publishDate, String news_picture, ArrayList<Files> files, String coverFile)
    {

        this.schoolId=schoolId;
        this.creationDate=Long.valueOf(creationDate);
        this.description=description;
        this.likeCount=likeCount;
        this.commentCount=commentCount;
        this.title=title;
        this.newsId=newsId;
        this.commentCount=commentCount;
        this.likeArrayList=likeUser;
        this.newsComment=comment;
        this.fromUser=fromUser;
        this.publishDate=Long.valueOf(publishDate);
        this.news_picture=news_picture;
        this.files=files;
        this.coverFile=coverFile;
    }

    public String getLikeCount()
    {
        return likeCount;
    }

    public void setLikeCount(String likeCount)
    {
        this.likeCount = likeCount;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }


    public ArrayList<NewsComment> getNewsComment() {
        return newsComment;
    }

    public void setNewsComment(ArrayList<NewsComment> newsComment) {
        this.newsComment = newsComment;
    }

    public ArrayList<FromUser> getFromUser() {
        return fromUser;
    }

    public void setFromUser(ArrayList<FromUser> fromUser) {
        this.fromUser = fromUser;
    }



    /**
     * Unlike the other fields this list is public, so it can be read or replaced directly as well
     * as through getFiles and setFiles.
     */
    public ArrayList<Files> files;

    public ArrayList<Files> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<Files> files) {
        this.files = files;
    }


    public String getCoverFile() {
        return coverFile;
    }

    public void setCoverFile(String coverFile) {
        this.coverFile = coverFile;
    }

    /**
     * Set by the constructor and by setCoverFile, and kept as a plain string beside the files
     * list.
     */
    private String coverFile;


}
