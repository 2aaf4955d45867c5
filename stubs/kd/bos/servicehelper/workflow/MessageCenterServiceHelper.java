/*
 * Stand-in for the platform's message centre: logs each message (receivers, channel, content)
 * and keeps it in the sent list.
 */
package kd.bos.servicehelper.workflow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.workflow.engine.msg.info.MessageInfo;

public class MessageCenterServiceHelper {
    private static final Log LOGGER = LogFactory.getLog(MessageCenterServiceHelper.class);
    private static final List<MessageInfo> SENT = new CopyOnWriteArrayList<>();

    public static void batchSendMessages(List<MessageInfo> messages) {
        for (MessageInfo message : messages) {
            LOGGER.info("message to {} by {}: {}", message.getUserIds(), message.getNotifyType(), message.getContent());
            SENT.add(message);
        }
    }

    public static List<MessageInfo> getSentMessages() {
        return SENT;
    }
}
