// Stand-in for RongCloud IMLib's UnknownMessage: content of an object name no type is registered for.
package io.rong.imlib.model;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:Unknown", flag = MessageTag.ISPERSISTED)
public class UnknownMessage extends MessageContent {
}
