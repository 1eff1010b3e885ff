/*
 * Carries the numeric code and message that user HTTP response types extend.
 */
package com.belnebex.promovie.imovieaction.user.bean;

import com.cydalin.common.json.Payload;

public class BaseUserHttpInfo extends Payload {

    public int code;
    public String message;
}
