/*
 * Holds the app's shared, process-wide state as public static fields: server endpoint URLs, the
 * current session's identifiers, cached response text, screen and camera sizes, and many boolean
 * flags. Any class can read or reassign these fields directly, so a value set on one screen is the
 * value the next screen sees. Plain fields last only as long as the process. The five accessor
 * pairs near the end also write through MySharedPreferences under fixed keys, so their values
 * survive a restart. The nested ReferType class supplies string codes, one per screen.
 */
package tools;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

/**
 * Every member is static, so the class works as one global namespace and no instance is needed to
 * reach any field.
 */
public class Variables {

    /**
     * The login and token endpoints already carry every query parameter they have, so they can be
     * requested as written.
     */
    public static String URL_LOGIN = "http://backend.example/App/Login.aspx?Op=Login&AgencyIx=2&DevType=Samsung&&Mac=M:A:C&Key=YOUR_API_KEY";
    public static String URL_PROGRAM = "http://backend.example/App/Static.aspx?Op=MyProgram&AgencyIx=2";
    public static String URL_GET_TOUR_LIST = "http://backend.example/App/Static.aspx?Op=GetTourList&AgencyIx=2";
    public static String URL_USER_LIST = "http://backend.example/App/Login.aspx?Op=SelectUser&AgencyIx=2";
    public static String URL_TOKEN = "http://backend.example/App/Login.aspx?Op=GetToken&CustomerId=1000001&DevModel=Samsung&Mac=M:A:C&Key=YOUR_API_KEY";
    public static String URL_SAVE_DEVICE_ID = "http://backend.example/App/Login.aspx?Op=SaveDeviceId&AgencyIx=2";
    /**
     * TokenId and AgencyIx are empty and sit in the middle of the query, so appending text fills
     * only TourIx and the other two must be replaced inside the string.
     */
    public static String URL_GET_TOUR_INFO = "http://backend.example/App/Static.aspx?Op=GetTourInfo&TokenId=&AgencyIx=&TourIx=";
    /**
     * Image base paths end in a slash, so appending a file name gives the full address; the photo
     * and gallery bases below work the same way.
     */
    public static String URL_GET_PICTURE_MEDIUM = "http://backend.example/Content/Upload/Images/Medium/";
    public static String URL_GET_PICTURE_SMALL = "http://backend.example/Content/Upload/Images/Small/";
    /**
     * Like most endpoints below, this string stops at an empty TokenId= parameter, so appending a
     * token value completes the query.
     */
    public static String URL_GET_ABOUT_REGION_LIST = "http://backend.example/App/Static.aspx?Op=GetAboutRegionList&AgencyIx=2&TokenId=";
    public static String URL_GET_ABOUT_REGION_INFO = "http://backend.example/App/Static.aspx?Op=GetAboutRegionInfo&AgencyIx=2";
    public static String URL_GET_GUIDE_LIST = "http://backend.example/App/Static.aspx?Op=GetGuideList&AgencyIx=2&TokenId=";
    public static String URL_GET_GUIDE_INFO = "http://backend.example/App/Static.aspx?Op=GetGuideInfo&AgencyIx=2&TokenId=";
    public static String URL_GET_RENT_A_CAR = "http://backend.example/App/Static.aspx?Op=GetRentACar&AgencyIx=2&TokenId=";
    public static String URL_GET_COMMENT_LIST = "http://backend.example/App/Comment.aspx?Op=List&AgencyIx=2&TourIx=1&TokenId=";
    public static String URL_ADD_COMMENT = "http://backend.example/App/Comment.aspx?Op=Add&AgencyIx=2&TokenId=";
    public static String URL_DELETE_COMMENT = "http://backend.example/App/Comment.aspx?Op=Delete&AgencyIx=2";
    public static String URL_GET_WHAT_I_DO_LIST = "http://backend.example/App/Static.aspx?Op=GetWhatIDoList&AgencyIx=2&TokenId=";
    public static String URL_GET_WHAT_I_DO_INFO = "http://backend.example/App/Static.aspx?Op=GetWhatIDoInfo&AgencyIx=2&TokenId=";
    public static String URL_GET_AGENCY = "http://backend.example/App/Static.aspx?Op=GetAgency&AgencyIx=2&TokenId=";
    public static String URL_GET_EMERGENCY_CALL = "http://backend.example/App/Static.aspx?Op=GetEmergencyCall&AgencyIx=2&TokenId=";
    public static String URL_GET_CONSULATE = "http://backend.example/App/Static.aspx?Op=GetConsulate&AgencyIx=2&TokenId=";
    public static String URL_LIKE = "http://backend.example/App/Comment.aspx?Op=Like&AgencyIx=2&TokenId=";
    public static String URL_DISLIKE = "http://backend.example/App/Comment.aspx?Op=Unlike&AgencyIx=2&TokenId=";
    public static String URL_GET_NOTIFICATION = "http://backend.example/App/Static.aspx?Op=GetNotification&AgencyIx=2&TokenId=";
    public static String URL_PICTURE_UPLOAD = "https://backend.example/App/UploadToServer.php?AgencyIx=2&TokenId=";
    public static String URL_GET_PHOTO_LIST = "http://backend.example/App/Share.aspx?Op=GetPhotoList&PageNumber=1&AgencyIx=2&TokenId=";
    public static String URL_GET_PHOTO_INFO = "http://backend.example/App/Share.aspx?Op=GetPhotoInfo&AgencyIx=2&TokenId=";
    public static String URL_GET_ORIGINAL_PHOTO = "http://backend.example/App/photoshare/original/";
    public static String URL_GET_SMALL_PHOTO = "http://backend.example/App/photoshare/small/";
    public static String URL_GET_PHOTO_COMMENT = "http://backend.example/App/Share.aspx?Op=GetPhotoComment&AgencyIx=2&TokenId=";
    public static String URL_DELETE_PHOTO = "http://backend.example/App/Share.aspx?Op=DeletePhoto&AgencyIx=2&TokenId=";
    public static String URL_LIKE_PHOTO = "http://backend.example/App/Share.aspx?Op=Like&AgencyIx=2&TokenId=";
    public static String URL_UNLIKE_PHOTO = "http://backend.example/App/Share.aspx?Op=UnLike&AgencyIx=2&TokenId=";
    public static String URL_SEND_COMMENT = "http://backend.example/App/Share.aspx?Op=SendComment&AgencyIx=2&TokenId=";
    public static String URL_DELETE_PHOTO_COMMENT = "http://backend.example/App/Share.aspx?Op=DeleteComment&AgencyIx=2&TokenId=";
    public static String URL_GALERI = "";
    public static String URL_GET_TIMELINE = "http://backend.example/App/Static.aspx?Op=GetTimeline&AgencyIx=2&TokenId=";
    public static String URL_MESSAGE_SEND = "http://backend.example/App/Message.aspx?Op=Send&AgencyIx=2&TokenId=";
    public static String URL_MESSAGE_LIST = "http://backend.example/App/Message.aspx?Op=GetList&AgencyIx=2&TokenId=";
    public static String URL_MESSAGE_GET = "http://backend.example/App/Message.aspx?Op=GetMessages&AgencyIx=2&TokenId=";
    public static String URL_RESERVATION_BOOK = "http://backend.example/App/Reservation.aspx?Op=Book&AgencyIx=2&TokenId=";
    public static String URL_RESERVATION_CLAIM = "http://backend.example/App/Reservation.aspx?Op=BuyClaim&AgencyIx=2&TokenId=";
    public static String URL_RESERVATION_BUY = "http://backend.example/App/Reservation.aspx?Op=Buy&AgencyIx=2&TokenId=";
    public static String URL_RESERVATION_PURCHASED = "http://backend.example/App/Reservation.aspx?Op=Purchased&TokenId=";
    public static String URL_RESERVATION_TICKET = "http://backend.example/App/Reservation.aspx?Op=Ticket&TokenId=";
    public static String URL_SEND_PHOTO = "https://backend.example/app/share.aspx?Op=SendPhoto&TokenId=";
    public static String URL_VIDEO = "http://backend.example/Content/Upload/Images/Gallery/";
    public static String URL_RENT_A_CAR = "http://backend.example/App/RentaCar.aspx?Op=Rent&AgencyIx=2&TokenId=";
    public static String URL_GET_AVAILABLE_DATES = "http://backend.example/App/Reservation.aspx?Op=GetAvailableDates&AgencyIx=2&TokenId=";
    /**
     * DeviceId is left empty before AgencyIx, so it cannot be filled by appending to the end of
     * the string.
     */
    public static String URL_WELCOME = "http://backend.example/App/Login.aspx?Op=Welcome&DeviceId=&AgencyIx=2";
    public static String URL_LOG_OUT = "http://backend.example/App/Login.aspx?Op=SetTokenStatus&clientId=";
    public static String URL_GET_SURVEY_LIST = "http://backend.example/App/survey.aspx?Op=GetSurveyList&SurveyId=1&AgencyIx=2&TokenId=";
    public static String URL_ADD_SURVEY_ANSWER = "http://backend.example/app/survey.aspx?Op=AddSurveyAnswer&AgencyIx=2&SurveyId=1&TokenId=";
    public static String URL_PAGE_VISIT = "http://backend.example/App/PageVisit.aspx?Lang=2&TourName=%C5%9E%C4%B0R%C4%B0NC&TourIx=352&Type=1&TokenId=YOUR_TOKEN_ID";


