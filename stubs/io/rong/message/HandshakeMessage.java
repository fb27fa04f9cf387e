// Stand-in for RongCloud's HandshakeMessage ("RC:CsHs"): customer-service handshake; a type only here.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:CsHs", flag = MessageTag.NONE)
public class HandshakeMessage extends MessageContent {
}
