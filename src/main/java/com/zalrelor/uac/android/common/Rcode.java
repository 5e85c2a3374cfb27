/*
 * Defines the integer result codes as public int constants grouped by numeric range. Zero means
 * success, -1 means cancellation, and 1 to 5 are general failures. The 1000s cover phones,
 * accounts and sessions, the 2000s cover OAuth2, the 3000s HTTP, the 4000s the SPP and LSP layers,
 * the 5000s input checks, the 7000s third-party binding, and 10001 to 10004 extra actions. Several
 * blocks hold values from other ranges, so the block a constant sits in does not always match its
 * number.
 */
package com.zalrelor.uac.android.common;

/**
 * Every member is a public static final int set from a literal, so the Java compiler copies each
 * value into the classes that use it. Changing a number here has no effect on callers compiled
 * earlier until they are rebuilt.
 */
public class Rcode {
	
	/**
	 * OK is zero and CANCEL is -1, the only negative value in the class. A test such as code > OK
	 * therefore catches every failure code but not cancellation, while code != OK catches both.
	 */
	public static final int OK = 0;

	/* 通用错误码 */

	public static final int FAIL = 1; //通用逻辑错误码

	public static final int EXCEPTION = 2;//异常出错码

	public static final int HTTP_METHOD_UNSUPPORTED = 3; //http请求方法不支持

	public static final int HTTP_ILLEGAL_REQUEST = 4; //http非法请求

	/**
	 * This is a different number from HTTP_TIMEOUT (3010) and RPC_CONNECT_TIMEOUT (4014). A
	 * comparison against one of these timeout codes does not match the other two.
	 */
	public static final int TIMEOUT = 5;//请求超时

	public static final int CANCEL = -1;

	/**
	 * The four codes from 10001 to 10004 lie above every other value in the class, whose next
	 * highest is 7019. They cannot collide with any of the ranged blocks or the single-digit
	 * general codes.
	 */
	public static final int EXTRAACTION_360LOGIN = 10001;

	public static final int EASYACTIVATE_ERROR_MANUALLY = 10002;

	public static final int CHECK360PASSWORD_ERROR = 10003;
	
	public static final int FINGERVERIFY_ERROR = 10004;

	/* 手机号码错误码 */

	public static final int ILLEGAL_PHONE = 1000; //不合法的手机号

	/**
	 * The block opened by ILLEGAL_PHONE runs in order from 1000 to 1053, with 1052 left unused. It
	 * then carries on out of order with values from 1104 to 1186, plus 4010, 4016 to 4019 and
	 * 7019.
	 */
	public static final int SMS_BEYOND_MAXIMUM = 1001; //当天发送短信验证码超限

	public static final int PHONE_PRESENT = 1002; //手机号码已存在

	public static final int ILLEGAL_PASSWORD = 1003; //不合法的密码

	public static final int ILLEGAL_ACTIVATE_CODE = 1004; //不合法的激活码

	public static final int ACTIVATECODE_ERROR = 1005; //激活码不正确

	public static final int EMAIL_OCCUPIED = 1006; //该邮箱已被绑定

	public static final int ILLEGAL_UID = 1007; //不合法的k360号码

	public static final int ILLEGAL_EMAIL = 1008; //不合法的邮箱

	public static final int ILLEGAL_IMSI = 1009; //不合法的imsi

	public static final int ILLEGAL_CCID = 1010; //不合法的ccid

	public static final int ILLEGAL_ACCOUNT = 1011; //不合法的账号

	public static final int USER_ABSENT = 1012; //用户不存在

	public static final int PASSWORD_MISMATCH = 1013; //密码错误

	public static final int BIND_DEVICE_ERROR = 1014; //设备绑定失败

	public static final int ILLEGAL_ACCOUNTID = 1015;

	public static final int ILLEGAL_SESSION = 1016; //非法的session

	public static final int GET_UID_BY_ACCOUNTID_ERROR = 1017; //通过accountid获取uid失败

	public static final int LOGOUT_FAILURE = 1018; //登出环信失败

	public static final int RETRY_BEYOND_MAXIMUM = 1019; //超过最大次数的重试（发送、合并激活码等）

	public static final int ILLEGAL_APPID = 1020; //不合法的appid

	public static final int ILLEGAL_THIRDID = 1021; //不合法的第三方注册码

