/*
 * Holds one blog entry as Gson decodes it from JSON. Gson matches each @SerializedName key to its
 * field and writes the field directly by reflection, so the setters play no part in parsing. Every
 * value is kept as a String, with no parsing or validation. A key that is absent from the response
 * leaves its field null, so callers must handle null before using what any getter returns.
 */
package com.dalbetix.lavinly.Items;

import com.google.gson.annotations.SerializedName;

public class AgentBlogItem {
    /**
     * Typed as String, so a JSON number such as 12 arrives as "12". A caller that needs arithmetic
     * must parse it, and Integer.parseInt throws NumberFormatException if the key was missing and
     * the value is null.
     */
    @SerializedName("favorite_count")
    private String favorite_count;
    @SerializedName("blog_id")
    private String blog_id;
    @SerializedName("blog_category")
    private String blog_category;
    @SerializedName("blog_banner")
    private String blog_banner;
    @SerializedName("blog_title")
    private String blog_title;

    public String getBlog_date() {
        return blog_date;
    }

    public void setBlog_date(String blog_date) {
        this.blog_date = blog_date;
    }

    /**
     * Gson matches the annotation string in the JSON, not the Java field name. Renaming this field
     * leaves parsing intact, but editing the string means the field is no longer filled.
     */
    @SerializedName("blog_date")
    private String blog_date;

    public String getDefault_date() {
        return default_date;
    }

    public void setDefault_date(String default_date) {
        this.default_date = default_date;
    }

    @SerializedName("default_date")
    private String default_date;

    public String getBlog_content() {
        return blog_content;
    }

    public void setBlog_content(String blog_content) {
        this.blog_content = blog_content;
    }

    @SerializedName("blog_content")
    private String blog_content;


    public String getContent_write_by() {
        return content_write_by;
    }

    public void setContent_write_by(String content_write_by) {
        this.content_write_by = content_write_by;
    }

    @SerializedName("content_write_by")
    private String content_write_by;

    public String getContent_writer_imaage() {
        return content_writer_imaage;
    }

    public void setContent_writer_imaage(String content_writer_imaage) {
        this.content_writer_imaage = content_writer_imaage;
    }

    @SerializedName("content_writer_imaage")
    private String content_writer_imaage;

    public String getIs_favourite() {
        return is_favourite;
    }

    public void setIs_favourite(String is_favourite) {
        this.is_favourite = is_favourite;
    }

    /**
     * Stored exactly as sent, and the setter overwrites it without checks; no conversion to
     * boolean happens here.
     */
    @SerializedName("is_favourite")
    private String is_favourite;

    public String getAdmin_user_id() {
        return admin_user_id;
    }

    public void setAdmin_user_id(String admin_user_id) {
        this.admin_user_id = admin_user_id;
    }

    @SerializedName("admin_user_id")
    private String admin_user_id;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @SerializedName("status")
    private String status;



    public String getBlog_title() {
        return blog_title;
    }

    public void setBlog_title(String blog_title) {
        this.blog_title = blog_title;
    }

    public String getBlog_banner() {
        return blog_banner;
    }

    public void setBlog_banner(String blog_banner) {
        this.blog_banner = blog_banner;
    }

    public String getBlog_category() {
        return blog_category;
    }

    public void setBlog_category(String blog_category) {
        this.blog_category = blog_category;
    }

    public String getBlog_id() {
        return blog_id;
    }




    public void setBlog_id(String blog_id) {
        this.blog_id = blog_id;
    }

    public String getFavorite_count() {
        return favorite_count;
    }

    public void setFavorite_count(String favorite_count) {
        this.favorite_count = favorite_count;
    }
}
