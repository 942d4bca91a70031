package cn.eltevia.common.model;

/**
 * The image of a sign-in card, as a URL or a bitmap in the subclasses, with its pixel size.
 */
public class BaseImageInfoModel {

    private int width;  //图片宽
    private int height; //图片高

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