	public static final int BIND_PHONE_ERROR = 1022; //绑定手机号码失败

	public static final int GET_BIND_INFO_FAILURE = 1023; //获取不到Account为空

	public static final int ILLEGAL_NICKNAME = 1024; //昵称含有敏感词汇

	/**
	 * NICKNAME_PRESENT is 1025 and NICKNAME_EXISTED further down is 1157. Code that checks only
	 * one of them will not react to the other.
	 */
	public static final int NICKNAME_PRESENT = 1025; //昵称已存在

	public static final int GENERATE_ACTIVATE_CODE_FAILURE = 1026; //激活码生成失败

	public static final int TM_INVALID = 1027; //合并流水号失效

	public static final int PUV_INVALID = 1028; //PUV校验失败

	public static final int RET_INVALID = 1029; //客户端上传的ret非法（0，1，99）

	public static final int RET_STATU_INVALID = 1030; //ret不是0时，statu字段不为空

	public static final int BINDED_BY_ZALRELOR = 1031; //该第三方号码已绑定360帐号

	public static final int LOGIN_THIRD_SERVER_FAILURE = 1032; //登录第三方服务器失败

	public static final int ENCRYPT_FAILURE = 1033; //非对称加密失败

	public static final int CACHE_FAILURE = 1034; //cache中不存在

	public static final int CHECK_SESSION_FAILURE = 1035; //login:checkSession

	public static final int ILLEGAL_SIGNATURE = 1036; //非法签名

	public static final int ACTIVATE_CODE_EXPIRED = 1037; //激活码失效

	public static final int BIND_THIRD_FAILURE = 1038; //绑定第三方失败

	public static final int BINDED_BY_THIRD = 1039; //该设备已被绑定

	public static final int LOGINED_IN_BBS = 1040; //设备已经在极信登录

	/**
	 * Session problems are spread over four distinct values: ILLEGAL_SESSION 1016,
	 * CHECK_SESSION_FAILURE 1035, SESSION_OVERDUE 1041 and SESSION_EXPIRED 1163. A handler for
	 * session loss has to name each one it cares about.
	 */
	public static final int SESSION_OVERDUE = 1041; //session过期

	public static final int SESSION_ABSENT = 1042; //缺少session（自动登录）

	public static final int ACTIVATE_CONTAINS_KEYWORDS = 1043;//激活码中包含敏感字

	public static final int ACTIVATE_SMS_UNARRIVED = 1044; //激活短信未到达

	public static final int DEVID_ID_INVALID = 1045; //deviceid非法

	public static final int LOGIN_ERROR = 1046;//登录失败

	public static final int IMSI_CCID_REGISTERED = 1047;//设备被删除(预留)

	public static final int ACCOUNT_IS_NOT_ACTIVE = 1048; //账号未被费用

	public static final int ILLEGALTHIRD_UNBINDLIST = 1049; //非法解绑列表

	public static final int UNBIND_DEVICE_FAILURE = 1050; //换手机解绑设备失败

	public static final int DEVICE_BINDED = 1051; //设备已绑定

	public static final int ILLEGAL_CHARACTER = 1053; //包含非法字符

	/**
	 * From here on the values are not in numeric order, for example 1140, 1146, 1129, 1130 and
	 * 1128. To find a free number you must scan the whole class rather than read the last entry.
	 */
	public static final int ILLEGAL_PRIVATE_PASSWORD = 1140; //私有密码非法

	public static final int ILLEGAL_DEVICE = 1146;//非法深度设备

	public static final int LINK_FAILURE = 1129; //联网失败

	public static final int DEVICE_DISABLED = 1130; //设备被禁用

	public static final int PHONENO_BINDED = 1128; //手机号码已绑定

	public static final int AUTHCODE_FAILURE = 1133; //验证码错误

	public static final int AUTHCODE_EXPIRED = 1134; //用户找回密码时，发送短息，如果未在15分内提交修改密码的新密码，验证码自动失效

	public static final int USER_UNBIND_PHONENO = 1136; //用户手机号码未绑定或绑定的不是手机号

	public static final int PASSWORD_MODIFICATION_FAILURE = 1138; //修改密码失败

	public static final int PHONENO_REGISTER_REQUIRED = 1139;//操作失败，请注册手机号

	public static final int USER_UNACTIVITED = 1147;//用户未激活

