/*
 * Shared keys and codes: Once keys for first-run guides, request codes for adding and importing
 * apps, and intent extra names for app lists, paths, the GMS prompt, an address, a package and a
 * user id.
 */
package virtualapp.main;

public class VirtualAppConstants {
    public static final String FIRST_LAUNCH_NOTICE = "First launch new Version";


    public static final String ADD_APP_GUIDE_KEY = "Should show add app guide";
    public static final String IMPORT_GMS_GUIDE_KEY = "Should show import gms guide";

    /**
     * The two request codes differ so that activity results for adding and importing can be told
     * apart.
     */
    public static final int REQUEST_ADD_APP = 5;
    public static final int REQUEST_IMPORT_APP = 6;

    public static final String EXTRA_APP_INFO_LIST = "va.extra.APP_INFO_LIST";

    public static final String EXTRA_PATH = "va.extra.PATH";

    public static final String EXTRA_ASK_INSTALL_GMS = "va.extra.ASK_INSTALL_GMS";

    public static final String VIRTUAL_LOCATION_KEY = "virtual_location";

    public static final String GMS_ENABLED_KEY = "gms_enable";

    public static final String EXTRA_ADDRESS = "virtual.extras.address";
    public static final String EXTRA_PACKAGE = "virtual.extras.package";
    public static final String EXTRA_USER_ID = "virtual.extras.userid";

}