    /**
     * Session values start as empty strings, so concatenating an unset one into a URL adds
     * nothing.
     */
    public static String TOKEN_ID = "";
    public static String REGISTER_TOKEN = "";
    public static String KULLANICI_ADI = "";
    public static String MUS_NO = "";
    public static String TOUR_IX = "";
    public static String REGION_IX = "";
    public static String GUIDE_IX = "";
    public static String GUIDE_PHONE = "";
    public static String YORUM_PICTURE = "";
    public static String YORUM_IX = "";
    public static String PICTURE_IMAGE_PATH = "";
    public static String LANGUAGE = "";
    public static String LIKE_IX = "";
    public static String TO_YORUM = "";
    public static String TEMP_PATH = "";
    public static String SHARE_IX = "";
    public static String PHOTO_URL = "";
    public static String COMMENT_IX = "";
    public static String GUIDE_ID = "";
    public static String TICKET_HEADER = "";
    /**
     * TICKET_PRICE, TICKET_PARTICIPANTS and TICKET_DATE_TIME, like RES_IX below, have no
     * initializer and stay null until assigned; concatenating one of them while unset yields the
     * four characters null rather than an empty piece.
     */
    public static String TICKET_PRICE;
    public static String TICKET_PARTICIPANTS;
    public static String TICKET_DATE_TIME;
    public static String MESSAGE_CUSTOMER_ID = "";
    public static String ACTIVE_MESSAGE_CUSTOMER = "";
    public static String TOUR_CODE = "";
    public static String RES_IX;
    public static String REGION = "";
    public static String DATE = "";
    public static String TICKET_CURRENCY = "";
    public static String TOUR_PICKUP_TIME = "";
    public static String TOUR_CURRENCY = "";