	public static final int USER_PASSWORD_EMPTY = 1149; //用户密码为空

	public static final int NETWORK_FAILURE = 1151; //网络暂时无法访问

	public static final int SESSION_EXPIRED = 1163; //session失效

	public static final int DEVICEID_ABSENT = 1167;// 设备Id错误，请重新获取手机启动广播(放开)

	public static final int GET_PASSWORD_FAILURE = 1111; //账号密码为空

	public static final int DATABASE_FAILURE = 1122; //数据库异常

	public static final int GET_USERINFO_FAILURE = 1113;

	public static final int USER_ACTIVATED = 1114; //用户已激活

	/**
	 * 7019 is one past the end of the 7001 to 7018 block at the bottom of the class, though it is
	 * declared here. A new 7000-range code has to start above 7019.
	 */
	public static final int ACCOUNT_NOT_BIND_QIHOO = 7019; //账号未绑定360

	/**
	 * 4010 is the value missing from the 4001 to 4015 block below, and 4016 to 4019 further down
	 * extend that range. Together with INPUT_APPID_MISMATCH (4000), the 4000s are used without a
	 * gap from 4000 through 4019.
	 */
	public static final int GET_LOCAL_LOGININFO_FAILED = 4010; //获取本地登录信息失败

	public static final int PRIVATE_PASSWORD_MODIFICATION_FAILURE = 1119;

	public static final int INCORRECT_ORIGINAL_PASSWORD = 1112; //输入的原始密码不正确

	public static final int DEVICE_LOGIN_USER_TOO_MUCH = 1110;

	public static final int DEVICE_REGISTER_USER_TOO_MUCH = 1106;

	public static final int MODIFICATION_FAILURE = 1109; // 修改出错（修改手机号码等）

	public static final int USER_PROBATION_EXPIRED = 1105;//用户试用过期

    /**
     * USER_DISABLED is 1104 and USER_FORBIDDEN is 1158. These two numbers are separate, so a check
     * for a blocked user must test both if it means to catch either.
     */
    public static final int USER_DISABLED = 1104;//用户被禁用

	public static final int USER_FORBIDDEN = 1158; //用户已被禁用

	public static final int USER_UNAUTHED = 1155; //用户未认证

	public static final int AUTHCODE_SENT_BEYOND_MAXIMUM = 1156; //验证码已发送，超过最大值

	public static final int NICKNAME_EXISTED = 1157; //昵称已存在

	public static final int THIRD_BINDED = 1186; //该第三方应用已被绑定

	public static final int USERINFO_MODIFICATION_FAILURE = 1116; //用户信息修改失败

	public static final int ACTIVATE_LINK_FAILURE = 1115; //激活码联网失败

	public static final int USER_UNLOGINED = 4016; //用户未登录

	public static final int ILLEGAL_ARGUMENT = 4017; //非法的参数

	public static final int SEND_MESSAGE_FAILURE = 4018; //发送消息失败

	public static final int ACTIVATE_NO_REPONSE = 4019;//激活码无效

	/* HTTP请求，返回状态码 */

	public static final int HTTP_STATUS_OFFSET = 3100; //HTTP请求，返回状态码偏移量

	/**
	 * HTTP_STATUS_OFFSET above is 3100, past the last fixed HTTP code 3010. Adding a status
	 * between 100 and 599 to it gives 3200 to 3699 (for example 3100 + 404 = 3504), and no
	 * constant in this class uses that band. The fixed HTTP codes themselves run 3000 to 3010
	 * without gaps.
	 */
	public static final int HTTP_FAILURE = 3000; //http请求失败

	public static final int HTTP_REQ_FAILURE = 3001; //处理http请求失败

	public static final int HTTP_RES_FAILURE = 3002; //处理http请求失败

	public static final int HTTP_RECV_FAILURE = 3003; //处理http请求失败

	public static final int HTTP_CLIENT_PROTOCOL_FAILURE = 3004; //处理http请求失败

	public static final int HTTP_IOEXCEPTION = 3005; //处理http请求失败

	/**
	 * NETWORK_UNAVAILABLE (3006) is distinct from NETWORK_FAILURE (1151) and LINK_FAILURE (1129),
	 * even though all three concern connectivity.
	 */
	public static final int NETWORK_UNAVAILABLE = 3006; //无可用网络连接

	public static final int HTTP_HOST_FAILURE = 3007; //http主机建立失败

