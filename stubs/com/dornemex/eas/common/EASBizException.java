package com.dornemex.eas.common;

/**
 * Stand-in for the host platform's checked business exception.
 */
public class EASBizException extends Exception {
}
