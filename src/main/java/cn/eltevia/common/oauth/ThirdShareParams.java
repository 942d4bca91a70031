package cn.eltevia.common.oauth;

/**
 * What is shared: a title, a text, a web page url, a local image path and the drawable of the
 * web page thumbnail (0 = the app icon).
 */
public class ThirdShareParams {
    private String title;
    private String text;
    private String urlString;
    private String imagePath;
    private int imageResources;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getImageResources() {
        return imageResources;
    }

    public void setImageResources(int imageResources) {
        this.imageResources = imageResources;
    }
}
