/*
 * Gson fills the error code and ret wrapper, and getCombos hands back the list inside ret.
 */
package cn.eltevia.vplayer.model.entity;

import java.util.List;

/**
 * The getcombo answer: {"error_code":0,"ret":{"data":[combo ...]}}.
 */
public class GetComboMsg {

    private int error_code;
    private RetEntity ret;

    public int getError_code() {
        return error_code;
    }

    /**
     * Throws NullPointerException when the parsed reply had no ret object.
     */
    public List<ComboEntity> getCombos() {
        return ret.data;
    }

    private static class RetEntity {
        private List<ComboEntity> data;
    }
}
