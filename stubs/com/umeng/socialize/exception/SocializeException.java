// Plain stand-in for the Umeng social SDK's SocializeException: a failed sign-in (this stand-in raises none).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
