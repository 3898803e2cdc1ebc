/*
 * Carries one share request as plain mutable strings that the service's share call reads; the type
 * picks the intent. The tests show text sending the description as plain text, photo and video
 * sending their URI as a stream, and an unknown type starting nothing.
 */
package com.zendalia.service.entity;
/**
 * What to share: type is "text", "photo" or "video".
 */
public class ShareParams {
    private String type;
    private String title;
    private String description;
    private String photoUri;
    private String videoUri;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }
}