    /*CACHES*/
    public static String CACHE_PROGRAM = "";
    /**
     * Cache fields hold response text in memory only; they are empty until assigned and are lost
     * when the process ends, unlike the preference-backed values further down.
     */
    public static String CACHE_USER_LIST = "";
    public static String CACHE_NOTIFICATION = "";
    public static String CACHE_BILGILERIM = "";
    public static String CACHE_TICKET_JSON = "";
    public static String CACHE_GUIDE_LIST = "";
    public static String CACHE_GUIDE_MESSAGE = "";
    public static String CACHE_MESSAGE_LIST = "";


    /**
     * Both URIs are null until some code assigns them.
     */
    public static Uri KAMERA_URI;
    public static Uri SELECTED_IMAGE_URI;

    /**
     * Matches the stored count only after setNotificationCount runs; getNotificationCount reads
     * preferences and never updates this field, so the two can differ, e.g. after a restart the
     * field is 0 while the stored count may still be 5.
     */
    public static int NOTIFICATION_COUNT = 0;

    public static boolean HAS_IMAGE_FILES = false;

    /**
     * Coordinates default to 0.0, 0.0 until assigned.
     */
    public static double LONG = 0.00;
    public static double LAT = 0.00;
    public static String MARKER = "EXAMPLE AGENCY";

