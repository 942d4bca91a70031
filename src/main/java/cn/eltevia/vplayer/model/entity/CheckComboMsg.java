/*
 * Holds a response that says whether combos need updating or deleting and which combo codes are
 * affected, exposing the flags as booleans and the code lists as String arrays. Every accessor
 * except getError_code and getRet reads through ret, so it must be set before they are called.
 */
package cn.eltevia.vplayer.model.entity;

import java.util.Arrays;
import java.util.List;

public class CheckComboMsg {

    private int error_code;
    private RetEntity ret;

    public int getError_code() {
        return error_code;
    }

    /**
     * True only when the flag is exactly 1; 0 or any other value reads as false.
     */
    public boolean isNeedUpdate() {
        return ret.getNeedupdate() == 1;
    }

    public boolean isNeedDelete() {
        return ret.getNeeddelete() == 1;
    }

    public RetEntity getRet() {
        return ret;
    }

    public String[] getUpdateComboCodesArray() {
        Object[] objects = ret.getNeedupdatecombolist().toArray();
        // copyOf with String[].class turns the Object[] from toArray into a typed array of the
        // same length, so two codes give a String[2] and an empty list gives an empty array.
        String[] updatecombolists = Arrays.copyOf(objects, objects.length, String[].class);
        return updatecombolists;
    }

    public String[] getDeleteComboCodesArray() {
        Object[] objects = ret.getNeeddeletecombolist().toArray();
        String[] deletecombolists = Arrays.copyOf(objects, objects.length, String[].class);
        return deletecombolists;
    }

    private static class RetEntity {

        private int needupdate;
        private List<String> needupdatecombolist;
        private int needdelete;
        private List<String> needdeletecombolist;

        public int getNeedupdate() {
            return needupdate;
        }

        public List<String> getNeedupdatecombolist() {
            return needupdatecombolist;
        }

        public int getNeeddelete() {
            return needdelete;
        }

        public List<String> getNeeddeletecombolist() {
            return needdeletecombolist;
        }
    }


}
