package com.dallavan.zily.message.pojo;

/**
 * Push: result of a chat message, reposted to EventBus as it came.
 */
public class ChatResMessage {
}
