/*
 * Carries raw image bytes with their width, height and attached labels; a new instance has an
 * empty array, zero size and no labels.
 */
package cn.eltevia.sp.model;

import cn.eltevia.common.model.LabelModel;

import java.util.ArrayList;

public class SignImageInfo {
    public byte[] mImageData = new byte[0];
    public int mImageWidth = 0;
    public int mImageHeight = 0;
    public ArrayList<LabelModel> mLabels = new ArrayList<>();
}
