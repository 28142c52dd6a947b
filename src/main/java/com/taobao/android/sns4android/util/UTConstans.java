/*
 * Holds the string keys used for user-tracking calls, grouped by role into page names, control
 * names, custom event names and argument keys. The Twitter helper combines them as a page name
 * (UT_PAGE_EXTENT_TWITTER) with either a control (UT_BTN_LOGIN) or an event whose result argument
 * (UT_RESULT) is set to "T" or "F".
 */
package com.taobao.android.sns4android.util;

public class UTConstans {
    /**
     * Page names share the "ICBU_Page" prefix followed by the page or extension name, for example
     * ICBU_Page_Extent_Twitter.
     */
    public static class PageName {
        public static final String UT_PAGE_REG = "ICBU_Page_Reg";
        public static final String UT_PAGE_COUNTRYLIST = "ICBU_Page_Reg_CountryList";
        public static final String UT_PAGE_SMS = "ICBU_Page_Msg";
        public static final String UT_PAGE_SMART_LOCK = "ICBU_Page_SmartLock";

        public static final String UT_PAGE_EXTENT_FACEBOOK = "ICBU_Page_Extent_Facebook";// "ICBU_Page"前缀 + Extent_Facebook"扩展页面名称"
        public static final String UT_PAGE_EXTENT_GOOGLE = "ICBU_Page_Extent_Google";
        public static final String UT_PAGE_EXTENT_LINKEDIN = "ICBU_Page_Extent_LinkedIn";
        public static final String UT_PAGE_EXTENT_TWITTER = "ICBU_Page_Extent_Twitter";
    }

    /**
     * Control names identify the button or item a click event is logged against.
     */
    public static class Controls {


        public static final String UT_BTN_BACK = "Btn_Back";
        public static final String UT_BTN_NEXT = "Btn_Next";
        public static final String UT_BTN_PROTOL = "Btn_Protol";
        public static final String UT_BTN_SEND_MSG = "Btn_SendMsg";
        public static final String UT_BTN_SEND_MSG_AGAIN = "Btn_SendMsgAgain";
        public static final String UT_ITEM = "Item";
        public static final String UT_BTN_COUNTRYSELECT = "Btn_CountrySelect";
        public static final String UT_BTN_SURE = "Btn_Sure";
        public static final String UT_BTN_LOGIN = "Btn_Login";
        public static final String UT_BTN_CANCEL = "Btn_Cancel";
    }

    /**
     * Custom event names for outcomes; they are usually reported together with a result argument.
     */
    public static class CustomEvent {
        public static final String UT_REGISTER_RESULT = "Register_Result";
        public static final String UT_GET_COUNTRYLIST_RESULT = "Get_CountryList_Result";
        public static final String UT_SEND_MSG_THEN_RESULT = "Send_Msg_Then_Result";
        public static final String UT_CHECK_INFO_RESULT = "Check_Info_Result";
        public static final String UT_SEND_MSG_RESULT = "Send_Msg_Result";
        public static final String UT_CHECK_MSG_RESULT = "Check_Msg_Result";
        public static final String UT_SNS_LOGIN_RESULT = "SNS_LoginResult";
        public static final String UT_CHECK_SLIDER_RESULT = "Check_Slider_Result";
    }

    /**
     * Property keys: UT_RESULT carries the outcome flag, and UT_CHECK_ERROR_MSG carries an error
     * text.
     */
    public static class Args {
        public static final String UT_RESULT = "result";
        public static final String UT_CHECK_ERROR_MSG = "checkErrorMsg";
    }
}
