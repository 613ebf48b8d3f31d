/*
 * String constants for the state column of NetdiskUploadLocalRecode: uploading, pause and finish.
 */
package io.melrevan.virtualapp.db;

public class UploadState {
    public final static String UPLOADING="uploading";

    public final static String PAUSE="pause";
    public final static String FINISH="finish";


}