    public static boolean IS_VALID = false;
    /**
     * IS_GUEST, IS_TOUR and IS_FROM_USER_LOGIN have no initializer but still start false, the Java
     * default for static booleans.
     */
    public static boolean IS_GUEST;
    public static boolean IS_TOUR;
    public static boolean IS_USER = false;
    public static boolean IS_FROM_KAMERA = false;
    public static boolean IS_FROM_GALLERY = false;
    public static boolean IS_FROM_BILGILERIM = false;
    public static boolean IS_DESTROY = false;
    public static boolean IS_FROM_BOUGHT = false;
    public static boolean IS_VALID_JSON = false;
    public static boolean REQUEST_CACHE = false;
    public static boolean FROM_LOGIN_TO_MAIN = false;
    public static boolean IS_FROM_USER_LOGIN;
    public static boolean IS_FROM_PROGRAM = false;
    public static boolean IS_FROM_TOUR_INFO = false;
    public static boolean IS_TICKET_CANCELED = false;


    /**
     * The messaging flags all start false.
     */
    public static boolean IS_MESSAGE_GONDER_OPEN = false;
    public static boolean IS_MESSAGE_RECEIVED = false;
    public static boolean IS_MESSENGER_CHANGED = false;

    public static boolean NULL_TOKEN = false;
    public static boolean IS_FROM_KULLANICI_SECIM = false;


    /**
     * COMMENT_SHARE_IX, MESSAGE_NAME, MESSAGE_SENDER and PICTURE_NAME are null until assigned.
     */
    public static String COMMENT_SHARE_IX;

    public static String MESSAGE_NAME;
    public static String MESSAGE_SENDER;

    /**
     * Screen and camera dimensions default to 0 until assigned.
     */
    public static int SCREEN_HEIGHT;
    public static int SCREEN_WIDTH;

    public static int CAM_HEIGHT;
    public static int CAM_WIDTH;

    public static String PICTURE_NAME;
    /**
     * Evaluated once when the class is first loaded: the public pictures directory is turned into
     * its path text and a subfolder is appended after a slash, so the value does not follow later
     * changes in storage state.
     */
    public static String PICTURE_PATH = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            + "/TourPlus";


    /**
     * Reads the stored value from preferences on every call and ignores the private
     * continueAsGuest field, so the result reflects the last setContinueAsGuest call, even across
     * restarts.
     */
    public static String getContinueAsGuest(Context context) {
        MySharedPreferences msp = new MySharedPreferences();
        String continueAsGuest = msp.loadPreferences(context, "continueAsGuest");
        return continueAsGuest;

    }

    public static void setContinueAsGuest(Context context, String continueAsGuest) {
        Variables.continueAsGuest = continueAsGuest;
        MySharedPreferences msp = new MySharedPreferences();
        // String.valueOf turns a null argument into the text "null", so
        // setContinueAsGuest(context, null) stores that four-character string instead of clearing
        // the key.
        msp.savePreferences(context, "continueAsGuest", String.valueOf(Variables.continueAsGuest));
    }

    /**
     * Written by the setter only; no getter here reads it.
     */
    private static String continueAsGuest;

    private static String ReferIx;

    /**
     * The value is loaded twice. The first load is for logging inside a try whose catch swallows
     * any exception. The second load, outside the try, supplies the return value, so a failure
     * while loading would still propagate from that call.
     */
    public static String getReferIx(Context context) {
        MySharedPreferences msp = new MySharedPreferences();
        try {
            Log.i("REFER_IX(GET)", msp.loadPreferences(context, "ReferIx"));
        } catch (Exception e) {
        }
        return msp.loadPreferences(context, "ReferIx");
    }

    public static void setReferIx(Context context, String referIx) {
        ReferIx = referIx;
        MySharedPreferences msp = new MySharedPreferences();
        // Saved under "ReferIx", which must match the key used in getReferIx; the read-back for
        // logging afterwards ignores any exception.
        msp.savePreferences(context, "ReferIx", ReferIx);
        try {
            Log.i("REFER_IX(SET)", msp.loadPreferences(context, "ReferIx"));
        } catch (Exception e) {
        }
    }


    /*Agency Number*/
    private static int agencyNumber;

