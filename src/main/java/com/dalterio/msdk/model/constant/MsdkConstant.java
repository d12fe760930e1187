/*
 * Shared string constants for the SDK: callback result names, keys of the pay map handed to
 * GameServerApi.postPay, extension and web-dialog type names, host and version values, and keys
 * for reporting role and game data.
 */
package com.dalterio.msdk.model.constant;

/**app 常量**/
public class MsdkConstant {

    /**
     * Callback result names come in success, fail and cancel triples for login, pay and switch.
     */
    public static final String CALLBACK_LOGIN_SUCCESS="login_success";

    public static final String CALLBACK_LOGIN_FAIL="login_fail";

    public static final String CALLBACK_LOGIN_CANCEL="login_cancel";

    public static final String CALLBACK_PAY_CANCEL="pay_cancel";

    public static final String CALLBACK_PAY_FAIL="pay_fail";

    public static final String CALLBACK_PAY_SUCCESS="pay_success";

    public static final String CALLBACK_SWITCH_CANCEL="switch_cancel";

    public static final String CALLBACK_SWITCH_FAIL="switch_fail";

    public static final String CALLBACK_SWITCH_SUCCESS="switch_success";

    /**充值订单参数**/
    public static final String PAY_MONEY="money";
    /**
     * postPay reads the pay map with these same literal strings, such as "money" and "server_id",
     * not with the constants, so changing a value here breaks the lookup there. PAY_ORDER_CCH_DATA
     * and PAY_ORDER_NO_M are not read by postPay.
     */
    public static final String PAY_ORDER_NO="order_no";
    public static final String PAY_ORDER_NAME="order_name";
    public static final String PAY_ORDER_EXTRA="order_ext";
    public static final String PAY_ROLE_ID="role_id";
    public static final String PAY_ROLE_NAME="role_name";
    public static final String PAY_ROLE_LEVEL="role_level";
    public static final String PAY_SERVER_ID="server_id";
    public static final String PAY_SERVER_NAME="server_name";
    public static final String PAY_ORDER_CCH_DATA="order_cch_data";
    public static final String PAY_ORDER_NO_M="order_no_m";

    /**拓展回调api type**/
    public static final String EXTEND_API_TYPE="extend_api_type";

    /** 打开YSDK bbs**/
    public static final String OPEN_YSDK_BBS="open_ysdk_bbs";

    /**打开YSDK QQ VIP**/
    public static final String OPEN_YSDK_QQ_VIP="open_ysdk_qq_vip";

    /**web界面dialog类型**/
    public static final String RS_WEB_DIALOG_TYPE="rs_web_dialog_type";

    /**web界面普通扩展类型**/
    public static final String RS_WEB_NORMAL_TYPE="rs_web_normal_type";

    public static final String SDK_HOST = "www.sdk.example";
    /**
     * MAppConfig.initConfig rejects a configured sdkversion that differs from this value, but only
     * when the debug key is set.
     */
    public static final String SDK_VERSION_NAME = "5.1.0";
    /**
     * postPay sends the literal "android" as os instead of this constant, so a change here does
     * not reach that request.
     */
    public static final String SDK_OS = "android";

    /** 数据上报参数 **/
    public static final String SUBMIT_GENERAL_TYPE="generalType";
    /**
     * Reporting keys are camelCase while the pay keys are snake_case, so the two sets cannot be
     * swapped for each other.
     */
    public static final String SUBMIT_BALANCE="balance";
    public static final String SUBMIT_PARTYNAME="partyName";
    public static final String SUBMIT_GAME_TASK_ID="gameTaskId";
    public static final String SUBMIT_GAME_TASK_NAME="gameTaskName";
    public static final String SUBMIT_GAME_TASK_DETAIL="gameTaskDetail";
    public static final String SUBMIT_GAME_TASK_STATUS="gameTaskStatus";
    public static final String SUBMIT_HONOR_TYPE="honorType";
    public static final String SUBMIT_GAME_HONOR_ID="gameHonorId";
    public static final String SUBMIT_GAME_HONOR_NAME="gameHonorName";
    public static final String SUBMIT_GAME_HONOR_DETAIL="gameHonorDetail";
    public static final String SUBMIT_SERVER_ID="serverId";
    public static final String SUBMIT_SERVER_NAME="serverName";
    public static final String SUBMIT_ROLE_ID="roleId";
    public static final String SUBMIT_ROLE_NAME="roleName";
    public static final String SUBMIT_ROLE_PROFESSION="roleProfession";
    public static final String SUBMIT_ROLE_LEVEL="roleLevel";
    public static final String SUBMIT_ROLE_COIN_1="roleCoin1";
    public static final String SUBMIT_ROLE_COIN_2="roleCoin2";
    public static final String SUBMIT_ROLE_PAY_TOTAL="rolePayTotal";
    public static final String SUBMIT_ROLE_FIGHT_VALUE="fightValue";
    public static final String SUBMIT_TIME_CREATE="timeCreate";
    public static final String SUBMIT_TIME_LEVELUP="timeLevelUp";
    public static final String SUBMIT_LAST_ROLE_NAME="lastRoleName";
    public static final String SUBMIT_VIP="vip";
    public static final String SUBMIT_EXTRA="extra";
    public static final String SUBMIT_TASK_TYPE="taskType";
}
