/*
 * Message naming an image file by path, plus four independent flags that choose share channels and
 * whether to offer a gallery dialog. Nothing stops several flags from being true at once.
 */
package com.jalbeza.lw.videowallpaper.events;

public class EventShareImage {
    private String photoPath;
    private boolean share;
    private boolean fbShare;
    private boolean showOpenGalleryDialog;
    private boolean instagramShare;

    /**
     * instagramShare comes before showOpenGalleryDialog here, although the fields are declared the
     * other way round, so positional calls must follow this parameter order.
     */
    public EventShareImage(String photoPath, boolean share, boolean fbShare,
                           boolean instagramShare, boolean showOpenGalleryDialog) {
        this.photoPath = photoPath;
        this.share = share;
        this.fbShare = fbShare;
        this.instagramShare = instagramShare;
        this.showOpenGalleryDialog = showOpenGalleryDialog;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public boolean isFbShare() {
        return fbShare;
    }

    public boolean isInstagramShare() {
        return instagramShare;
    }

    public boolean isShare() {
        return share;
    }

    public boolean isShowOpenGalleryDialog() {
        return showOpenGalleryDialog;
    }

    public void setFbShare(boolean fbShare) {
        this.fbShare = fbShare;
    }

    public void setInstagramShare(boolean instagramShare) {
        this.instagramShare = instagramShare;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public void setShowOpenGalleryDialog(boolean showOpenGalleryDialog) {
        this.showOpenGalleryDialog = showOpenGalleryDialog;
    }
}