    /**
     * Stored as text and parsed on each read; for example, stored "12" returns 12.
     */
    public static int getAgencyNumber(Context context) {
        MySharedPreferences msp = new MySharedPreferences();
        String agencyNumberString = msp.loadPreferences(context, "AGENCY_NUMBER");
        // Falls back to agency 7 when nothing has been stored
        if ("null".equals(agencyNumberString)) {
            // Only the literal text "null" matches here. A null reference from loadPreferences is
            // not equal to it, so Integer.parseInt(null) throws NumberFormatException, as does any
            // non-numeric text.
            agencyNumberString = "7";
        }
        return Integer.parseInt(agencyNumberString);
    }

    public static void setAgencyNumber(Context context, int agencyNumber) {
        // The private field is updated, but getAgencyNumber reads preferences rather than this
        // field.
        Variables.agencyNumber = agencyNumber;
        MySharedPreferences msp = new MySharedPreferences();
        // Persisted as decimal text so the getter can parse it back, e.g. 3 is stored as "3".
        msp.savePreferences(context, "AGENCY_NUMBER", String.valueOf(Variables.agencyNumber));
    }

    private static String HotelCode;

    /**
     * Unlike the other getters, this one also copies the loaded value into the private HotelCode
     * field before returning it.
     */
    public static String getHotelCode(Context context) {
        MySharedPreferences msp = new MySharedPreferences();
        HotelCode = msp.loadPreferences(context, "HotelCode");
        return HotelCode;
    }

    /**
     * A null argument goes to savePreferences unchanged, with no String.valueOf conversion as in
     * setContinueAsGuest.
     */
    public static void setHotelCode(Context context, String hotelCode) {
        HotelCode = hotelCode;
        MySharedPreferences msp = new MySharedPreferences();
        msp.savePreferences(context, "HotelCode", HotelCode);
    }

    /**
     * Uses the same text-to-int scheme as getAgencyNumber but falls back to 0, and it leaves
     * NOTIFICATION_COUNT untouched.
     */
    public static int getNotificationCount(Context context) {
        MySharedPreferences msp = new MySharedPreferences();
        String notificationCountString = msp.loadPreferences(context, "NOTIFICATION_COUNT");
        // No count has been saved yet
        if ("null".equals(notificationCountString)) {
            notificationCountString = "0";
        }
        return Integer.parseInt(notificationCountString);
    }

    public static void setNotificationCount(Context context, int notificationCount) {
        MySharedPreferences msp = new MySharedPreferences();
        // The in-memory field is set first and that same value is persisted, so the field and the
        // stored count agree right after this call.
        NOTIFICATION_COUNT = notificationCount;
        msp.savePreferences(context, "NOTIFICATION_COUNT", String.valueOf(Variables.NOTIFICATION_COUNT));
    }


    /**
     * The INTENT_ fields are null until assigned.
     */
    public static String INTENT_CUSTOMER_ID;
    public static String INTENT_IS_LIKE;
    public static String INTENT_CREATE_DATE_TIME;
    public static String INTENT_DESCRIPTION;
    public static String INTENT_PHOTO_URL;


    /**
     * Screen codes run from "1" to "25" across 25 constants. Being Strings, they can be passed
     * straight to setReferIx, which takes a String. As compile-time constants they are copied into
     * the classes that use them, so changing a value requires recompiling those classes.
     */
    public static class ReferType {
        public static final String LOGIN = "1";
        public static final String SELECT_USER = "2";
        public static final String MAIN_PAGE = "3";
        public static final String PROGRAM = "4";
        public static final String TOUR_LIST = "5";
        public static final String REGION_LIST = "6";
        public static final String GUIDE_LIST = "7";
        public static final String RENT_A_CAR = "8";
        public static final String PHOTO_SHARE = "9";
        public static final String PHOTO_INFO = "10";
        public static final String MESSAGE_LIST = "11";
        public static final String MESSAGE = "12";
        public static final String NOTIFICATION = "13";
        public static final String TELEGRAM = "14";
        public static final String SURVEY = "15";
        public static final String COMPLAINT = "16";
        public static final String INFORMATION = "17";
        public static final String GALLERY = "18";
        public static final String VIDEO = "19";
        public static final String MAP = "20";
        public static final String RESERVATION = "21";
        public static final String TICKET = "22";
        public static final String COMMENT_LIST = "23";
        public static final String COMMENT_SEND = "24";
        public static final String AGENCY = "25";


    }
}
