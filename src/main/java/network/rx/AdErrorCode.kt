package network.rx

/**
 * Result of a request as callers see it: the server's codes (see BaseHttpResult.getErrorCode)
 * and the client-side failures mapped by HandleErrorCallBack.
 */
enum class AdErrorCode {
    SUCCESS,
    PARSE_ERROR,
    ERROR_PARAM,
    EMAIL_HAS_BIND,
    EMAIL_NOR_EXIST,
    USER_EXPIRES,
    ERROR_PWD,
    TOKEN_INVALID,
    READY_BIND_EMAIL,
    LIMIT_DEVICE,
    INVALIED_EMAIL,
    DEVICE_OFFLINE,
    FORCE_UPDATE,
    MAX_CONN,
    NO_SERVER,
    SERVER_LIMIT,
    CONNECT_ERROR,
    DNS_ERROR,
    NO_AUTHORIZATION,
    OVER_TIME,
    OTHER_ERROR
}
