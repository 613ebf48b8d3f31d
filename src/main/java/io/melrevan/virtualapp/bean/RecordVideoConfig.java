/*
 * Gson model of the backend's screen-recording settings, read-only once parsed. Each annotated
 * field is filled from the JSON key named in its SerializedName annotation, so renaming the Java
 * field is harmless, but changing the annotation string breaks the mapping.
 */
package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The screen-recording settings from the backend: the record activity, the how-to rule, the
 * official Douyin and Kuaishou accounts, and the share platforms ("1".."7", comma separated).
 */
public class RecordVideoConfig {
    @SerializedName("record_activity")
    private RecordActivityBean recordActivity;
    @SerializedName("record_rule")
    private String recordRule;
    @SerializedName("record_douyin_account")
    private String recordDouyinAccount;
    @SerializedName("record_kuaishou_account")
    private String recordKuaishouAccount;
    /**
     * A comma-separated string such as "1,6,7". Split it and pass each code to
     * RecordVideoShareListBean.forPlatform to get the share entries. Any code outside 1..7 comes
     * back null, so callers must skip nulls.
     */
    @SerializedName("record_share_platform")
    private String recordSharePlatform;

    public RecordActivityBean getRecordActivity() {
        return recordActivity;
    }

    public String getRecordRule() {
        return recordRule;
    }

    public String getRecordDouyinAccount() {
        return recordDouyinAccount;
    }

    public String getRecordKuaishouAccount() {
        return recordKuaishouAccount;
    }

    public String getRecordSharePlatform() {
        return recordSharePlatform;
    }

    /**
     * The running record activity. Type "1" is an H5 page at h5Url; the others show content.
     */
    public static class RecordActivityBean {
        /**
         * Kept as a string, so the H5 check must compare against "1", not the number 1.
         */
        @SerializedName("act_type")
        private String actType;
        /**
         * Fields without an annotation, such as name, content and phrase, match their JSON keys by
         * name.
         */
        private String name;
        @SerializedName("h5_url")
        private String h5Url;
        private String content;
        @SerializedName("phrase_show")
        private String phraseShow;
        private String phrase;
        @SerializedName("my_record_active_label")
        private String myRecordActiveLabel;

        public String getActType() {
            return actType;
        }

        public String getName() {
            return name;
        }

        public String getH5Url() {
            return h5Url;
        }

        public String getContent() {
            return content;
        }

        public String getPhraseShow() {
            return phraseShow;
        }

        public String getPhrase() {
            return phrase;
        }

        public String getMyRecordActiveLabel() {
            return myRecordActiveLabel;
        }
    }
}
