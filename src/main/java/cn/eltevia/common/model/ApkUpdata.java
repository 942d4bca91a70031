/*
 * Holds an update-check response: an error code plus a RetBean with download url, version,
 * description, creation date and an int force_update value. There are no setters or constructors,
 * so every field keeps its Java default unless set reflectively.
 */
package cn.eltevia.common.model;

public class ApkUpdata {

    private int error_code;
    private RetBean ret;

    public int getError_code() {
        return error_code;
    }
    public RetBean getRet() {
        return ret;
    }

    public static class RetBean {
        private int code;
        private String url;
        private String version;
        private String description;
        private String create_date;
        private int force_update;


        public int getCode() {
            return code;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }
        public int getForce_update() {
            return force_update;
        }

        public String getVersion() {
            return version;
        }


    }
}