	public static final int HTTP_ECONNRESET = 3008; //Http读取网络失败

	public static final int HTTP_CONNECT_FAILURE = 3009; //连接异常

	public static final int HTTP_TIMEOUT = 3010; //HTTP请求超时

	/* SPP错误码 */

	public static final int JSON_PARSE_FAILURE = 4001;//JSON解析失败

	/* LSP错误码*/
	public static final int SERVER_UNINSTALLED = 4002; //服务器没有配置

	public static final int SERVER_STARTUP_FAILURE = 4003; //服务器启动失败

	public static final int ILLEGAL_APPID_CONFIGURATION = 4004; //服务器appid配置错误

	public static final int RESPONSE_MISMATCH = 4005; //服务器回应不匹配

	public static final int RPC_FAILURE = 4006; //RPC RESPONSE ERROR

	public static final int ZIP_FAILURE = 4007; //fastJson压缩失败

	public static final int UNZIP_FAILURE = 4008; //fastJson解压失败

	public static final int USERID_REQUIRED = 4009; //用户id为空

	public static final int REQ_UNSUPPORTED = 4011; //不支持的请求

	public static final int JSON_ENCODING_FAILURE = 4012; //JSON编码失败

	public static final int INVALID_RESPONSE = 4013; //返回的参数不正确

	public static final int RPC_CONNECT_TIMEOUT = 4014;//RPC CONNECT失败

	public static final int RPC_NO_RESPONSE = 4015; //没收到返回的数据

	/**
	 * This is declared after 4015 but is the lowest value of the 4000s.
	 */
	public static final int INPUT_APPID_MISMATCH = 4000; //手机号码激活身份认证密码不正确



	/* 5开头的错误码 */

	/*
	 	确认密码验证
	*/
	public static final int ILLEGAL_USERNAME = 5000;// 	不合法用户名

	public static final int ILLEGAL_AUTHCODE = 5001;//不合法的验证码

	public static final int ILLEGAL_CONFIRM_PASSWORD = 5002;//不合法的确认密码

	public static final int LOCAL_STORAGE_FAILURE = 5003;//账号本地存储失败

	/**
	 * ILLEGAL_MAIL is 5004, while ILLEGAL_EMAIL in the account block is 1008. The 5000s run in
	 * order from 5000 to 5005.
	 */
	public static final int ILLEGAL_MAIL = 5004;//非法邮箱

	public static final int ILLEGAL_SIMINFO = 5005;// 非法的手机卡信息

	/* oauth2 0 开头的错误码 */
	public static final int ILLEGAL_RESPONSE_TYPE = 2000;// response_type未定义

	/**
	 * The OAuth2 block uses every value from 2000 to 2035 exactly once. It is declared out of
	 * order after 2014: 2020, 2024 to 2027, 2030 to 2033, 2029, 2028, 2015 to 2019, 2021 to 2023,
	 * 2035 and then 2034.
	 */
	public static final int APPID_REQUIRED = 2001;// 请求时client_id或app_id不能为空

	public static final int APPKEY_REQUIRED = 2002; // 请求时client_secret或app_key不能为空

	public static final int ILLEGAL_HTTP_AUTHORIZATION = 2003;// http请求头部未包含Authoziation字段或值不合法

	public static final int ILLEGAL_GRANT_TYPE = 2004;// 请求时grant_type不能为空且需合法

	public static final int CODE_REQUIRED = 2005;// authorization code不能为空

	public static final int REFRESH_TOKEN_REQUIRED = 2006;// 请求非法的refresh_token

	/**
	 * ACCESS_TOKEN_REQUIRED (2007) and ILLEGAL_ACCESS_TOKEN (2013) carry matching descriptions but
	 * different numbers. ACCESS_TOKEN_EXPIRED (2014) and ACCESS_TOKEN_ABOLISHED (2015) are
	 * separate again.
	 */
	public static final int ACCESS_TOKEN_REQUIRED = 2007;//非法的access_token

	public static final int APPID_ABSENT = 2008;// app_id不存在

	public static final int ILLEGAL_APPKEY = 2009;// app_key或app_secret非法

	public static final int ILLEGAL_REDIRECT_URL = 2010;// redirect_url不合法

	public static final int APP_OFFLINE = 2011;// 应用已下线

	public static final int HTTP_POST_REQUIRED = 2012;//http请求非post

