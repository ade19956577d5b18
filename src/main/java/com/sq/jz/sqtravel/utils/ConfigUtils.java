/*
 * Holds every server endpoint as a static string built from SERVER once, when the class
 * initializes, plus two static addresses shared between screens. Because the URLs are concatenated
 * at class load, changing SERVER later leaves them unchanged, so the system property must be set
 * before this class is first used. address_lac is the pending map choice, and address is the
 * confirmed one that MapLocationFragment copies it into.
 */
package com.sq.jz.sqtravel.utils;

import com.sq.jz.sqtravel.entiity.Address;

/**
 * 接口地址: every endpoint lies under one server, set by the system property "sqtravel.server"
 * (this machine by default).
 */
public class ConfigUtils {
    /**
     * The value has no trailing slash, because each path below adds its own leading one.
     */
    public static String SERVER = System.getProperty("sqtravel.server", "http://127.0.0.1:8080");

    // 用户
    public static String CLIENTLOGIN = SERVER + "/clientlogin";
    public static String GETREGISTCODE = SERVER + "/getregistcode";
    public static String REGISTER = SERVER + "/register";
    public static String FORGETPASSWORD = SERVER + "/forgetpassword";
    public static String MODIFYPASSWORD = SERVER + "/modifypassword";
    public static String USERUPDATAINFO = SERVER + "/userupdatainfo";
    public static String PUSHCID = SERVER + "/pushcid";
    public static String FEEDBACK = SERVER + "/feedback";
    public static String BANNER = SERVER + "/banner";
    public static String VERSION = SERVER + "/version";
    // 乘客
    public static String ADDPEOPLE = SERVER + "/addpeople";
    public static String MODIFYPASSENGER = SERVER + "/modifypassenger";
    public static String PASSENGERlIST = SERVER + "/passengerlist";
    public static String DELETEMORE = SERVER + "/deletemore";
    // 定制专线
    public static String CHOOSESTATION = SERVER + "/choosestation";
    public static String CHOOSEENDSTATION = SERVER + "/chooseendstation";
    public static String QUERYSHIFT = SERVER + "/queryshift";
    // 订单
    public static String CHARTEREDORDER = SERVER + "/charteredorder";
    public static String CANCELORDER = SERVER + "/cancelorder";
    public static String ALIPAYREFUND = SERVER + "/alipayrefund";
    public static String WXPAYREFUNDREQUEST = SERVER + "/wxpayrefundrequest";
    public static String COMMITINVOICE = SERVER + "/commitinvoice";
    public static String SETCANNOTVISIBLE = SERVER + "/setcannotvisible";
    public static String ORDERLIST = SERVER + "/orderlist";
    public static String COMMITCOMMENT = SERVER + "/commitcomment";
    public static String COMMENTLIST = SERVER + "/commentlist";
    public static String DRIVERLOCATION = SERVER + "/driverlocation";
    // 包车
    public static String CARTYPE = SERVER + "/cartype";
    // 景区直通车
    public static String GETROUTEANDPACKAGEPRICE = SERVER + "/getrouteandpackageprice";
    public static String SCENICLIST = SERVER + "/sceniclist";
    public static String GETPACKAGELIST = SERVER + "/getpackagelist";
    public static String CHECKHAVETASK = SERVER + "/checkhavetask";
    // 网页
    public static String DEALBUSIP = SERVER + "/dealbus.html";
    public static String DEALSCENICIP = SERVER + "/dealscenic.html";
    public static String PANL = SERVER + "/panl.html";
    // 支付回调
    public static String ALIPAY_CALLBACK = SERVER + "/alipaycallback";
    public static String WXPAY_CALLBACK = SERVER + "/wxpaycallback";
    // 微信统一下单
    public static String WXUNIFIEDORDER = SERVER + "/pay/unifiedorder";

    /**
     * The confirmed address, which MapLocationFragment sets from address_lac when the user
     * confirms.
     */
    public static Address address;
    /**
     * The pending address from the map search. It is null until one is chosen, and confirming is
     * refused while it stays null.
     */
    public static Address address_lac;
}
