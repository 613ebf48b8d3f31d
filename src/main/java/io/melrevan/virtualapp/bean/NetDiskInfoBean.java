/*
 * Holds a count and a list of ApKinfo entries. Each entry carries package and app names, an icon,
 * a download URL, an MD5, a file type and a CPU architecture code.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

public class NetDiskInfoBean {

    /**
     * Read from the payload on its own and never computed from list.
     */
    private int count;

    private List<ApKinfo> list;

    public int getCount() {
        return count;
    }

    public List<ApKinfo> getList() {
        return list;
    }

    /**
     * This is a non-static inner class, so each instance holds a reference to an enclosing
     * NetDiskInfoBean.
     */
    public class ApKinfo{

        private String apk_name;

        private String app_name;

        private String app_icon;

        private int cpu_arch;

        private String down_url;

        private int file_id;

        /**
         * The only field with a setter. It starts false, so callers can flag an entry while its
         * loaded fields stay untouched.
         */
        private boolean isDowning;

        private String file_md5;
        private String file_type;

        public String getApk_name() {
            return apk_name;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public int getCpu_arch() {
            return cpu_arch;
        }

        public String getDown_url() {
            return down_url;
        }

        public int getFile_id() {
            return file_id;
        }

        public boolean isDowning() {
            return isDowning;
        }

        public void setDowning(boolean downing) {
            isDowning = downing;
        }

        public String getFile_md5() {
            return file_md5;
        }

        public String getFile_type() {
            return file_type;
        }
    }

}