	public static final int ILLEGAL_ACCESS_TOKEN = 2013;//非法的access_token

	public static final int ACCESS_TOKEN_EXPIRED = 2014;// access_token过期

	public static final int CODE_REUSED = 2020;

	public static final int GET_APP_SCOPE_ON_USER_FAILURE = 2024;// 获取用户在appid上的授权scope失败

	public static final int GET_API_FAILURE = 2025;// 获取指定的api测试信息失败

	public static final int AUTHORIZE_SCOPE_FAILURE = 2026; // 引用的scope未预授权或超出最大范围

	public static final int AUTHORIZE_EXPIRETIME_FAILURE = 2027;// 有效时间不能超过30天

	public static final int USER_DO_NOT_AUTHORIZE = 2030;

	public static final int THIRD_APP_NOT_AUTHORIZE = 2031;//第三方应用没有预授权

	public static final int OPENID_IS_NULL = 2032;// openId为空

	/**
	 * UNSUPPORT_REQUEST_METHOD (2029), HTTP_METHOD_UNSUPPORTED (3) and REQ_UNSUPPORTED (4011) are
	 * three unrelated numbers for similar situations.
	 */
	public static final int UNSUPPORT_REQUEST_METHOD = 2029; //请求方法不被支持

	public static final int API_UNAUTHORIZED = 2028;//接口未开放，禁止调用

	public static final int STATE_IS_NULL = 2033;//调用方state不匹配

	public static final int ACCESS_TOKEN_ABOLISHED = 2015;//access token被纳入现在之列

	public static final int VALIDATE_ACCESS_TOKEN_FAILURE = 2016; //验证access token失败

	public static final int GET_APPID_FAILURE = 2017;//获取appid失败

	public static final int GET_CODE_FAILURE = 2018; //用户登录授权时生成授权码出现异常

	public static final int GET_ACCESS_TOKEN_BY_CODE_FAILURE = 2019;//通过授权码换取access token异常

	public static final int GET_ACCESS_TOKEN_FAILURE = 2021;// 获取access token异常

	public static final int GET_REFRESH_TOKEN_FAILURE = 2022;//获取用户access token By refresh_token异常

	public static final int GET_APP_SCOPE_FAILURE = 2023;//获取应用授权scope失败

	public static final int ILLEGAL_ACCESS_UID = 2035; //OAuth请求的uid非法，与用户不匹配

	public static final int APP_APPLY_PERMISSIONS_REQUIRED = 2034; //应用没有足够的权限

	/*以 数字7开头的错误码*/
	public static final int ILLEGAL_TTOKEN = 7001; // 非法 ttoken

	/**
	 * The 7000s run in order from 7001 to 7018 here, with 7019 declared in the account block.
	 */
	public static final int ILLEGAL_TUID = 7002; //非法 tuid

	public static final int ILLEGAL_TAPPID = 7003; //非法 tappId

	public static final int UID_NOT_BIND = 7004; //非法 uid

	public static final int LOGIN_ACCOUNT_SYSTEM_FAILURE = 7005; //登录大统一系统失败

	public static final int GET_TUID_FAILURE = 7006; //获取账号id失败

	public static final int BIND_ACCOUNT_FAILURE = 7007; //绑定账号失败

	public static final int OPERATE_SHADOW_ACCOUNT_FAILURE = 7008; //操作影子账号失败

	public static final int UPDATE_BIND_ERROR = 7009; //更新绑定信息失败

	public static final int ILLEGALTHIRD_TAPPNAME = 7010; //非法第三方参数

	public static final int UAC_ALREADY_BINDED = 7011; //360帐号已姓绑定

	public static final int THIRD_ALREADY_BINDED = 7012; //第三方帐号已存在

	public static final int ILLEGALTHIRD_USERINFO = 7013; //第三方uid信息不存在

	public static final int UNBIND_THIRD_ERROR = 7014; //解绑失败

	public static final int GET_360SHADOW_ERROR = 7015; //获取360帐号影子失败

	public static final int REFRESH_360TOKEN_ERROR = 7016; //更新360token失败

	public static final int NOTIFY_360_ERROR = 7017; //同步信息失败

	public static final int TRANLATE_TOKEN_BY_COOKIE_ERROR = 7018; //通过COOKIE信息换取TOKEN信息失败

}
